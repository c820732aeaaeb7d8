// Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): only the nested callback and
// status types that the app uses. The working parts are in io.rong.imkit.RongIM and
// io.rong.imkit.RongIMClientWrapper.
package io.rong.imlib;

public class RongIMClient {

    /**
     * Answer to RongIM.connect, delivered on the main thread.
     */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Answer to RongIMClientWrapper.sendMessage, delivered on the main thread.
     */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public enum ErrorCode {
        /** connect was given a null or empty token */
        TOKEN_EMPTY,
        /** a message was sent while no user was connected */
        NOT_CONNECTED
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}

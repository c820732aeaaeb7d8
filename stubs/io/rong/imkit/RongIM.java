// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIM): the kit entry point. connect takes the
// token that the app's server issued (getimtoken.aspx) and connects the user it was issued to:
// the user id is the part after "token-" when the token has that form, else the whole token.
// Sessions and messages are kept by RongIMClientWrapper; conversations open the app's own chat
// screen through the rong:// VIEW intent that ChatWithHistoryActivity parses.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final String TOKEN_PREFIX = "token-";
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private final RongIMClientWrapper client = new RongIMClientWrapper();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private OnSendMessageListener sendMessageListener;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Connects the user the token was issued to; the answer comes on the main thread. An empty
     * token is an error.
     */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            RongIMClientWrapper.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
                    }
                }
            });
            return;
        }
        final String userId = token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
        RongIMClientWrapper.setStatus(ConnectionStatus.CONNECTING, null);
        RongIMClientWrapper.post(new Runnable() {
            @Override
            public void run() {
                RongIMClientWrapper.setStatus(ConnectionStatus.CONNECTED, userId);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        // names shown so far are redrawn with the provider's answers
        RongIMClientWrapper.notifyObservers();
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /**
     * Opens the private conversation with targetUserId: rong://<package>/conversation/private
     * ?targetId=..&title=.. as a VIEW intent inside this app.
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        String packageName = context.getApplicationInfo().packageName;
        Uri uri = Uri.parse("rong://" + packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void disconnect() {
        RongIMClientWrapper.setStatus(ConnectionStatus.DISCONNECTED, null);
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    /**
     * The plugins that the conversation screen offers for conversations of this type.
     */
    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * The plugins set for type, or none. Used by the stand-in's ConversationFragment.
     */
    public InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(type);
        return providers != null ? providers : new InputProvider.ExtendProvider[0];
    }

    /**
     * Sends what the user typed or picked in the conversation screen: the send listener sees it
     * first (and may drop it by answering null), then it is stored, then the listener hears the
     * outcome on the main thread. Used by the stand-in's ConversationFragment.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = RongIMClientWrapper.newMessage(type, targetId, content);
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        final Message sent = message;
        final SentMessageErrorCode error = RongIMClientWrapper.store(sent) ? null : SentMessageErrorCode.NOT_CONNECTED;
        if (listener != null) {
            RongIMClientWrapper.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSent(sent, error);
                }
            });
        }
    }

    /**
     * The name the app's UserInfoProvider gives userId, else userId itself. Used by the
     * stand-in's fragments.
     */
    public static String getUserName(String userId) {
        UserInfo info = userInfoProvider != null && userId != null ? userInfoProvider.getUserInfo(userId) : null;
        return info != null && info.getName() != null ? info.getName() : userId;
    }

    /**
     * The listener the app set for the conversation list, or null. Used by the stand-in's
     * ConversationListFragment.
     */
    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * Each method answers true when the app handled the event itself, false for the default.
     */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /**
     * Why a message was not sent; onSent gets null when it was.
     */
    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }
}

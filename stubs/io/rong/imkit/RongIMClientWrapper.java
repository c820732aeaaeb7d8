// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIMClientWrapper): the IM session and
// message store, kept in memory for the whole process. RongIM.connect makes a user the connected
// one; a message goes from the connected user to a target user and stays unread for that target
// until the target, connected in turn, opens the conversation. All callbacks run on the main
// thread.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClientWrapper {
    private static final List<RongIMClient.ConnectionStatusListener> statusListeners =
            new ArrayList<RongIMClient.ConnectionStatusListener>();
    private static final List<Runnable> observers = new ArrayList<Runnable>();
    private static final List<Message> messages = new ArrayList<Message>();
    private static final Set<Message> unread = new HashSet<Message>();
    private static ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private static String currentUserId;
    private static int nextMessageId = 1;

    RongIMClientWrapper() {
    }

    /**
     * Adds a listener for the connection status; earlier listeners keep being told as well.
     */
    public static synchronized void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * The connected user's conversations, latest first; empty when no one is connected.
     */
    public synchronized List<Conversation> getConversationList() {
        Map<String, Message> latest = new LinkedHashMap<String, Message>();
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        if (currentUserId != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message message = messages.get(i);
                String other = otherParty(message);
                if (other == null) {
                    continue;
                }
                String key = message.getConversationType() + "/" + other;
                if (!latest.containsKey(key)) {
                    latest.put(key, message);
                    counts.put(key, 0);
                }
                if (isUnreadForMe(message)) {
                    counts.put(key, counts.get(key) + 1);
                }
            }
        }
        List<Conversation> list = new ArrayList<Conversation>();
        for (Map.Entry<String, Message> entry : latest.entrySet()) {
            Message message = entry.getValue();
            list.add(new Conversation(message.getConversationType(), otherParty(message), message,
                    counts.get(entry.getKey())));
        }
        return list;
    }

    /**
     * The number of messages sent to the connected user that he has not opened yet.
     */
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Message message : unread) {
            if (isUnreadForMe(message)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends content from the connected user to targetId and answers through callback. The push
     * texts are not used: there is no push server.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        final Message message = newMessage(type, targetId, content);
        final boolean sent = store(message);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (sent) {
                        callback.onSuccess(message.getMessageId());
                    } else {
                        callback.onError(message.getMessageId(), RongIMClient.ErrorCode.NOT_CONNECTED);
                    }
                }
            });
        }
    }

    /**
     * The messages between the connected user and targetId, oldest first, which become read for
     * the connected user. Used by the stand-in's ConversationFragment.
     */
    public static List<Message> readConversation(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<Message>();
        boolean changed = false;
        synchronized (RongIMClientWrapper.class) {
            if (currentUserId != null && targetId != null) {
                for (Message message : messages) {
                    if (message.getConversationType() == type && targetId.equals(otherParty(message))) {
                        list.add(message);
                        if (isUnreadForMe(message)) {
                            unread.remove(message);
                            changed = true;
                        }
                    }
                }
            }
        }
        if (changed) {
            notifyObservers();
        }
        return list;
    }

    /**
     * observer runs on the main thread whenever a message, a read or the connection changes.
     */
    public static synchronized void addObserver(Runnable observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    static synchronized Message newMessage(Conversation.ConversationType type, String targetId,
                                           MessageContent content) {
        return new Message(nextMessageId++, type, currentUserId, targetId, content);
    }

    /**
     * Keeps message if its sender is still the connected user; false when it can't be sent.
     */
    static boolean store(Message message) {
        synchronized (RongIMClientWrapper.class) {
            if (status != ConnectionStatus.CONNECTED || currentUserId == null
                    || !currentUserId.equals(message.getSenderUserId())) {
                return false;
            }
            messages.add(message);
            if (!currentUserId.equals(message.getTargetId())) {
                unread.add(message);
            }
        }
        notifyObservers();
        return true;
    }

    static void setStatus(final ConnectionStatus newStatus, String userId) {
        final List<RongIMClient.ConnectionStatusListener> listeners;
        synchronized (RongIMClientWrapper.class) {
            status = newStatus;
            currentUserId = userId;
            listeners = new ArrayList<RongIMClient.ConnectionStatusListener>(statusListeners);
        }
        for (RongIMClient.ConnectionStatusListener listener : listeners) {
            listener.onChanged(newStatus);
        }
        notifyObservers();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void notifyObservers() {
        final List<Runnable> list;
        synchronized (RongIMClientWrapper.class) {
            list = new ArrayList<Runnable>(observers);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : list) {
                    observer.run();
                }
            }
        });
    }

    private static String otherParty(Message message) {
        if (currentUserId.equals(message.getSenderUserId())) {
            return message.getTargetId();
        }
        if (currentUserId.equals(message.getTargetId())) {
            return message.getSenderUserId();
        }
        return null;
    }

    private static boolean isUnreadForMe(Message message) {
        return currentUserId != null && currentUserId.equals(message.getTargetId()) && unread.contains(message);
    }
}

// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message): one message as kept by the
// in-memory store of io.rong.imkit.RongIMClientWrapper.
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String senderUserId;
    private final String targetId;
    private final MessageContent content;

    /**
     * @param senderUserId the connected user who sends it
     * @param targetId     the user it is sent to
     */
    public Message(int messageId, Conversation.ConversationType conversationType, String senderUserId,
                   String targetId, MessageContent content) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.senderUserId = senderUserId;
        this.targetId = targetId;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}

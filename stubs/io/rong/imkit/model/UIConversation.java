// Stand-in for the RongCloud IM SDK (io.rong.imkit.model.UIConversation): one row of the
// conversation list, handed to RongIM.ConversationListBehaviorListener.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;
    private final String title;

    public UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The other party's name as the list shows it. */
    public String getTitle() {
        return title;
    }
}

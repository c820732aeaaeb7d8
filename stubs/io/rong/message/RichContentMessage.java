// Stand-in for the RongCloud IM SDK (io.rong.message.RichContentMessage): a text-and-picture
// message. The stand-in's input bar sends none; the type is here for the app's onSent check.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String content;

    public RichContentMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

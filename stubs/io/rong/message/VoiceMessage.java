// Stand-in for the RongCloud IM SDK (io.rong.message.VoiceMessage): a recorded voice clip. The
// stand-in's input bar records no voice; the type is here for the app's onSent check.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private final Uri uri;

    public VoiceMessage(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

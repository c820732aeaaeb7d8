// Stand-in for the RongCloud IM SDK (io.rong.message.ImageMessage): a picture picked on this
// device. There is no IM file server, so it has no remote URI.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri localUri;

    private ImageMessage(Uri localUri) {
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri localUri) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return null;
    }

    @Override
    public String toString() {
        return "[image] " + localUri;
    }
}

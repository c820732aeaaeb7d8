// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): the picture of a share,
// given by its URL. No share target of this stand-in sends pictures, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}

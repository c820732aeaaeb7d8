// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.ImageInputProvider): the
// "picture" plugin. It lets the user pick an image; the conversation screen sends the picked URI
// as an ImageMessage.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_IMAGE = 1;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "Image";
    }

    @Override
    public void onPluginClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        getCurrentFragment().startActivityForResult(intent, REQUEST_IMAGE);
    }
}

// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.CameraInputProvider): the
// "camera" plugin. It asks the device's camera for a picture; when the camera answers with a URI
// the conversation screen sends it as an ImageMessage.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_CAMERA = 2;

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "Camera";
    }

    @Override
    public void onPluginClick(View view) {
        getCurrentFragment().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }
}

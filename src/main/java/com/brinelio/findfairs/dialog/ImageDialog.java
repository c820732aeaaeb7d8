/*
 * Shows a single image loaded from a URL in a title-less dialog that closes when its frame layout
 * is tapped. The constructor sets up the window and content and takes the shared ImageLoader.
 * initView then binds the views and starts the load, so the URL is fixed for the dialog's life.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;

import mobile.framework.utils.utils.ImageUtil;

public class ImageDialog extends Dialog {
    FrameLayout layout;
    ImageView imageView;
    private ImageLoader imageLoader;

    public ImageDialog(Context context, int theme, String strUrl) {
        super(context, theme);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_layout);
        imageLoader = ImageLoader.getInstance();
        initView(strUrl);
    }

    private void initView(String strUrl) {
        layout = (FrameLayout) findViewById(R.id.qr_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialog.this.dismiss();
            }
        });
        imageView = (ImageView) findViewById(R.id.image);

        imageLoader.displayImage(strUrl, imageView, ImageUtil.getDisplayOptions(R.drawable.common_bd_no_iamge));
    }
}

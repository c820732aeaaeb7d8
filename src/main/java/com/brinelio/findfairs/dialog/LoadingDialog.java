/*
 * Wraps a loading indicator in a dialog. The base constructor inflates the layout, stops outside
 * touches from closing the dialog and attaches a rotate animation to the image. The three-argument
 * constructor reuses it and then sets the caption and the spinner drawable.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.findfairs.R;

/**
 * 封装加载动画界面
 *
 */
public class LoadingDialog extends Dialog {

    private ImageView imgLoading;
    private TextView textLoading;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loding_view, null));
        setCanceledOnTouchOutside(false);
        imgLoading = (ImageView) findViewById(R.id.img_loading);
        textLoading = (TextView) findViewById(R.id.text_loading);

        imgLoading.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading_rotate));
    }



    /**
     * Chains to the two-argument constructor first, so the views are found before the text and
     * background are applied.
     */
    public LoadingDialog(Context context, int themeResId, String text) {
        this(context, themeResId);
        textLoading.setText(text);
        imgLoading.setBackgroundResource(R.drawable.common_rotate_icon);
    }

    public void removeDialog() {
        dismiss();
    }



}

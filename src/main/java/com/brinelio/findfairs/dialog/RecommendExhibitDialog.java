/*
 * Presents a title-less dialog with a single button that reports back through the OnSaveProfile
 * callback and then dismisses itself. The caller registers the callback with setOnSaveProfile.
 * onClick routes the button id to onConfirm, which passes a fixed message string to onSaveData.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.brinelio.findfairs.R;

public class RecommendExhibitDialog extends Dialog implements OnClickListener {
    private Context mContext;
    private OnSaveProfile onSaveProfile = null;
    private Button button;

    public RecommendExhibitDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewer_prefecture);
        initDialog();
    }

    private void initDialog() {
        button = (Button) findViewById(R.id.editprofileinfo_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.editprofileinfo_btn:
                onConfirm();
                break;
        }
    }

    /**
     * Assumes setOnSaveProfile was called earlier. With no listener, the call throws before
     * dismiss runs, so the dialog stays open.
     */
    private void onConfirm() {
        onSaveProfile.onSaveData("可以关闭");
        dismiss();
    }


    public interface OnSaveProfile {
        void onSaveData(String json);
    }

    public void setOnSaveProfile(OnSaveProfile onSaveProfile) {
        this.onSaveProfile = onSaveProfile;
    }
}

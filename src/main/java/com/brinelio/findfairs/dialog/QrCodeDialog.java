/*
 * Displays a given QR bitmap in a title-less dialog that closes when its frame is tapped. The
 * constructor compares relativeCode against the two static codes to pick how the views are bound.
 * qrCode binds only the image, while qrCode2 also clears the caption text. Both paths use the same
 * layout and view ids.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.UserInfo;

public class QrCodeDialog extends Dialog {
    /**
     * These fields are public and non-final, so other code can reassign these selector values; the
     * constructor matches with equals against whatever they hold at that moment.
     */
    public static String qrCode = "text1";
    public static String qrCode2 = "text2";
    Context context;
    FrameLayout layout;
    ImageView qr_mecard;
    TextView content;
    private String relativeCode;

    public QrCodeDialog(Context context, int theme, Bitmap mBitmap, String relativeCode) {
        super(context, theme);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode_layout);
        this.relativeCode = relativeCode;
        // relativeCode must be non-null. A value equal to neither constant leaves the bitmap unset
        // and attaches no dismiss listener.
        if (relativeCode.equals(qrCode)) {
            initView(mBitmap);
        } else if (relativeCode.equals(qrCode2)) {
            initTicketView(mBitmap);
        }
    }

    private void initView(Bitmap mBitmap) {
        layout = (FrameLayout) findViewById(R.id.qr_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeDialog.this.dismiss();
            }
        });
        qr_mecard = (ImageView) findViewById(R.id.qr_code);
        qr_mecard.setImageBitmap(mBitmap);
        String id = UserInfo.getUserID(getContext());

    }

    private void initTicketView(Bitmap mBitmap) {
        layout = (FrameLayout) findViewById(R.id.qr_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeDialog.this.dismiss();
            }
        });
        qr_mecard = (ImageView) findViewById(R.id.qr_code);
        content = (TextView) findViewById(R.id.qrcode_content);
        content.setText("");//设置内容
        qr_mecard.setImageBitmap(mBitmap);
    }
}

// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). There is no update
// server: every check finds no update and tells the update listener so, if one is set when the
// answer comes. No dialog is shown and nothing is downloaded.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** updateStatus given to the listener: no newer version */
    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        // nothing is downloaded, on any network
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        // the update dialog is never shown, so its buttons are never reported
    }

    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(NO_UPDATE, null);
                }
            }
        });
    }
}

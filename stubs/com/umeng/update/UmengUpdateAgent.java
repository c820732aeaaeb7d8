// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). There is no update
// server: the latest published versionCode is the setting umeng.update.version (a system
// property; none means no update). A check compares it with the app's versionCode and tells the
// update listener, if one is set when the answer comes; when it is newer, the update dialog shows,
// and its buttons report to the dialog listener. Nothing is downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** updateStatus given to the update listener: a newer version, or none */
    private static final int HAS_UPDATE = 0, NO_UPDATE = 1;
    /** status given to the dialog listener: the user chose to update, or to ignore this version */
    private static final int BUTTON_UPDATE = 5, BUTTON_IGNORE = 6;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static AlertDialog dialog;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        // nothing is downloaded, on any network
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    private static void check(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean newer = Integer.getInteger("umeng.update.version", 0) > versionCode(context);
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(newer ? HAS_UPDATE : NO_UPDATE, newer ? new UpdateResponse() : null);
                }
                if (newer && (dialog == null || !dialog.isShowing())) {
                    dialog = new AlertDialog.Builder(context).setTitle("A new version is available")
                            .setPositiveButton("Update", report(BUTTON_UPDATE))
                            .setNegativeButton("Ignore", report(BUTTON_IGNORE)).show();
                }
            }
        });
    }

    private static DialogInterface.OnClickListener report(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(status);
                }
            }
        };
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}

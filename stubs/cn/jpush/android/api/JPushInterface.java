// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). There is no push server: the
// alias and tags this device registers are kept in the SharedPreferences file "jpush" (keys
// "alias" and "tags") and answered with code 0. A push reaches the app's receiver as a broadcast
// with one of the ACTION_* actions below and the push's JSON in EXTRA_EXTRA, e.g.
// sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED).putExtra(EXTRA_EXTRA, json)).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush";

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).commit();
        answer(context, callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        prefs(context).edit().putStringSet("tags", tags).commit();
        answer(context, callback);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Tells callback, on the main thread, the alias and tags now registered.
     */
    private static void answer(Context context, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        final String alias = prefs.getString("alias", null);
        Set<String> stored = prefs.getStringSet("tags", null);
        final Set<String> tags = stored != null ? new LinkedHashSet<String>(stored) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}

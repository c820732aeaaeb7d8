// Stand-in for the Umeng share SDK (com.umeng.socialize.media.WBShareCallBackActivity): the
// activity Weibo calls back after a share. Weibo can't be had here, so it is a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}

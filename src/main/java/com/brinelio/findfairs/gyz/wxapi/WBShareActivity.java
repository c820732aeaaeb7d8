/*
 * Empty subclass; inherits Umeng's Weibo share callback handling unchanged.
 */
package com.brinelio.findfairs.gyz.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}

package com.brinelio.findfairs.gyz.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 功   能：微信回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}

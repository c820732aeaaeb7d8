/*
 * Shows the network-unavailable layout and reports page start and end to Umeng analytics on resume
 * and pause. It uses TAG as the page name so the two calls pair up.
 */
package com.brinelio.findfairs.fragment;

import android.view.View;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class NoNetworkFragment extends BaseFragment {
    private static final String TAG = "NoNetworkFragment";

    @Override
    public int getLayoutID() {
        return R.layout.net_not_available;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

}

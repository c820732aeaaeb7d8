/*
 * Hosts a TileView for the floor-plan display inside NaviActivity and ties the view's lifecycle to
 * the fragment's. onCreateView creates the TileView and hands it to the activity for setup. Pause,
 * resume and destroy then clear, resume and destroy it.
 */
package com.brinelio.findfairs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.navi.NaviActivity;

import mobile.framework.utils.qozix.tileview.TileView;

/**
 * 显示平面图的碎片
 */
public class MapLayoutFragment extends Fragment {
    public TileView tileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        // The cast requires the fragment to be attached to a NaviActivity; any other host throws
        // ClassCastException.
        NaviActivity activity = (NaviActivity) getActivity();
        tileView = new TileView(activity);
        activity.initTiledView(tileView, 1);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tileView != null) {
            tileView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tileView != null) {
            tileView.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tileView != null) {
            tileView.resume();
        }
    }
}

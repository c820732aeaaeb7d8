/*
 * Supplies product tiles for the exhibitor home screen; each tile is an image sized to half the
 * screen width plus the product name. setDataList must be called before the list view first asks
 * for rows, because it provides both the product list and the ImageLoader that getView uses. The
 * activity passed to the constructor supplies the window manager used to measure the screen and
 * the context for converting dp to pixels.
 */
package com.brinelio.findfairs.adapter;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.analysis.ExhibitorsHomeResponse;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

import mobile.framework.utils.utils.DisplayUtils;
import mobile.framework.utils.utils.ImageUtil;

/**
 * 参展商首页
 */
public class ExhibitorsHomeAdapter extends BaseAdapter {
    ExhibitorsHomeActivity activity;
    public ArrayList<ExhibitorsHomeResponse.ProductItemList> homeList;
    private ImageLoader imageLoader;
    public ExhibitorsHomeAdapter(ExhibitorsHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the only place the loader is set, so this method must be called before the first
     * getView.
     */
    public void setDataList(ArrayList<ExhibitorsHomeResponse.ProductItemList> homeList, ImageLoader imageLoader) {
        this.homeList = homeList;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return homeList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exhibitor_home_item, parent, false);
            viewHolder.exhibitor_home_item_introduction_tv = (TextView) convertView.findViewById(R.id.exhibitor_home_item_introduction_tv);
            viewHolder.exhibitor_home_item_logo_iv = (ImageView) convertView.findViewById(R.id.exhibitor_home_item_logo_iv);
            /**
             * 重新设置Item宽高
             */
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.exhibitor_home_item_logo_iv.getLayoutParams();
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            // 设置宽度
            layoutParams.height = (display.getWidth() - DisplayUtils.dip2px(activity, 10)) / 2;
            layoutParams.width = (display.getWidth() - DisplayUtils.dip2px(activity, 10)) / 2;
            viewHolder.exhibitor_home_item_logo_iv.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.exhibitor_home_item_introduction_tv.getLayoutParams();
            layoutParams1.width = (display.getWidth() - DisplayUtils.dip2px(activity, 10))/2;
            viewHolder.exhibitor_home_item_introduction_tv.setLayoutParams(layoutParams1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.exhibitor_home_item_introduction_tv.setText(homeList.get(position).ProductName);
        // The image request is reissued on every bind, so a recycled tile shows the current
        // product's image rather than the previous one.
        imageLoader.displayImage(homeList.get(position).ProductIMG, viewHolder.exhibitor_home_item_logo_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_img_product), new AnimateFirstDisplayListener());

        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter; it caches the two child views
     * for reuse.
     */
    static final class ViewHolder {
        public ImageView exhibitor_home_item_logo_iv;
        public TextView exhibitor_home_item_introduction_tv;
    }
}

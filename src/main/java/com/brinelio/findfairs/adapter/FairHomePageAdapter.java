/*
 * Shows a list of product rows, each with a product name and an image. The caller supplies both
 * the items and the image loader through setDataList. getView reuses recycled rows through a
 * tag-held ViewHolder. It then either starts a rounded image load or shows the no-image logo
 * directly.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FairHomePageResponse;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;

/**
 * 展商首页
 */
public class FairHomePageAdapter extends BaseAdapter
{

    /**
     * Supplied by the caller rather than fetched here, so rows load images through whatever loader
     * instance the screen shares.
     */
    private ImageLoader imageLoader;

    /**
     * Stays null until setDataList runs, so setDataList has to come before the list first asks
     * getCount.
     */
    public ArrayList<FairHomePageResponse.ProductItemList> homeList;

    /**
     * Stores the caller's list reference as-is, so later changes to that list appear after the
     * caller calls notifyDataSetChanged.
     */
    public void setDataList( ArrayList<FairHomePageResponse.ProductItemList> homeList,ImageLoader imageLoader)
    {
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitor_home_item, parent,
                    false);
            viewHolder.exhibitor_home_item_introduction_tv = (TextView) convertView
                    .findViewById(R.id.exhibitor_home_item_introduction_tv);
            viewHolder.exhibitor_home_item_logo_iv = (ImageView) convertView
                    .findViewById(R.id.exhibitor_home_item_logo_iv);

            // The holder is attached to the view so a recycled convertView can skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.exhibitor_home_item_introduction_tv.setText(this.homeList.get(position).ProductName);

        // A URL counts as usable only when it is neither null nor empty; either case falls to the
        // placeholder branch.
        if(homeList.get(position).ProductImg != null && !homeList.get(position).ProductImg.equals(""))
         {
             imageLoader.displayImage(homeList.get(position).ProductImg,viewHolder.exhibitor_home_item_logo_iv,
            		 ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_img_logo),
                      new AnimateFirstDisplayListener());
         }
         else
         {
             // A recycled row may still have a load pending from its previous position; cancelling
             // it stops that image from replacing the placeholder later.
             imageLoader.cancelDisplayTask(viewHolder.exhibitor_home_item_logo_iv);
             viewHolder.exhibitor_home_item_logo_iv.setImageResource(R.drawable.common_no_img_logo);
         }

        return convertView;
    }


    /**
     * Static, so holders keep no reference to the adapter.
     */
    static final class ViewHolder
    {
        public TextView exhibitor_home_item_introduction_tv;
        public ImageView exhibitor_home_item_logo_iv;
    }

}

/*
 * Backs one list screen that shows one of three kinds of favourites: fairs, exhibitors or
 * exhibits. The kind is fixed by the int passed to the constructor. Each kind has its own list and
 * setter. getCount, getItem and getView each branch on the type to pick the list and the row
 * layout. A single ViewHolder class carries view fields for all three layouts, and only the group
 * that matches the adapter's type is ever filled. Images are loaded through the shared ImageLoader
 * singleton.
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
import com.brinelio.findfairs.analysis.FavorFairResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.TimeUtil;

public class FavoriteAdapter extends BaseAdapter
{


    /**
     * The three type codes are compared with == in every branch. A type that is neither FAIRS nor
     * EXHIBITORS is treated as EXHIBIT, so a value like 5 shows exhibits.
     */
    public static final int FAVOR_TYPE_FAIRS = 0;

    public static final int FAVOR_TYPE_EXHIBITORS = 1;

    public static final int FAVOR_TYPE_EXHIBIT = 2;

    /**
     * Set only in the constructor, so every row of one adapter uses the same layout and recycled
     * views always fit the current type.
     */
    private int type;

    private ImageLoader imageLoader;

    /**
     * Each list starts empty, so getCount returns 0 rather than failing before its setter is
     * called.
     */
    private List<FavorFairResponse> fairRecords = new ArrayList<FavorFairResponse>();

    private List<FavorFairResponse> exhibitorMembers = new ArrayList<FavorFairResponse>();

    private List<FavorFairResponse> exhibits = new ArrayList<FavorFairResponse>();

    public FavoriteAdapter(int type)
    {
        this.type = type;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Each setter swaps in the caller's list reference and leaves the other two lists untouched.
     * Only the list that matches the type is ever read.
     */
    public void setDataFairs(List<FavorFairResponse> fairRecords)
    {
        this.fairRecords = fairRecords;
    }

    public void setDataExhibitors(List<FavorFairResponse> exhibitorMembers)
    {
        this.exhibitorMembers = exhibitorMembers;
    }

    public void setDataExhibit(List<FavorFairResponse> exhibits)
    {
        this.exhibits = exhibits;
    }

    @Override
    public int getCount()
    {
        // Same three-way choice as getItem and getView; adding a type means extending all three
        // alike.
        return type == FAVOR_TYPE_FAIRS ? this.fairRecords.size()
                : (type == FAVOR_TYPE_EXHIBITORS ? this.exhibitorMembers.size() : exhibits.size());
    }

    @Override
    public Object getItem(int position)
    {
        return type == FAVOR_TYPE_FAIRS ? this.fairRecords.get(position)
                : (type == FAVOR_TYPE_EXHIBITORS ? this.exhibitorMembers.get(position) : exhibits.get(position));
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // The layout inflated here depends on type. Because the type never changes, a tagged
        // holder from a recycled view always has the fields for this branch.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();

            if (type == FAVOR_TYPE_FAIRS)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_fairs, parent,
                    false);
                viewHolder.fairs_iv_logo = (ImageView)convertView.findViewById(R.id.fairs_iv_logo);
                viewHolder.fairs_tv_name = (TextView)convertView.findViewById(R.id.fairs_tv_name);
                viewHolder.fairs_tv_payment_time = (TextView)convertView.findViewById(R.id.fairs_tv_payment_time);
                convertView.setTag(viewHolder);

            }
            else if (type == FAVOR_TYPE_EXHIBITORS)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_item_exhibitormember,
                    parent, false);
                viewHolder.exhibitor_tv_exponame = (TextView)convertView.findViewById(R.id.exhibitor_tv_exponame);
                viewHolder.exhibitor_tv_companyname = (TextView)convertView
                    .findViewById(R.id.exhibitor_tv_companyname);
                viewHolder.exhibitor_iv_logo = (ImageView)convertView.findViewById(R.id.exhibitor_iv_logo);
                convertView.setTag(viewHolder);
            }

            else
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_item_exhibit, parent,
                    false);
                viewHolder.exhibit_iv_logo = (ImageView)convertView.findViewById(R.id.exhibit_iv_logo);
                viewHolder.exhibit_tv_companyname = (TextView)convertView.findViewById(R.id.exhibit_tv_companyname);
                viewHolder.exhibit_tv_name = (TextView)convertView.findViewById(R.id.exhibit_tv_name);
                convertView.setTag(viewHolder);
            }
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }



        // Binding repeats the type choice so the fields read match the ones filled at inflation.
        if (type == FAVOR_TYPE_FAIRS)
        {

            imageLoader.displayImage(this.fairRecords.get(position).IMG, viewHolder.fairs_iv_logo, ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo));

            viewHolder.fairs_tv_name.setText(this.fairRecords.get(position).FairName);



            // Starts empty so a row whose dates are missing shows blank text instead of the date
            // left by a recycled row.
            String strDT = "";


            // Both StartTime and EndTime must be non-empty; if either equals "", the date range
            // stays blank.
            if(!"".equals(this.fairRecords.get(position).StartTime) && !"".equals(this.fairRecords.get(position).EndTime)){

                // The start goes through TimeUtil.getDateDotStr and the end through
                // getMonthDayDotStr, and the two are joined with "~". Locale.ENGLISH keeps the
                // formatting independent of the device locale.
                strDT = String.format(Locale.ENGLISH, "%s~%s" , TimeUtil.getDateDotStr(this.fairRecords.get(position).StartTime) , TimeUtil.getMonthDayDotStr(this.fairRecords.get(position).EndTime));

            }

            viewHolder.fairs_tv_payment_time.setText(strDT);

        }
        else if (type == FAVOR_TYPE_EXHIBITORS)
        {

            viewHolder.exhibitor_tv_companyname.setText(this.exhibitorMembers.get(position).CompanyName);
            viewHolder.exhibitor_tv_exponame.setText(this.exhibitorMembers.get(position).FairName);
            imageLoader.displayImage(this.exhibitorMembers.get(position).IMG, viewHolder.exhibitor_iv_logo, ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo));
        }
        else
        {

        	// Exhibit rows use rounded-corner options and the product placeholder, while fair and
        	// exhibitor rows use plain options with the logo placeholder.
        	imageLoader.displayImage(this.exhibits.get(position).IMG, viewHolder.exhibit_iv_logo,ImageUtil.getRoundedCornerDisplayOptions(R.drawable.common_no_img_product));

            viewHolder.exhibit_tv_name.setText(this.exhibits.get(position).ProductName);

            viewHolder.exhibit_tv_companyname.setText(this.exhibits.get(position).CompanyName);
        }



        return convertView;
    }

    /**
     * One holder type serves all three layouts; fields for the other two types stay null.
     */
    class ViewHolder
    {
    	public ImageView fairs_iv_logo;
        public TextView fairs_tv_name;
        public TextView fairs_tv_payment_time;

        public ImageView exhibitor_iv_logo;
        public TextView exhibitor_tv_exponame;
        public TextView exhibitor_tv_companyname;

        public ImageView exhibit_iv_logo;
        public TextView exhibit_tv_name;
        public TextView exhibit_tv_companyname;
    }
}

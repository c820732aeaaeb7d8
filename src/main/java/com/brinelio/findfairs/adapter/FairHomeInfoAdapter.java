/*
 * Backs a list that shows either exhibitors (company, hall number and logo) or exhibits (product,
 * company and image), chosen by the type passed at construction. Both lists start empty, so the
 * adapter reports zero rows until setDataExhibitor or setDataExhibit supplies the list that
 * matches the type. getView inflates one of two layouts and caches its children in a shared
 * ViewHolder that has fields for both kinds, filling only the fields for the current type.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FairHomeResponse;

import java.util.ArrayList;
import java.util.List;

import mobile.framework.utils.utils.ImageUtil;

public class FairHomeInfoAdapter extends BaseAdapter {
    /**
     * Only FAIR_EXHIBITOR is ever compared, so any other type value, FAIR_EXHIBIT included,
     * selects the exhibit list and layout.
     */
    public static int FAIR_EXHIBITOR=0;
    public static int FAIR_EXHIBIT=1;
    private int type;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Both lists start empty, so getCount returns 0 before data arrives; passing null to a setter
     * removes that guarantee.
     */
    private List<FairHomeResponse.FairHomeExhibitorsList> exhibitorsLists=new ArrayList<>();
    private List<FairHomeResponse.FairHomeExhibitList> exhibitsLists=new ArrayList<>();
    public  FairHomeInfoAdapter(Context context,int type){
        this.context=context;
        this.type=type;
        imageLoader=ImageLoader.getInstance();

    }

    /**
     * Stores the reference as given; the list view redraws only after notifyDataSetChanged is
     * called.
     */
    public void setDataExhibitor(List<FairHomeResponse.FairHomeExhibitorsList> exhibitorsLists){
        this.exhibitorsLists=exhibitorsLists;
    }
    public void setDataExhibit(List<FairHomeResponse.FairHomeExhibitList> exhibitsLists){
        this.exhibitsLists=exhibitsLists;
    }


    @Override
    public int getCount() {
        if(type==FAIR_EXHIBITOR)
            return exhibitorsLists.size();
        else
            return exhibitsLists.size();
    }

    @Override
    public Object getItem(int i) {
        if(type==FAIR_EXHIBITOR)
            return exhibitorsLists.get(i);
        else
            return exhibitsLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are inflated with a null parent, so the layout_width and layout_height on each XML
        // root are not applied and the list view gives the row default layout params.
        if(view==null){
            if(type==FAIR_EXHIBITOR){
                viewHolder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.fairhome_exhibitor_item,null);
                viewHolder.fairhome_exhibitor_img=(ImageView) view.findViewById(R.id.fairhome_exhibitor_img);
                viewHolder.fairhome_exhibitor_navi=(ImageView) view.findViewById(R.id.fairhome_exhibitor_navi);
                viewHolder.fairhome_exhibitor_companyname=(TextView) view.findViewById(R.id.fairhome_exhibitor_companyname);
                viewHolder.fairhome_exhibitor_hallname=(TextView) view.findViewById(R.id.fairhome_exhibitor_hallname);

                view.setTag(viewHolder);
            }else{
                viewHolder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.fairhome_exhibit_item,null);
                viewHolder.fairhome_exhibit_img=(ImageView) view.findViewById(R.id.fairhome_exhibit_img);
                viewHolder.fairhome_exhibit_navi=(ImageView) view.findViewById(R.id.fairhome_exhibit_navi);
                viewHolder.fairhome_exhibit_productname=(TextView) view.findViewById(R.id.fairhome_exhibit_productname);
                viewHolder.fairhome_exhibit_companyname=(TextView) view.findViewById(R.id.fairhome_exhibit_companyname);
                view.setTag(viewHolder);
            }

        }else{
            // Reusing the tag works because type never changes, so a recycled row always holds the
            // layout and holder fields of the same kind.
            viewHolder=(ViewHolder) view.getTag();
        }
        // Each branch sets the text and image on every bind, so a recycled row never shows the
        // previous item.
        if(type==FAIR_EXHIBITOR){
            viewHolder.fairhome_exhibitor_companyname.setText(exhibitorsLists.get(i).CompanyName);
            viewHolder.fairhome_exhibitor_hallname.setText(exhibitorsLists.get(i).HallNum);
            // Exhibitor logos fall back to common_no_image, while exhibit images use
            // common_no_img_product.
            imageLoader.displayImage(exhibitorsLists.get(i).IMG,viewHolder.fairhome_exhibitor_img, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
            viewHolder.fairhome_exhibitor_navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else{
            viewHolder.fairhome_exhibit_companyname.setText(exhibitsLists.get(i).CompanyName);
            viewHolder.fairhome_exhibit_productname.setText(exhibitsLists.get(i).ProductName);
            imageLoader.displayImage(exhibitsLists.get(i).IMG,viewHolder.fairhome_exhibit_img, ImageUtil.getDisplayOptions(R.drawable.common_no_img_product));
            viewHolder.fairhome_exhibit_navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return view;
    }

    /**
     * One holder class serves both layouts; for any given row, only the four fields matching its
     * type are filled in and the other four stay null.
     */
    static class ViewHolder
    {
        ImageView fairhome_exhibitor_img;
        ImageView fairhome_exhibitor_navi;
        ImageView fairhome_exhibit_img;
        ImageView fairhome_exhibit_navi;
        TextView fairhome_exhibitor_companyname;
        TextView fairhome_exhibitor_hallname;
        TextView fairhome_exhibit_productname;
        TextView fairhome_exhibit_companyname;
    }
}

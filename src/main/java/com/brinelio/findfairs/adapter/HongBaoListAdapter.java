/*
 * Shows a list of hongbao offers, each row holding a title, a company name and a price. The data
 * comes from setData. getView reuses recycled rows through a static ViewHolder kept on the view's
 * tag, and sets all three texts on every bind so no stale values survive recycling.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.HongBaoListResponse;

import java.util.ArrayList;
import java.util.List;

public class HongBaoListAdapter extends BaseAdapter {
	    /**
	     * Stored by the constructor. Rows are inflated from the parent's context, not from this
	     * one.
	     */
	    private Context context;

	    /**
	     * Starts empty, so getCount returns 0 until setData is called.
	     */
	    private List<HongBaoListResponse> hongbaolist = new ArrayList<HongBaoListResponse>();

	    public HongBaoListAdapter(Context context)
	    {
	        
	        this.context = context;
	        
	    }

	    /**
	     * Takes the caller's list reference, so the caller must call notifyDataSetChanged
	     * afterwards for the rows to update.
	     */
	    public void setData(ArrayList<HongBaoListResponse> listresponse)
	    {
	        this.hongbaolist = listresponse;
	    }

	    @Override
	    public int getCount()
	    {
	        return this.hongbaolist.size();
	    }

	    @Override
	    public Object getItem(int position)
	    {
	        return this.hongbaolist.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {

	        ViewHolder viewHolder = null;
	        // The three TextViews are looked up only when a new row is inflated; recycled rows get
	        // them back from the tag.
	        if (convertView == null)
	        {

	            viewHolder = new ViewHolder();

	            convertView =
	                LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hongbao_item, parent, false);

	            viewHolder.hongbao_item_price = (TextView)convertView.findViewById(R.id.hongbao_item_price);
                viewHolder.hongbao_item_title  = (TextView)convertView.findViewById(R.id.hongbao_item_title);
                viewHolder.hongbao_item_companyname  = (TextView)convertView.findViewById(R.id.hongbao_item_companyname);
	            convertView.setTag(viewHolder);

	        }
	        else
	        {
	            viewHolder = (ViewHolder)convertView.getTag();
	        }
            // PreferentialName is shown as the title and CompanyName as the company line.
            viewHolder.hongbao_item_title.setText(hongbaolist.get(position).PreferentialName);
            viewHolder.hongbao_item_companyname.setText(hongbaolist.get(position).CompanyName);
            viewHolder.hongbao_item_price.setText(hongbaolist.get(position).Price);
	        return convertView;
	    }

	    /**
	     * Static, so the holder keeps no reference to the adapter.
	     */
	    static class ViewHolder
	    {
	        public TextView hongbao_item_price;
	        public TextView hongbao_item_title;
	        public TextView hongbao_item_companyname;
	    }

}

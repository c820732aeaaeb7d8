/*
 * Lists exhibitors by company name and logo, each row with a bind control that reports its row
 * index back to the owning FairHomeBecomeActivity. setData supplies both the list and that
 * activity. It must run before the list asks for rows, as getCount reads the list directly.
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
import com.brinelio.findfairs.activity.FairHomeBecomeActivity;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;

public class BindExhibitorAdapter extends BaseAdapter{

	private FairHomeBecomeActivity activity;
	private ArrayList<SearchExhibitorResponse.ExhibitorData> response = null;
	private ImageLoader imageLoader;
	public void setData(FairHomeBecomeActivity activity, ArrayList<SearchExhibitorResponse.ExhibitorData> response) {
		this.response = response;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return response.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int index) {
		return response.get(index);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	final static class ViewHolder {
		private ImageView include_bindexhibitor_item_logo;
		private TextView include_bindexhibitor_item_bind;
		private TextView include_bindexhibitor_item_companyname;
	}
	
	@Override
	public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		
		ViewHolder viewHolder = null;
		if (paramView == null) {
			viewHolder = new ViewHolder();
			// Rows are recycled through the ViewHolder stored in the tag, so the name, logo and
			// listener are all set again on each call.
			paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.include_bindexhibitor_item, paramViewGroup, false);
			viewHolder.include_bindexhibitor_item_logo = (ImageView)paramView.findViewById(R.id.include_bindexhibitor_item_logo);
			viewHolder.include_bindexhibitor_item_bind = (TextView)paramView.findViewById(R.id.include_bindexhibitor_item_bind);
			viewHolder.include_bindexhibitor_item_companyname = (TextView)paramView.findViewById(R.id.include_bindexhibitor_item_companyname);
			paramView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)paramView.getTag();
		}
		
		viewHolder.include_bindexhibitor_item_companyname.setText(response.get(position).CompanyName);
		
		// The logo loads through the shared ImageLoader, with common_no_img_logo passed into
		// ImageUtil's display options.
		imageLoader.displayImage(response.get(position).CompanyLogo,  viewHolder.include_bindexhibitor_item_logo, ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo));
		
		// A fresh listener is attached on every bind, so a recycled row reports the position it
		// now shows, not the one it was inflated for. That position indexes the list passed to
		// setData.
		viewHolder.include_bindexhibitor_item_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setBindExhibitor(position);
			}
		});
		
		return paramView;
	}

}

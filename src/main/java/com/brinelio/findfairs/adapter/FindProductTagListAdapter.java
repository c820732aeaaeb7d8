/*
 * Shows product tags as a selectable list where exactly one position is drawn as selected. The
 * caller sets the data and a Context through setData, and writes selectedPosition directly.
 * getView then colours the selected row red with no frames, and every other row black inside a
 * frame drawable.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FindProductsResponse;

import java.util.ArrayList;

public class FindProductTagListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and written by the caller. As an int field it starts at 0, so the first tag appears
	 * selected until the caller changes it. The list must be redrawn after a change for it to
	 * show.
	 */
	public int selectedPosition;

	private ArrayList<FindProductsResponse.TagInfoListData> tagInfoListDatas = new ArrayList<FindProductsResponse.TagInfoListData>();

	/**
	 * The context is used only to resolve colours in getView, so it has to be set here before rows
	 * are drawn.
	 */
	public void setData(
			ArrayList<FindProductsResponse.TagInfoListData> tagInfoListDatas,Context mcontext) {
		this.tagInfoListDatas = tagInfoListDatas;
		context = mcontext;
	}

	@Override
	public int getCount() {
		return tagInfoListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return tagInfoListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.common_item_find_products_tag, parent, false);

			viewHolder.find_product_text = (TextView) convertView.
					findViewById(R.id.find_product_text);
			viewHolder.product_item = (RelativeLayout)convertView.
					findViewById(R.id.product_item);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.find_product_text.setText(tagInfoListDatas.get(position).TagName);

		// The selected row drops both backgrounds to read as active. The comparison is against the
		// adapter position, so selectedPosition has to be updated if the list order changes.
		if(selectedPosition == position){
			viewHolder.find_product_text.setTextColor(context.getResources().getColor(R.color.frame_red));
			viewHolder.find_product_text.setBackgroundDrawable(null);
			viewHolder.product_item.setBackgroundDrawable(null);
		}
		else
		{
			// Each unselected row resets the text colour to black and puts the frame back on the
			// outer layout, undoing the look a recycled selected row may carry.
			viewHolder.find_product_text.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.product_item.setBackgroundResource(R.drawable.fairhome_img_frame);
		}
		return convertView;
	}

	class ViewHolder {

		public TextView find_product_text;

		public RelativeLayout product_item;


	}
}

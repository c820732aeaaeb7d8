/*
 * Lists exhibitor company names as single-text navi_find_item rows, reading each ExhibitorData's
 * CompanyName. The list starts empty, so the adapter reports zero rows until setData swaps in the
 * caller's list.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;

import java.util.ArrayList;

public class SearchExhibitorAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return searchExhibitorList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchExhibitorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navi_find_item, parent, false);
			holder.CompanyName = (TextView)convertView.findViewById(R.id.tv_find_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only CompanyName reaches the row; no other field of the record is shown.
		holder.CompanyName.setText(searchExhibitorList.get(position).CompanyName);
		return convertView;
	}
	
	class ViewHolder {
		public TextView CompanyName;
	}

	private ArrayList<SearchExhibitorResponse.ExhibitorData> searchExhibitorList= new ArrayList<SearchExhibitorResponse.ExhibitorData>();
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to it show after the list
	 * view refreshes.
	 */
	public void setData(ArrayList<SearchExhibitorResponse.ExhibitorData> container) {
        searchExhibitorList = container;
	}

}

package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.MapBoothsResponse;

import java.util.ArrayList;

/**
 * Booths matching the route start or end typed on the map: booth number and company name per row.
 */
public class MapFindPathBoothsAdapter extends BaseAdapter {

	/**
	 * Public so the map can clear it. Starts empty so getCount returns 0 before any data arrives.
	 */
	public ArrayList<MapBoothsResponse.ExhibitorData> searchExhibitorList = new ArrayList<MapBoothsResponse.ExhibitorData>();

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setData(ArrayList<MapBoothsResponse.ExhibitorData> container) {
		searchExhibitorList = container;
	}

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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navi_text, parent, false);
			holder.Booth = (TextView) convertView.findViewById(R.id.navi_item1);
			holder.Name = (TextView) convertView.findViewById(R.id.navi_item2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Booth.setText(searchExhibitorList.get(position).Booth);
		holder.Name.setText(searchExhibitorList.get(position).Name);
		return convertView;
	}

	class ViewHolder {
		public TextView Booth;
		public TextView Name;
	}
}

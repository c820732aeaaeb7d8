/*
 * Binds exhibitor search results to rows of company names. getCount and getView both read the list
 * straight out of the stored response, so the rows follow that response's current exhibitorlist.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ExhibitorsResponse;

/**
 * Shows one company name per row of the exhibitor search results (the response's exhibitorlist).
 */
public class ExhibitorAdapter extends BaseAdapter {

	private ExhibitorsResponse response = null;

	/**
	 * Keeps the response itself, so clearing its exhibitorlist empties the rows.
	 */
	public void setData(ExhibitorsResponse response) {
		this.response = response;
	}

	@Override
	public int getCount() {
		// A missing response and a null exhibitorlist both count as zero rows, so the list can be
		// attached before any search returns.
		return response == null || response.exhibitorlist == null ? 0 : response.exhibitorlist.size();
	}

	@Override
	public Object getItem(int position) {
		return response.exhibitorlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The TextView is looked up once per inflated row and then reused from the view tag when
		// the row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navi_find_item, parent, false);
			holder.CompanyName = (TextView) convertView.findViewById(R.id.tv_find_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.CompanyName.setText(response.exhibitorlist.get(position).CompanyName);
		return convertView;
	}

	class ViewHolder {
		public TextView CompanyName;
	}
}

/*
 * Binds a booth's hot customers to rows of name, job and company. getCount caps the rows at
 * visibleCount, so only the leading part of the list shows until setData supplies a larger cap.
 * The list and the cap are always replaced together.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ExhibitorHotResponse;

import java.util.ArrayList;

/**
 * Lists a booth's hot customers: name, job and company. Only the first visibleCount rows are
 * shown; the caller passes a large count once the list is bought.
 */
public class HotCustomerAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ExhibitorHotResponse> data = new ArrayList<ExhibitorHotResponse>();
	/**
	 * Starts at 0, so no row shows until setData supplies a count.
	 */
	private int visibleCount;

	public HotCustomerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces both the list and the cap but does not call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<ExhibitorHotResponse> data, int visibleCount) {
		this.data = data;
		this.visibleCount = visibleCount;
	}

	@Override
	public int getCount() {
		// Example: 20 customers with visibleCount 3 give 3 rows; 2 customers with visibleCount 3
		// give 2 rows.
		return Math.min(data.size(), visibleCount);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three TextViews are found once per inflated row and cached in the holder on the view
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item_newmatching_list, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.rvn_name);
			holder.job = (TextView) convertView.findViewById(R.id.rvn_job);
			holder.companyName = (TextView) convertView.findViewById(R.id.rvn_companyName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExhibitorHotResponse item = data.get(position);
		holder.name.setText(item.Name);
		holder.job.setText(item.Job);
		holder.companyName.setText(item.CompanyName);
		return convertView;
	}

	final static class ViewHolder {
		private TextView name;
		private TextView job;
		private TextView companyName;
	}
}

/*
 * Binds matched people to rows of the shared newmatching row layout. Each row shows a name, a job
 * line built from Job and Department, and the company. The holder caches the three TextViews so
 * recycled rows skip the lookups.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.MatchingDetailResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.StringUtils;

/**
 * Lists the people matched to an order or report: name, job with department, and company.
 */
public class MatchingDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setData. setData keeps the caller's list itself.
	 */
	private ArrayList<MatchingDetailResponse> data = new ArrayList<MatchingDetailResponse>();

	public MatchingDetailAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<MatchingDetailResponse> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		MatchingDetailResponse item = data.get(position);
		holder.name.setText(item.Name);
		// Job and department are joined with a dash when both are given, e.g. "Sales-East".
		String job = item.Job;
		// With no department, Job shows unchanged, even if it is empty. With no job, Department
		// shows alone, so no dash is left dangling at the start.
		if (!StringUtils.isEmpty(item.Department)) {
			job = StringUtils.isEmpty(job) ? item.Department : job + "-" + item.Department;
		}
		holder.job.setText(job);
		holder.companyName.setText(item.CompanyName);
		return convertView;
	}

	final static class ViewHolder {
		private TextView name;
		private TextView job;
		private TextView companyName;
	}
}

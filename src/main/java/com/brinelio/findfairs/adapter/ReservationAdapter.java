/*
 * Shows reservation records as common_item_reservation_list rows: contact name, job, company, fair
 * name, a formatted reservation time and a tag marking the reservation as sent or received. The
 * constructor's Context is used only for colour lookup. The records arrive later through setData,
 * and getCount reads that list directly, so setData has to run before the adapter is attached.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ReservationResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.TimeUtil;

public class ReservationAdapter extends BaseAdapter{
	
	private Context mContext;
	
	public ReservationAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(ArrayList<ReservationResponse> data){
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_reservation_list, parent, false);
            holder.rvnName = (TextView) convertView.findViewById(R.id.rvn_name);
            holder.rvnJob = (TextView) convertView.findViewById(R.id.rvn_job);
            holder.rvnCompanyName = (TextView) convertView.findViewById(R.id.rvn_companyName);
            holder.rvnTime = (TextView) convertView.findViewById(R.id.rvn_time);
            holder.rvnFairName = (TextView) convertView.findViewById(R.id.rvn_fairName);
            holder.rvnWay = (TextView) convertView.findViewById(R.id.rvn_way);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text field is rewritten on each bind, so a recycled row keeps nothing from the
        // record it showed before.
        holder.rvnName.setText(data.get(position).Name);
        holder.rvnJob.setText(data.get(position).Job);
        holder.rvnCompanyName.setText(data.get(position).CompanyName);
        holder.rvnFairName.setText(data.get(position).ExpoName);
        // ReservationDate is formatted through TimeUtil.getDateTimeStr rather than shown raw.
        holder.rvnTime.setText(TimeUtil.getDateTimeStr(data.get(position).ReservationDate));
        // Both branches apply the same grey tag and white text; only the label differs, join_send
        // when ISent is true and join_receive otherwise.
        if (data.get(position).ISent) {
            holder.rvnWay.setBackgroundResource(R.drawable.common_tag_grey);
            holder.rvnWay.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.rvnWay.setText(R.string.join_send);
        } else {
        	holder.rvnWay.setBackgroundResource(R.drawable.common_tag_grey);
        	holder.rvnWay.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.rvnWay.setText(R.string.join_receive);
        }
        // Setting a background can replace a view's padding with the drawable's own, so the 10/8
        // pixel padding is applied after the background to keep the tag's size fixed.
        holder.rvnWay.setPadding(10, 8, 10, 8);
        return convertView;
	}
	
	class ViewHolder {
        public TextView rvnName;
        public TextView rvnJob;
        public TextView rvnCompanyName;
        public TextView rvnTime;
        public TextView rvnFairName;
        public TextView rvnWay;
	}
	
	/**
	 * Stays null until setData is called.
	 */
	private ArrayList<ReservationResponse> data = null;

}

/*
 * Shows a list of plain strings, one text row each, and hides the separator line above the first
 * row and below the last, so lines appear only between rows.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {

	private ArrayList<String> data;
	private Context context;

	/**
	 * Supplies both the strings and the Context used to inflate rows, so it must run before the
	 * list asks for a count or a view.
	 */
	public void setData(ArrayList<String> data,Context context) {
		this.data = data;
		this.context=context;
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
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_item, null);
			viewHolder.report_item_name_tv = (TextView) convertView
					.findViewById(R.id.report_item_name_tv);
			viewHolder.report_item_top_line=convertView.findViewById(R.id.report_item_top_line);
			viewHolder.report_item_bottom_line=convertView.findViewById(R.id.report_item_bottom_line);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.report_item_name_tv.setText(data.get(position));
		// With zero or one item both lines are hidden; otherwise, with three items, row 0 shows
		// only its bottom line, row 1 both lines, and row 2 only its top line. Every path sets
		// both lines, so recycled rows need no reset.
		if(data.size()<=1){
			viewHolder.report_item_top_line.setVisibility(View.GONE);
			viewHolder.report_item_bottom_line.setVisibility(View.GONE);
		}else{
			if(position==0){
				viewHolder.report_item_top_line.setVisibility(View.GONE);
				viewHolder.report_item_bottom_line.setVisibility(View.VISIBLE);
			}else if(position==data.size()-1){
				viewHolder.report_item_top_line.setVisibility(View.VISIBLE);
				viewHolder.report_item_bottom_line.setVisibility(View.GONE);
			}else{
				viewHolder.report_item_top_line.setVisibility(View.VISIBLE);
				viewHolder.report_item_bottom_line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView report_item_name_tv;
		private View report_item_top_line;
		private View report_item_bottom_line;
	}
}

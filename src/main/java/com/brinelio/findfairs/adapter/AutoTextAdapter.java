/*
 * Backs a suggestion list with a list of SearchTagResponse objects. getCount and getItem read that
 * list directly, and each position doubles as its item id. getView inflates a one-text row only
 * when no recycled row is given, and keeps that row's TextView in a ViewHolder stored as the row's
 * tag.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.SearchTagResponse;

import java.util.ArrayList;

/**
 * Shows one e-mail suggestion (its Name) per row under an e-mail field.
 */
public class AutoTextAdapter extends BaseAdapter {

	/**
	 * Starts empty so the list shows no rows before setData is called.
	 */
	private ArrayList<SearchTagResponse> data = new ArrayList<SearchTagResponse>();

	/**
	 * Stores the given list itself, so the caller refills it and calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<SearchTagResponse> data) {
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
		// Ids follow positions, so they shift whenever the list's contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder as its tag, so inflating and findViewById run
		// once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_autocompletetv, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.auto_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, since a recycled row still shows its previous suggestion.
		holder.name.setText(data.get(position).Name);
		return convertView;
	}

	class ViewHolder {
		public TextView name;
	}
}

/*
 * Binds a list of SortModel countries to rows, each with an optional letter header and a name.
 * getView compares each row's sort letter with the row above to decide whether the header shows.
 * The list must therefore stay grouped by letter, and it is fixed at construction since there is
 * no setter.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.utils.SortModel;

import java.util.List;

/**
 * Country list sorted by letter. The first row of each letter shows the letter above the name.
 */
public class PhoneCountryCodeAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	/**
	 * Keeps the given list itself. It must not be null, because getCount reads its size.
	 */
	public PhoneCountryCodeAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.include_phone_country_code_item, parent, false);
			holder.letter = (TextView) convertView.findViewById(R.id.phone_country_code_Letter_tv);
			holder.name = (TextView) convertView.findViewById(R.id.phone_country_code_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// The list is sorted by letter, so a letter differing from the row above starts a section.
		if (position == 0 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(model.getSortLetters());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(model.getName());
		return convertView;
	}

	final static class ViewHolder {
		private TextView letter;
		private TextView name;
	}
}

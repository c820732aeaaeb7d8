/*
 * Feeds the inbox window's contact list: each row shows a contact's name, phone and avatar. A tap
 * passes the row's position back to the InboxWindow given to the constructor, and that window
 * decides what happens next. The caller owns the list; this adapter only reads it.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ContactsResponse;
import com.brinelio.findfairs.dialog.InboxWindow;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;

/**
 * 收件箱窗口的联系人列表
 */
public class ContactsAdapter extends BaseAdapter {

	private Context mContext;
	private InboxWindow window;
	private ArrayList<ContactsResponse> list;

	public ContactsAdapter(Context context, InboxWindow window) {
		this.mContext = context;
		this.window = window;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show after the view
	 * refreshes. A null list gives zero rows.
	 */
	public void setList(ArrayList<ContactsResponse> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ContactsResponse getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item, parent, false);
			// The row layout's check mark is hidden once, when the row is first inflated. Recycled
			// rows stay hidden because nothing here shows it again.
			convertView.findViewById(R.id.contacts_list_item_check).setVisibility(View.GONE);
		}
		ContactsResponse item = getItem(position);
		((TextView) convertView.findViewById(R.id.contacts_list_item_name)).setText(item.ContactsName);
		((TextView) convertView.findViewById(R.id.contacts_list_item_phone)).setText(item.Phone);
		// The avatar loads through the shared ImageLoader, with display options built from the
		// default avatar drawable.
		ImageLoader.getInstance().displayImage(item.Avatar, (ImageView) convertView.findViewById(R.id.contacts_list_item_image),
				ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default), new AnimateFirstDisplayListener());
		// A new listener is set on every bind, so a recycled row reports its current position, not
		// the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.onContactItemClick(position);
			}
		});
		return convertView;
	}
}

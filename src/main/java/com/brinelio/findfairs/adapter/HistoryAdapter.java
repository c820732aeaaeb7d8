/*
 * Feeds the inbox window's conversation list: each row shows a user name, the item's Text, its
 * formatted time and an avatar. A tap passes the row's position to the InboxWindow given to the
 * constructor. The list belongs to the caller and is shown as given.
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
import com.brinelio.findfairs.analysis.InboxResponse;
import com.brinelio.findfairs.dialog.InboxWindow;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.TimeUtil;

/**
 * 收件箱窗口的对话列表，点击条目打开对话
 */
public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private InboxWindow window;
	private ArrayList<InboxResponse> list;

	public HistoryAdapter(Context context, InboxWindow window) {
		this.mContext = context;
		this.window = window;
	}

	/**
	 * Keeps the caller's list reference, not a copy. A null list gives zero rows.
	 */
	public void setList(ArrayList<InboxResponse> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public InboxResponse getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the inflated layout is reused; its child views are looked up with findViewById on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_station_chat_item, parent, false);
		}
		InboxResponse item = getItem(position);
		((TextView) convertView.findViewById(R.id.chat_tv_name)).setText(item.UserName);
		((TextView) convertView.findViewById(R.id.chat_tv_content)).setText(item.Text);
		((TextView) convertView.findViewById(R.id.chat_tv_time)).setText(TimeUtil.getDateTimeStr(item.DateTime));
		ImageLoader.getInstance().displayImage(item.Avatar, (ImageView) convertView.findViewById(R.id.chat_iv_logo),
				ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default), new AnimateFirstDisplayListener());
		// A fresh listener on every bind makes a recycled row report its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.onInboxItemClick(position);
			}
		});
		return convertView;
	}
}

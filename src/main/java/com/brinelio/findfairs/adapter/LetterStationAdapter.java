/*
 * Binds one of two data sets to list rows: station push records paired with unread counts from
 * push notifications, or chat members. Callers fill the data with setPushData or setChatData, then
 * the list view calls getCount and getView, which both branch on the type fixed at construction. A
 * push row inflates one layout that holds a header section and an item section; the first record
 * uses the header and the rest use the item. The unread badge on each push row comes from a linear
 * search of the push list for the record's Uid.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ChatWithResponse;
import com.brinelio.findfairs.analysis.StationMessageResponse;
import com.brinelio.findfairs.jpush.FairsPushReceiver;

import java.util.ArrayList;
import java.util.List;

import mobile.framework.utils.utils.ImageUtil;

/**
 * Shows either station push records (type TYPE_PUSH_RECORDS) or chat members (any other type). The
 * type is set once in the constructor, so every recycled row has the layout and holder that
 * getView expects for it.
 */
public class LetterStationAdapter extends BaseAdapter {

	//推送记录类型
	public static final int TYPE_PUSH_RECORDS = 0;
	
	//聊天类型
	public static final int TYPE_CHATS = 1;
	
	/**
	 * Shared ImageLoader singleton, which loads each avatar asynchronously into its row's image
	 * view.
	 */
	private ImageLoader imageLoader;
	
	/**
	 * Starts as an empty list rather than null, so getCount returns 0 and no row is built before
	 * setPushData is called; the chat list below has the same default.
	 */
	private List<StationMessageResponse.HistoryFuncktionList> stationRecords = new ArrayList<StationMessageResponse.HistoryFuncktionList>();

	private List<ChatWithResponse> chatWithMembers = new ArrayList<ChatWithResponse>();
	/**
	 * Unread counts per sender; it may stay null, which getView treats as no unread messages.
	 */
	private ArrayList<FairsPushReceiver.PushModel> pushlist = null;
	
	private int type;
	private Context context;
	
	/**
	 * The type chooses both the data list and the row layout for the adapter's whole life. Any
	 * value other than TYPE_PUSH_RECORDS uses the chat list and chat layout.
	 */
	public LetterStationAdapter(Context context, int type){
		this.type = type;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	
	public void setPushData(List<StationMessageResponse.HistoryFuncktionList> stationRecords,ArrayList<FairsPushReceiver.PushModel> pushlist){
		// Both lists are kept by reference and the list view is not notified, so the caller has to
		// call notifyDataSetChanged for rows to redraw.
		this.stationRecords = stationRecords;
		this.pushlist = pushlist;
	}
	
	public void setChatData(List<ChatWithResponse> chatWithMembers){
		this.chatWithMembers = chatWithMembers;
	}
	
	@Override
	public int getCount() {
		// Only the list matching the type is counted, so filling the other list has no effect on
		// this adapter.
		return type == TYPE_PUSH_RECORDS ? stationRecords.size() : chatWithMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return type == TYPE_PUSH_RECORDS ? stationRecords.get(position) : chatWithMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with a record when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		// A row is inflated only when the list has none to recycle; the holder keeps the looked-up
		// child views in the row's tag so later binds skip findViewById.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			if(type == TYPE_PUSH_RECORDS){
				// Header and item views are both looked up because the same recycled row may later
				// serve position 0 or any other position.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_push, parent,false);
				viewHolder.push_header = (LinearLayout) convertView.findViewById(R.id.push_header);
				viewHolder.push_header_civ = (ImageView) convertView.findViewById(R.id.push_header_civ);
				viewHolder.push_header_time = (TextView) convertView.findViewById(R.id.push_header_time);
				viewHolder.push_header_name = (TextView) convertView.findViewById(R.id.push_header_name);
				viewHolder.push_header_unread_message_tv = (TextView) convertView.findViewById(R.id.push_header_unread_message_tv);
				viewHolder.push_header_content = (TextView) convertView.findViewById(R.id.push_header_content);

				viewHolder.push_item = (RelativeLayout) convertView.findViewById(R.id.push_item);
				viewHolder.push_item_avator_civ = (ImageView) convertView.findViewById(R.id.push_item_avator_civ);
				viewHolder.push_item_time = (TextView) convertView.findViewById(R.id.push_item_time);
				viewHolder.push_item_name = (TextView) convertView.findViewById(R.id.push_item_name);
				viewHolder.push_item_unread_message_tv = (TextView) convertView.findViewById(R.id.push_item_unread_message_tv);
				viewHolder.push_item_content = (TextView) convertView.findViewById(R.id.push_item_content);
				
				convertView.setTag(viewHolder);
			}else{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_station_chat_item, parent,false);
				viewHolder.chat_iv_logo = (ImageView) convertView.findViewById(R.id.chat_iv_logo);
				viewHolder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				viewHolder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				viewHolder.chat_tv_content = (TextView) convertView.findViewById(R.id.chat_tv_content);
				convertView.setTag(viewHolder);
			}
		}
		else
		{
			// The cast holds because every row this adapter inflates gets a ViewHolder tag, and
			// the type never changes.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(type == TYPE_PUSH_RECORDS){
			// Position 0 shows the header and hides the item, other positions do the reverse; both
			// visibilities are set on every bind since a recycled row may carry the other state.
			if(position == 0){
				viewHolder.push_header.setVisibility(View.VISIBLE);
				viewHolder.push_item.setVisibility(View.GONE);

				viewHolder.push_header_name.setText(stationRecords.get(position).Company);
				viewHolder.push_header_time.setText(stationRecords.get(position).CreateWhen);
				viewHolder.push_header_content.setText(stationRecords.get(position).Push);
				imageLoader.displayImage(stationRecords.get(position).Avatar,viewHolder.push_header_civ, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default));
				// The badge is hidden first so a recycled row does not keep another record's
				// count, and shown only for the first push entry with the same Uid and a positive
				// count; for example entries (Uid u, 0) then (Uid u, 3) skip the first and show 3.
				viewHolder.push_header_unread_message_tv.setVisibility(View.GONE);
				String txt="";
				if(pushlist != null && pushlist.size() > 0 ){
					for(int i=0;i<pushlist.size();i++){
						txt+=pushlist.get(i).Uid+"/////"+pushlist.get(i).unreadcount+"///";
						if(pushlist.get(i).unreadcount >0 && pushlist.get(i).Uid.equals(stationRecords.get(position).Uid)){
							viewHolder.push_header_unread_message_tv.setText(""+pushlist.get(i).unreadcount);
							viewHolder.push_header_unread_message_tv.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
				Log.i("ubai", "ubai-----a----"+txt);
			}else{
				viewHolder.push_header.setVisibility(View.GONE);
				viewHolder.push_item.setVisibility(View.VISIBLE);

				viewHolder.push_item_name.setText(stationRecords.get(position).Company);
				viewHolder.push_item_time.setText(stationRecords.get(position).CreateWhen);
				viewHolder.push_item_content.setText(stationRecords.get(position).Push);
				imageLoader.displayImage(stationRecords.get(position).Avatar,viewHolder.push_item_avator_civ, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default));
				// Same badge search as the header: hide, then show the count of the first matching
				// entry above 0 and stop there.
				viewHolder.push_item_unread_message_tv.setVisibility(View.GONE);
				if(pushlist != null && pushlist.size() > 0 ){
					for(int i=0;i<pushlist.size();i++){
						if(pushlist.get(i).unreadcount >0 && pushlist.get(i).Uid.equals(stationRecords.get(position).Uid)){
							viewHolder.push_item_unread_message_tv.setText(""+pushlist.get(i).unreadcount);
							viewHolder.push_item_unread_message_tv.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}else{
			// Chat rows have no header or badge, so only the texts and the avatar are bound.
			viewHolder.chat_tv_name.setText(chatWithMembers.get(position).Name);
			viewHolder.chat_tv_time.setText(chatWithMembers.get(position).CreateWhen);
			viewHolder.chat_tv_content.setText(chatWithMembers.get(position).MessageBody);
			imageLoader.displayImage(chatWithMembers.get(position).Img,viewHolder.chat_iv_logo, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default));
		}
		
		return convertView;
	}

	/**
	 * Holds the views of both layouts, but only the fields for the adapter's type are filled; the
	 * rest stay null.
	 */
	final class ViewHolder {

		private LinearLayout push_header;
		private ImageView push_header_civ;
		private TextView push_header_time;
		private TextView push_header_name;
		private TextView push_header_unread_message_tv;
		private TextView push_header_content;
		
		private RelativeLayout push_item;
		private ImageView push_item_avator_civ;
		private TextView push_item_time;
		private TextView push_item_name;
		private TextView push_item_unread_message_tv;
		private TextView push_item_content;

		public ImageView chat_iv_logo; 

		public TextView chat_tv_time;  

		public TextView chat_tv_name; 
		
		public TextView chat_tv_content;
	}
	
}

/*
 * Shows contacts with a checkbox each and tracks which ones are checked. Each row is a map with
 * "radioid", "username", "phone" and "image" entries. The checkbox tag carries the row's radioid,
 * and its listener adds or removes that id in isCheckMap. After each change it writes "selected
 * count" text and a button colour straight into fields of the InviteActivity. The map's size is
 * therefore the number of contacts chosen.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.InviteActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InviteAdapter  extends BaseAdapter{
	/**
	 * Each map needs a "radioid" whose text parses as an int, String values under "username" and
	 * "phone", and an Integer drawable id under "image". A wrong type throws ClassCastException in
	 * getView.
	 */
	private ArrayList<HashMap<String,Object>> listData;
	/**
	 * Public so the activity can read the checked set. Only checked entries are kept, because
	 * unchecking removes the key instead of storing false.
	 */
	public Map<Integer,Boolean> isCheckMap = new HashMap<Integer,Boolean>();
	/**
	 * Typed as InviteActivity, not as a plain Context, because the listener writes to
	 * activity_invite_start and activity_invite_btn.
	 */
	private InviteActivity context;
	public InviteAdapter(InviteActivity context){
		this.context = context;

	}
	
	public void setData(ArrayList< HashMap<String,Object>> listData)
	{
		this.listData = listData;
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row map, so callers have to look rows up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder;
		View view;
		
		if(convertView == null){
			viewholder = new ViewHolder();
			// Inflated with a null root, so the layout's root parameters are not applied against
			// the list.
			view = LayoutInflater.from(context).
					inflate(R.layout.contacts_list_item, null);
			viewholder.contacts_list_item_check =(CheckBox)view
					.findViewById(R.id.contacts_list_item_check);
			viewholder.iamge = (ImageView) view.findViewById(R.id.contacts_list_item_image);
			viewholder.title = (TextView) view.findViewById(R.id.contacts_list_item_name);
			viewholder.text = (TextView) view.findViewById(R.id.contacts_list_item_phone);
			view.setTag(viewholder);
	   
		}else{
			view =convertView;
			viewholder = (ViewHolder) view.getTag();
		}
		
		// The radioid is put on the checkbox as a String so the listener can recover it from
		// buttonView. This works because each bind overwrites the tag of a recycled row.
		viewholder.contacts_list_item_check.setTag(listData.get(position).get("radioid").toString());
		 // Rows with no entry in isCheckMap are shown unchecked.
		 if(isCheckMap!=null&&isCheckMap.containsKey(position)){
			 viewholder.contacts_list_item_check.setChecked(isCheckMap.get(position));
		 }else{
			 viewholder.contacts_list_item_check.setChecked(false);
		 }
		 
		 // A new listener is attached on every bind, replacing the one left by the row's previous
		 // position.
		 viewholder.contacts_list_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			    // Integer.parseInt throws NumberFormatException if the radioid text is not an
			    // integer.
			    int radiaoId = Integer.parseInt(buttonView.getTag().toString());
				if(isChecked){
					isCheckMap.put(radiaoId, isChecked);
					// The label is invite_selected, then the count, then invite_nunber. For
					// example, checking a third contact puts 3 between the two strings.
					context.activity_invite_start.setText(context.getString(R.string.invite_selected)+isCheckMap.size()+context.getString(R.string.invite_nunber));
				    if(isCheckMap.size()>=1){
				    	// The button is coloured blue_n while at least one contact is selected and
				    	// me_item_text when none is.
				    	context.activity_invite_btn.setTextColor(context.getResources().getColor(R.color.blue_n));
				    }else{
				    	context.activity_invite_btn.setTextColor(context.getResources().getColor(R.color.me_item_text));
				    }
				}else{
					isCheckMap.remove(radiaoId);
					context.activity_invite_start.setText(context.getString(R.string.invite_selected)+isCheckMap.size()+context.getString(R.string.invite_nunber));
				    if(isCheckMap.size()<1){
				    	context.activity_invite_btn.setTextColor(context.getResources().getColor(R.color.me_item_text));
				    }else{
				    	context.activity_invite_btn.setTextColor(context.getResources().getColor(R.color.blue_n));
				    }
				}
				
			}
		});
		 
		viewholder.title.setText((String) listData.get(position).get("username"));
		viewholder.text.setText((String) listData.get(position).get("phone"));
		// The image value is used as a background resource id, not as a loaded bitmap.
		viewholder.iamge.setBackgroundResource((Integer) listData.get(position).get("image"));

		return view;
	}

	class ViewHolder {
		private ImageView iamge = null;
		private TextView title = null;
		private TextView text = null;
		private CheckBox contacts_list_item_check = null;
	}
}

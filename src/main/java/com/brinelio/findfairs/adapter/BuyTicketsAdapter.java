/*
 * Shows the tickets on sale as list rows, each with an image, a name, the remaining stock and
 * either a free label or a formatted price. The caller supplies the ticket list through setData
 * before the list is drawn. getView fills a recycled or newly inflated row, reusing the ViewHolder
 * stored in the view's tag.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TicketsResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;

public class BuyTicketsAdapter extends BaseAdapter {

	private ArrayList<TicketsResponse> data = null;
	private ImageLoader imageLoader;
	private Context context;


	public BuyTicketsAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Stores the caller's list without copying it and without notifying the list.
	 */
	public void setData(ArrayList<TicketsResponse> data) {
		this.data = data;
	}

	@Override
	public Object getItem(int location) {
		return data.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_tickets_item, parent, false);
			viewHolder.ticketImg = (ImageView) convertView.findViewById(R.id.tickets_img);
			viewHolder.ticketName = (TextView) convertView.findViewById(R.id.tickets_name);
			viewHolder.ticketPrice = (TextView) convertView.findViewById(R.id.tickets_price);
			viewHolder.buy_tickets_item_surplus = (TextView)convertView.findViewById(R.id.buy_tickets_item_surplus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		TicketsResponse ticketsResponse = data.get(position);
		imageLoader.displayImage(ticketsResponse.Img,viewHolder.ticketImg,ImageUtil.getDisplayOptions(R.drawable.common_no_image));
		viewHolder.ticketName.setText(ticketsResponse.Name);
		// Stock is taken from the first entry of dateInfos, so each ticket needs at least one date
		// entry. The count is formatted into a string resource and parsed as HTML, so markup in
		// that resource is rendered.
		viewHolder.buy_tickets_item_surplus.setText(Html.fromHtml(context.getString(R.string.tickets_buy_stock,ticketsResponse.dateInfos.get(0).SurplusCount)));

		//如果免费，只显示免费
		if(Double.parseDouble(ticketsResponse.Price) <= 0){
			viewHolder.ticketPrice.setText(R.string.tickets_free);
		}else {
			viewHolder.ticketPrice.setText(Html.fromHtml(context.getString(R.string.tickets_price,ticketsResponse.Price)));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	class ViewHolder {
		public ImageView ticketImg;
		public TextView ticketName;
		public TextView ticketPrice;
		public TextView buy_tickets_item_surplus;
	}
}

/*
 * Adapts a list of transaction orders for a list view and starts an Alipay payment for an order.
 * The type given at construction picks which of two lists backs the count, the items and the row
 * binding, so the matching setter must be called before the list view asks for a count. Each row
 * shows the image, order number, name, quantity, formatted date and price, and forwards delete
 * taps to the activity. The go arrow and the pay button both start a payment unless PaymentStatus
 * is 2, tagging it by ProductType. alipaysuccess refreshes the activity and, for report purchases,
 * opens a success screen.
 */
package com.brinelio.findfairs.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ReportSuccessActivity;
import com.brinelio.findfairs.activity.TransactionRecordsActivity;
import com.brinelio.findfairs.analysis.TransactionRecordsResponse;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;

import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.TimeUtil;

/**
 * 交易记录adapter类
 */
@SuppressLint("SimpleDateFormat")
public class TransactionRecordsAdapter extends BaseAdapter implements AlipayConfig.AlipaySuccess {
	
	/**
	 * Backing list when type is ALLORDER, held by reference, not copied.
	 */
	private ArrayList<TransactionRecordsResponse> data = null;
	/**
	 * Backing list for every type other than ALLORDER.
	 */
	private ArrayList<TransactionRecordsResponse> data2 = null;
	/**
	 * Activity that handles delete prompts, toasts and refreshes, and receives each payment's
	 * callback.
	 */
	private TransactionRecordsActivity context;
	
	/**
	 * getCount, getItem and getView compare type only against ALLORDER, so any other value,
	 * NOPAYORDER included, selects data2.
	 */
	public final static int ALLORDER = 0;
	public final static int NOPAYORDER =1;
	
	private int type = ALLORDER;
	/**
	 * Shared ImageLoader singleton that loads row images.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public TransactionRecordsAdapter(TransactionRecordsActivity context,int type){
		this.type = type;
		this.context = context; 
	}
	
	/**
	 * Only swaps the reference, so notifyDataSetChanged is needed before the list redraws with the
	 * new rows.
	 */
	public void setData(ArrayList<TransactionRecordsResponse> data){
		this.data = data;
    }
	
	public void setData2(ArrayList<TransactionRecordsResponse> data){
		this.data2 = data;
    }

	/**
	 * Reads the size of whichever list type selects, so that list must already be set.
	 */
	@Override
	public int getCount() {
		return type == ALLORDER ? data.size() : data2.size();
	}

	/**
	 * The id is the position, so ids change whenever rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return type == ALLORDER ? data.get(position) : data2.get(position);
	}

	/**
	 * Rows are recycled through the ViewHolder tag, so every field and listener is reassigned on
	 * each bind. A recycled row would otherwise keep the previous order's values and click
	 * targets.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up once; later binds reuse the cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_records, parent,false);
			viewHolder.order_delete = (ImageView)convertView.findViewById(R.id.order_delete);
			viewHolder.order_number = (TextView)convertView.findViewById(R.id.order_number);
			viewHolder.order_img = (ImageView)convertView.findViewById(R.id.order_img);
			viewHolder.order_go = (ImageView)convertView.findViewById(R.id.order_go);
			viewHolder.order_name = (TextView)convertView.findViewById(R.id.order_name);
			viewHolder.order_buycount = (TextView)convertView.findViewById(R.id.order_buycount);
			viewHolder.order_getformdate = (TextView)convertView.findViewById(R.id.order_getformdate);
			viewHolder.order_perform_operation = (TextView)convertView.findViewById(R.id.order_perform_operation);
			viewHolder.order_price = (TextView)convertView.findViewById(R.id.order_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The ALLORDER branch uses plain image options with the common_no_image placeholder. The
		// other branch uses rounded corners and a different placeholder.
		if(type == ALLORDER){
			imageLoader.displayImage(data.get(position).Img,viewHolder.order_img, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
			// The label is the tickets_body string followed directly by the order number.
			viewHolder.order_number.setText(parent.getResources().getString(R.string.tickets_body)	+ data.get(position).OrderNumber);
			viewHolder.order_name.setText(data.get(position).ProductName);
			// The listener reads data at click time using the captured position, so if the list
			// was replaced since binding, it acts on the new list's element at that index.
			viewHolder.order_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.IsDeleteOreder(data.get(position).OrderNumber);
					
				}
			});
			viewHolder.order_go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A PaymentStatus of 2 makes the tap do nothing. A negative price only shows
					// an error toast, and every other case starts a payment.
					if(data.get(position).PaymentStatus != 2){
						if(data.get(position).Price < 0){
							context.showToast(context, context.getString(R.string.transaction_record_order_price_error));
						}else if(data.get(position).ProductType == 1){
							// Price is turned into text and parsed back into a double for
							// AlipayConfig, and the order number goes in as a string. ProductType
							// 1 gets the "buyTricket" tag.
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data.get(position).Price),data.get(position).ProductName,data.get(position).BriefDescription,""+data.get(position).OrderNumber,"buyTricket");
							// The callback is the activity, so the payment result goes to the
							// activity rather than to this adapter's alipaysuccess.
							aplipay.setCallback(context);
							aplipay.buy();
						}else if(data.get(position).ProductType ==4 || data.get(position).ProductType ==3  || 
								data.get(position).ProductType ==6 || data.get(position).ProductType ==7 || 
								data.get(position).ProductType ==8){
							// ProductTypes 3, 4, 6, 7 and 8 are tagged "buyReport". For example,
							// type 6 takes this branch, while type 2 or 5 falls through to "buy".
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data.get(position).Price),data.get(position).ProductName,data.get(position).BriefDescription,""+data.get(position).OrderNumber,"buyReport");
							aplipay.setCallback(context);
							aplipay.buy();
						}else{
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data.get(position).Price),data.get(position).ProductName,data.get(position).BriefDescription,""+data.get(position).OrderNumber,"buy");
							aplipay.setCallback(context);
							aplipay.buy();
						}
					}
				}
			});
			// The quantity is shown with an "X" prefix, so a BuyCount of 3 reads "X3".
			viewHolder.order_buycount.setText("X"+data.get(position).BuyCount);
			// A date that fails to format is logged and left blank, so one bad GetFormDate doesn't
			// stop the row from binding.
			try {
				viewHolder.order_getformdate.setText(TimeUtil.getMonthDayDotStrFromString(data.get(position).GetFormDate));
			}  catch (Exception e) {
				viewHolder.order_getformdate.setText("");
				e.printStackTrace();
			}
			// The pay button is shown and styled red only for PaymentStatus 1. Otherwise it is set
			// to GONE, so a recycled row that showed it earlier doesn't keep it.
			if(data.get(position).PaymentStatus == 1){
				viewHolder.order_perform_operation.setBackgroundResource(R.drawable.common_red_box);
				viewHolder.order_perform_operation.setText(context.getString(R.string.transaction_record_go_pay));
				viewHolder.order_perform_operation.setTextColor(context.getResources().getColor(R.color.frame_red));
				viewHolder.order_perform_operation.setVisibility(View.VISIBLE);
			}else{
				viewHolder.order_perform_operation.setVisibility(View.GONE);
			}
			// The pay button runs the same status, price and ProductType checks as the go arrow,
			// so both start the same payment.
			viewHolder.order_perform_operation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data.get(position).PaymentStatus != 2){
						if(data.get(position).Price < 0){
							context.showToast(context, context.getString(R.string.transaction_record_order_price_error));
						}else if(data.get(position).ProductType ==1){
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data.get(position).Price),data.get(position).ProductName,data.get(position).BriefDescription,""+data.get(position).OrderNumber,"buyTricket");
							aplipay.setCallback(context);
							aplipay.buy();
						}else if(data.get(position).ProductType ==4 || data.get(position).ProductType ==3 || 
								data.get(position).ProductType ==6 || data.get(position).ProductType ==7 || 
								data.get(position).ProductType ==8){
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data.get(position).Price),data.get(position).ProductName,data.get(position).BriefDescription,""+data.get(position).OrderNumber,"buyReport");
							aplipay.setCallback(context);
							aplipay.buy();
						}else {
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data.get(position).Price),data.get(position).ProductName,data.get(position).BriefDescription,""+data.get(position).OrderNumber,"buy");
							aplipay.setCallback(context);
							aplipay.buy();
						}
					}
				}
			});
			// The price is shown as the yuan sign followed by the Price value as Java prints it.
			viewHolder.order_price.setText("￥"+data.get(position).Price);
		}else{
			// The non-ALLORDER branch binds data2 with the same steps, differing in the image
			// options and in the pay button's visibility handling.
			imageLoader.displayImage(data2.get(position).Img,viewHolder.order_img, ImageUtil.getRoundedCornerDisplayOptions(R.drawable.common_no_img_product));
			viewHolder.order_number.setText(parent.getResources().getString(R.string.tickets_body)	+ data2.get(position).OrderNumber);
			viewHolder.order_name.setText(data2.get(position).ProductName);
			viewHolder.order_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes are identified by order number, not by position.
					context.IsDeleteOreder(data2.get(position).OrderNumber);
					
				}
			});
			
			viewHolder.order_go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same rules as the ALLORDER go arrow, applied to data2's element at click
					// time.
					if(data2.get(position).PaymentStatus != 2){
						if(data2.get(position).Price < 0){
							context.showToast(context, context.getString(R.string.transaction_record_order_price_error));
						}else if(data2.get(position).ProductType == 1){
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data2.get(position).Price),data2.get(position).ProductName,data2.get(position).BriefDescription,""+data2.get(position).OrderNumber,"buyTricket");
							aplipay.setCallback(context);
							aplipay.buy();
						}else if(data2.get(position).ProductType ==4 || data2.get(position).ProductType ==3 || 
								data2.get(position).ProductType ==6 || data2.get(position).ProductType ==7 || 
								data2.get(position).ProductType ==8){
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data2.get(position).Price),data2.get(position).ProductName,data2.get(position).BriefDescription,""+data2.get(position).OrderNumber,"buyReport");
							aplipay.setCallback(context);
							aplipay.buy();
						}else{
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data2.get(position).Price),data2.get(position).ProductName,data2.get(position).BriefDescription,""+data2.get(position).OrderNumber,"buy");
							aplipay.setCallback(context);
							aplipay.buy();
						}
					}
				}
			});
			// Same "X" prefix for the quantity as in the ALLORDER branch.
			viewHolder.order_buycount.setText("X" + data2.get(position).BuyCount);
			try {
				// A bad date is logged and left blank here too.
				viewHolder.order_getformdate.setText(TimeUtil.getMonthDayDotStrFromString(data2.get(position).GetFormDate));
			}  catch (Exception e) {
				viewHolder.order_getformdate.setText("");
				e.printStackTrace();
			}
			// Styles the pay button red for PaymentStatus 1.
			if(data2.get(position).PaymentStatus == 1){
				viewHolder.order_perform_operation.setBackgroundResource(R.drawable.common_red_box);
				viewHolder.order_perform_operation.setText(context.getString(R.string.transaction_record_go_pay));
				viewHolder.order_perform_operation.setTextColor(context.getResources().getColor(R.color.frame_red));
			}
			// Pay button for data2 rows, with the same checks and tags as the go arrow.
			viewHolder.order_perform_operation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data2.get(position).PaymentStatus != 2){
						if(data2.get(position).Price < 0){
							context.showToast(context, context.getString(R.string.transaction_record_order_price_error));
						}else if(data2.get(position).ProductType == 1){
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data2.get(position).Price),data2.get(position).ProductName,data2.get(position).BriefDescription,""+data2.get(position).OrderNumber,"buyTricket");
							aplipay.setCallback(context);
							aplipay.buy();
						}else if(data2.get(position).ProductType ==4 || data2.get(position).ProductType ==3 || 
								data2.get(position).ProductType ==6 || data2.get(position).ProductType ==7 || 
								data2.get(position).ProductType ==8){
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data2.get(position).Price),data2.get(position).ProductName,data2.get(position).BriefDescription,""+data2.get(position).OrderNumber,"buyReport");
							aplipay.setCallback(context);
							aplipay.buy();
						}else{
							AlipayConfig aplipay = new AlipayConfig(context,Double.parseDouble(""+data2.get(position).Price),data2.get(position).ProductName,data2.get(position).BriefDescription,""+data2.get(position).OrderNumber,"buy");
							aplipay.setCallback(context);
							aplipay.buy();
						}
					}
				}
			});
			// The price uses the same yuan prefix as the ALLORDER branch.
			viewHolder.order_price.setText("￥"+data2.get(position).Price);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView order_delete;
		public TextView order_number;
		public ImageView order_img;
		public ImageView order_go;
		public TextView order_name;
		public TextView order_buycount;
		public TextView order_getformdate;
		public TextView order_perform_operation;
		public TextView order_price;
		
	}

	/**
	 * Every purchase tag refreshes the activity with Refresh(0). Only "buyReport" also opens
	 * ReportSuccessActivity for the paid order number.
	 */
	@Override
	public void alipaysuccess(String ordernum,String buyttpe) {
		// Tags are compared by exact string, so any tag other than the two named falls to the
		// final branch.
		if(buyttpe.equals("buyTricket")){
			context.Refresh(0);
		}else if(buyttpe.equals("buyReport")){
			context.Refresh(0);
			// The success screen opens after the refresh call, and the intent carries only the
			// order number.
			ViewUtils.startActivity(context,ReportSuccessActivity.getIntent(context, ordernum));
		}else{
			context.Refresh(0);
		}
	}

	
}

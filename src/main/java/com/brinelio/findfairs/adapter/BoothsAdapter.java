/*
 * Shows booths with their name, booth number, hall name and logo. For model types 2 and 3 it also
 * shows a location icon that hands the row's item to a LocationCheckListener. The constructor
 * fixes the model type, and setData supplies the data list. setData must run before the adapter is
 * attached because getCount reads the list directly. getView recycles rows through a ViewHolder
 * kept in the view's tag.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

public class BoothsAdapter extends BaseAdapter {
	public ArrayList<FindBoothsResponse.BoothsListData> data = null;

	public void setData(ArrayList<FindBoothsResponse.BoothsListData> data) {
		this.data = data;
	}
	
	public ImageLoader imageLoader;
	private int MODEL_TYPE = 0;
	public BoothsAdapter(int modeltype) {
		MODEL_TYPE = modeltype;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		ViewHolder viewHolder = null;
		if (paramView == null) {
			viewHolder = new ViewHolder();
			paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.common_item_booths_list, paramViewGroup, false);
			viewHolder.booths_companyName = (TextView)paramView.findViewById(R.id.find_booths_companyName);
			viewHolder.find_booths_logo  = (ImageView) paramView.findViewById(R.id.find_booths_logo);
			viewHolder.find_booths_location  = (ImageView) paramView.findViewById(R.id.find_booths_location);
			viewHolder.find_booths_hall_number = (TextView)paramView.findViewById(R.id.find_booths_hall_number);
			viewHolder.find_booths_booths_number = (TextView)paramView.findViewById(R.id.find_booths_booths_number);
			viewHolder.booths_booths_layout = (LinearLayout)paramView.findViewById(R.id.booths_booths_layout);
			paramView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)paramView.getTag();
		}
		
		viewHolder.booths_companyName.setText(data.get(position).Name);
		
		// The booth number goes into find_booths_hall_number, which is hidden only when BoothNum
		// is exactly the empty string. A null value counts as present and leaves the view shown.
		if (!"".equals(data.get(position).BoothNum)) {
			viewHolder.find_booths_hall_number.setVisibility(View.VISIBLE);
			viewHolder.find_booths_hall_number.setText(data.get(position).BoothNum);
		} else {
			viewHolder.find_booths_hall_number.setVisibility(View.GONE);
		}
		
		// Likewise, HallName goes into find_booths_booths_number, and its whole surrounding layout
		// is hidden when HallName is empty.
		if (!"".equals(data.get(position).HallName)) {
			viewHolder.booths_booths_layout.setVisibility(View.VISIBLE);
			viewHolder.find_booths_booths_number.setText(data.get(position).HallName);
		} else {
			viewHolder.booths_booths_layout.setVisibility(View.GONE);
		}
		
		// The logo uses common_no_img_logo in its display options and AnimateFirstDisplayListener
		// as the load listener.
		imageLoader.displayImage(data.get(position).Logo,  viewHolder.find_booths_logo, ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo), new AnimateFirstDisplayListener());
		
		// the location icon is only offered in model types 2 and 3
		if(MODEL_TYPE == 2 || MODEL_TYPE == 3){
			
			// The icon shows only when Coordinate is non-empty. Otherwise it is hidden, because a
			// recycled row may still be showing it.
			if(!StringUtils.isEmpty(data.get(position).Coordinate)&&!StringUtils.isEmpty(data.get(position).Coordinate)){
				viewHolder.find_booths_location.setVisibility(View.VISIBLE);
				// The item is stored in the icon's tag so that a click reads whichever entry the
				// row shows now, even after the row is recycled.
				viewHolder.find_booths_location.setTag(data.get(position));
				viewHolder.find_booths_location.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FindBoothsResponse.BoothsListData item= (FindBoothsResponse.BoothsListData)v.getTag();
						// locationCheckListener must be set through setLocationCheckListener
						// before the icon is clicked, or this call throws NullPointerException.
						locationCheckListener.checkBoothsLocation(item);
					}
				});
			}else{
				viewHolder.find_booths_location.setVisibility(View.GONE);
			}
			
		}else{
			viewHolder.find_booths_location.setVisibility(View.GONE);
		}
		
		return paramView;
	}

	class ViewHolder {
		public TextView booths_companyName;
		public ImageView find_booths_logo;
		public TextView find_booths_hall_number;
		public TextView find_booths_booths_number;
		public LinearLayout booths_booths_layout;
		public ImageView find_booths_location;
	}
	
	public void setLocationCheckListener(LocationCheckListener listener) {
		this.locationCheckListener = listener;
	}

	public interface LocationCheckListener {
		public void checkBoothsLocation(FindBoothsResponse.BoothsListData item);
	}
	
	private LocationCheckListener locationCheckListener;

}

/*
 * Feeds home entries into a list, drawing even rows and odd rows with two alternative blocks held
 * in the same inflated item. setData stores the response and fetches the shared ImageLoader. It
 * must be called before the adapter is attached, since getCount, getItem and getView all read
 * response.homeList. getView recycles rows through a ViewHolder kept in the view's tag and fills
 * it from the entry at that position.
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
import com.brinelio.findfairs.analysis.HomeDataResponse;

import java.util.Locale;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.TimeUtil;

public class AppHomeAdapter extends BaseAdapter {

	public ImageLoader imageLoader;
	
	public HomeDataResponse response = null;
	
	/**
	 * Replaces the whole data set. A list already on screen redraws only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setData(HomeDataResponse response) {
		this.response = response;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return response.homeList.size();
	}

	@Override
	public Object getItem(int position) {
		return response.homeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an entry's id changes if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		
		ViewHolder viewHolder = null;
		// A new row is inflated only when the list has no view to recycle. Otherwise the holder
		// saved in the tag is reused, which is why every field below is set again on each call.
		if (paramView == null) {
			viewHolder = new ViewHolder();
			paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.include_app_home_item, paramViewGroup, false);
			viewHolder.app_home_single_ll = (LinearLayout)paramView.findViewById(R.id.app_home_single_ll);
			viewHolder.app_home_single_left_iv = (ImageView)paramView.findViewById(R.id.app_home_single_left_iv);
			viewHolder.app_home_single_exponame_tv = (TextView)paramView.findViewById(R.id.app_home_single_exponame_tv);
			viewHolder.app_home_single_expoadd_tv = (TextView)paramView.findViewById(R.id.app_home_single_expoadd_tv);
			viewHolder.app_home_single_expodate_tv = (TextView)paramView.findViewById(R.id.app_home_single_expodate_tv);
			viewHolder.app_home_dual_ll = (LinearLayout)paramView.findViewById(R.id.app_home_dual_ll);
			viewHolder.app_home_dual_right_iv = (ImageView)paramView.findViewById(R.id.app_home_dual_right_iv);
			viewHolder.app_home_dual_exponame_tv = (TextView)paramView.findViewById(R.id.app_home_dual_exponame_tv);
			viewHolder.app_home_dual_expoadd_tv = (TextView)paramView.findViewById(R.id.app_home_dual_expoadd_tv);
			viewHolder.app_home_dual_expodate_tv = (TextView)paramView.findViewById(R.id.app_home_dual_expodate_tv);
			paramView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)paramView.getTag();
		}
		
		// The date text joins the start date and end date, each formatted by its own TimeUtil
		// helper, with a hyphen. If either call throws, the row shows an empty date.
		String strDT = "";
		try {
			strDT = String.format(Locale.ENGLISH, "%s-%s",
					TimeUtil.getDateDotStrFromString(response.homeList.get(position).StartDate),
					TimeUtil.getMonthDayDotStrFromString(response.homeList.get(position).EndDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Even positions such as 0 and 2 give 0 and show the single block with its left image.
			// Odd positions such as 1 and 3 give 1 and show the dual block with its right image.
			// Both visibilities are set each time because a recycled view may still carry the
			// other block's state.
			if (position%2 != 1) {
				viewHolder.app_home_single_ll.setVisibility(View.VISIBLE);
				viewHolder.app_home_dual_ll.setVisibility(View.GONE);
				imageLoader.displayImage(response.homeList.get(position).Logo,  viewHolder.app_home_single_left_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
				viewHolder.app_home_single_exponame_tv.setText(response.homeList.get(position).Name);
				viewHolder.app_home_single_expoadd_tv.setText(response.homeList.get(position).Hall);
				viewHolder.app_home_single_expodate_tv.setText(strDT);
			}
			else {
				viewHolder.app_home_single_ll.setVisibility(View.GONE);
				viewHolder.app_home_dual_ll.setVisibility(View.VISIBLE);
				imageLoader.displayImage(response.homeList.get(position).Logo,  viewHolder.app_home_dual_right_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
				viewHolder.app_home_dual_exponame_tv.setText(response.homeList.get(position).Name);
				viewHolder.app_home_dual_expoadd_tv.setText(response.homeList.get(position).Hall);
				viewHolder.app_home_dual_expodate_tv.setText(strDT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return paramView;
	}
	
	/**
	 * Caches the child views of both blocks so that findViewById runs only once per inflated row.
	 */
	static final class ViewHolder {
		private LinearLayout app_home_single_ll;
		private ImageView app_home_single_left_iv;
		private TextView app_home_single_exponame_tv;
		private TextView app_home_single_expoadd_tv;
		private TextView app_home_single_expodate_tv;
		
		private LinearLayout app_home_dual_ll;
		private ImageView app_home_dual_right_iv;
		private TextView app_home_dual_exponame_tv;
		private TextView app_home_dual_expoadd_tv;
		private TextView app_home_dual_expodate_tv;
	}
	
	public void setLocationCheckListener(LocationCheckListener listener) {
		this.locationCheckListener = listener;
	}

	public interface LocationCheckListener {
		public void checkBoothsLocation(FindBoothsResponse.BoothsListData item);
	}
	
	private LocationCheckListener locationCheckListener;
}

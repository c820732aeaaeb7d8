/*
 * Shows a booth list in a supplied ListView through a BoothsAdapter, and when identification is 2
 * it also adds a header row of hall tags. Tapping a hall tag turns that tag blue and the others
 * grey, then reports the hall's name and ID to the registered FindExhibitorsHallCheckListener. A
 * booth location check raised by the adapter goes straight through to the same listener. All views
 * are built once in the constructor, so the listener can be set afterwards, but it must be set
 * before any tap or location check reaches it.
 */
package com.brinelio.findfairs.navi;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.BoothsAdapter;
import com.brinelio.findfairs.analysis.FindBoothsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 展位列表，可带展馆选择头部
 */
public class MapFindExhibitors implements BoothsAdapter.LocationCheckListener {
	private LinearLayout booths_hlistView;
	private LinearLayout booths_caption;// 展位头部
	private Context context;
	private ListView exhibitorsListView;
	/**
	 * Used only when the BoothsAdapter is created in initView, so a change after construction has
	 * no effect.
	 */
	private int MODEL_TYPE = 0;
	private BoothsAdapter boothsAdapter;
	private FindExhibitorsHallCheckListener findExhibitorsHallCheckListener;
	private int identification;
	private ArrayList<FindBoothsResponse.BoothsListData> naviBoothsList; 
	private ArrayList<FindBoothsResponse.HallListData> naviHallList;
	/**
	 * Hall tag TextViews in the order they were created. A tag's position here equals its setTag
	 * index and its index in naviHallList, and the click handler relies on all three matching.
	 */
	private List<TextView> textList = new ArrayList<TextView>();

	public MapFindExhibitors(Context context, ListView exhibitorsListView,
			 ArrayList<FindBoothsResponse.BoothsListData> findBoothsResponse_BoothsListData, 
			 ArrayList<FindBoothsResponse.HallListData> findBoothsResponse_HallListData,
			int identification, final int MODEL_TYPE) {
		this.context = context;
		this.exhibitorsListView = exhibitorsListView;
		this.naviHallList = findBoothsResponse_HallListData;
		this.naviBoothsList = findBoothsResponse_BoothsListData;
		this.identification = identification;
		this.MODEL_TYPE = MODEL_TYPE;

		initView();
	}

	private void initView() {
		boothsAdapter = new BoothsAdapter(MODEL_TYPE);
		boothsAdapter.setLocationCheckListener(this);
		// Only identification 2 gets the hall header; every other value, including values above 3,
		// shows just the booths.
		if (identification == 2) {
			View headerView = LayoutInflater.from(context).inflate(
					R.layout.header_fragment_booths, null);
			booths_hlistView = (LinearLayout) headerView
					.findViewById(R.id.booths_caption_select);
			booths_caption = (LinearLayout) headerView
					.findViewById(R.id.booths_caption);
			// The header is filled and added before setAdapter, because on older Android versions
			// ListView rejects a header added after an adapter is set.
			bindBoothGroup();
			exhibitorsListView.addHeaderView(headerView);
			boothsAdapter.setData(naviBoothsList);
			exhibitorsListView.setAdapter(boothsAdapter);
		} else if (identification > 3) {
			boothsAdapter.setData(naviBoothsList);
			exhibitorsListView.setAdapter(boothsAdapter);

		} else {
			boothsAdapter.setData(naviBoothsList);
			exhibitorsListView.setAdapter(boothsAdapter);
		}
	}

	/** 生成一个展馆标签，点击后高亮并通知监听 */
	private View getBoothItem(final String name, final int flag) {
		LinearLayout.LayoutParams params = null;
		LinearLayout linearLayout;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(context);
		// The spaces on each side widen the tag around its name.
		textView.setText("  " + name + "  ");
		// 设置标签tag
		textView.setTag(flag);
		// 设置字体居中
		textView.setGravity(Gravity.CENTER);
		// The first hall (flag 0) starts highlighted, but no listener call is made for it until it
		// is tapped.
		if (flag == 0) {
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.common_tag_blue);
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setBackgroundResource(R.drawable.common_tag_grey);
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the index from bindBoothGroup. For example, tapping the third hall
				// gives tag 2, which turns textList entry 2 blue and reports naviHallList.get(2).
				final Integer tag = (Integer) v.getTag();
				for (int i = 0; i < textList.size(); i++) {
					TextView tv = textList.get(i);
					if (i == tag) {
						tv.setTextColor(context.getResources().getColor(R.color.white));
						tv.setBackgroundResource(R.drawable.common_tag_blue);
						// Padding is set again after each background change, because setting a
						// background resource can replace the view's padding with the drawable's.
						tv.setPadding(10, 10, 10, 10);
					} else {
						tv.setTextColor(context.getResources().getColor(R.color.black));
						tv.setBackgroundResource(R.drawable.common_tag_grey);
						tv.setPadding(10, 10, 10, 10);
					}
				}	
				findExhibitorsHallCheckListener.exhibitorsHallCheck(naviHallList
						.get(tag).HallNumName, naviHallList
						.get(tag).HallNumID);	
			}
		});
		textList.add(textView);
		// 设置textview之间的间距
		textView.setPadding(10, 10, 10, 10);
		linearLayout.addView(textView);
		// 设置textview之间的间距
		TextView categoryTextView = new TextView(context);
		categoryTextView.setPadding(5, 0, 0, 0);
		linearLayout.addView(categoryTextView);
		return linearLayout;
	}

	/** 展位列表顶部的展馆标签 */
	private void bindBoothGroup() {
		// With no halls, the whole caption block is hidden, but the header view is still added to
		// the list.
		if (naviHallList.size() == 0) { //服务端数据没有为hall
			booths_caption.setVisibility(View.GONE);
		} else {
			// Old tags are cleared from the row first, then one tag is added per hall, with the
			// hall's position as its flag.
			booths_hlistView.removeAllViews();
			int i = 0;
			for (FindBoothsResponse.HallListData temp : naviHallList) {
				booths_hlistView.addView(getBoothItem(temp.HallNumName, i));
				i++;
			}
		}
	}

	/** 展位查找定位 */
	@Override
	public void checkBoothsLocation(FindBoothsResponse.BoothsListData boothsListData) {
		// Passes the adapter's booth straight to the outer listener without changing it.
		findExhibitorsHallCheckListener.checkBoothsLocation(boothsListData);

	}

	/** 馆点击监听 */
	public interface FindExhibitorsHallCheckListener {
		/**
		 * Receives the tapped hall's HallNumName and HallNumID.
		 */
		void exhibitorsHallCheck(String hallNumName, String hallNumID);

		/**
		 * Receives the booth row forwarded from BoothsAdapter's location check.
		 */
		void checkBoothsLocation(FindBoothsResponse.BoothsListData boothsListData);

	}

	public void setFindExhibitorsHallCheckListener(
			FindExhibitorsHallCheckListener findExhibitorsHallCheckListener) {
		this.findExhibitorsHallCheckListener = findExhibitorsHallCheckListener;
	}
}

/*
 * Shows three lists of the user's records (fairs, exhibitors, exhibits) as pages of a swipeable
 * pager, under three header labels and an underline that slides beneath the selected label.
 * initView builds the three ListViews, wires the pager, then sends three requests with vt 2, 3 and
 * 4, tagged with task IDs 105, 106 and 107. onTaskFinished parses the JSON for each ID, appends
 * the items to that tab's backing list and binds that tab's adapter and item-click listener.
 * Header clicks move the pager; page changes recolor the labels and animate the underline. Item
 * clicks open the fair, exhibitor or product screen for the tapped record.
 */
package com.brinelio.findfairs.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.FavoriteAdapter;
import com.brinelio.findfairs.analysis.FavorFairResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ViewPageCpmpat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;

/**
 * 收藏
 */
public class FavorActivity extends BaseNoTitleActivity {
	private RelativeLayout favor_back;
	private TextView headFairs;
	private TextView headExhibitors;
	private TextView headExhibit;

	/**
	 * Kept as a field so onDestroy can cancel the last underline animation.
	 */
	private TranslateAnimation animation;
	private View favor_view_line;

	private ViewPageCpmpat mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private MyPagerAdapter myPagerAdapter;
	/**
	 * One adapter per tab, fixed to its tab's type at construction.
	 */
	private FavoriteAdapter fairsAdapter = new FavoriteAdapter(FavoriteAdapter.FAVOR_TYPE_FAIRS);
	private FavoriteAdapter exhibitorsAdapter = new FavoriteAdapter(FavoriteAdapter.FAVOR_TYPE_EXHIBITORS);
	private FavoriteAdapter exhibitAdapter = new FavoriteAdapter(FavoriteAdapter.FAVOR_TYPE_EXHIBIT);
	/**
	 * Backing lists for the three tabs, in the same order as the pager pages; this code only
	 * appends to them and never clears them.
	 */
	private List<FavorFairResponse> fairRecords = new ArrayList<FavorFairResponse>();
	private List<FavorFairResponse> exhibitorMembers = new ArrayList<FavorFairResponse>();
	private List<FavorFairResponse> exhibits = new ArrayList<FavorFairResponse>();

	/**
	 * Stays 0 until onWindowFocusChanged measures the first label, so it also serves as the
	 * measured-yet flag.
	 */
	private int arrowwidth = 0;
	/**
	 * Horizontal distance between the first two labels; tab n sits n times this far from the first
	 * label.
	 */
	private int views_spacing = 0;
	/**
	 * Index of the tab the underline currently sits under; refreshPos animates away from it.
	 */
	private int showfavortype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favor);
		initView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void LoadData() {
		// Only the vt 2 request shows the loading dialog, but onTaskFinished removes the dialog on
		// whichever response arrives first.
		getData(2);
		getData(3);
		getData(4);
	}

	/**
	 * Maps vt to a task ID (2 to 105, 3 to 106, 4 to 107) and always asks for page 1 with up to 50
	 * items; any other value builds the parameters but sends nothing.
	 */
	private void getData( int favoriteType) {
		if (favoriteType == 2) {
			showLoadingDialog();
		}
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("account/getrecentvisit.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("uid", UserInfo.getUserID(this));
		map.put("pagecount", 50 + "");
		map.put("pageindex", 1 + "");
		map.put("vt", favoriteType + "");
		paramsType.setMap(map);

		if (favoriteType == 2) {
			runBaseTask(paramsType, 105, this);
		} else if (favoriteType == 3) {
			runBaseTask(paramsType, 106, this);
		} else if (favoriteType == 4) {
			runBaseTask(paramsType, 107, this);
		}
	}

	protected void initView() {
		favor_back = (RelativeLayout) this.findViewById(R.id.favor_back);
		favor_back.setOnClickListener(this);

		headFairs = (TextView) this.findViewById(R.id.favor_head_Fairs);
		headFairs.setOnClickListener(this);

		headExhibitors = (TextView) this
				.findViewById(R.id.favor_head_Exhibitors);
		headExhibitors.setOnClickListener(this);

		headExhibit = (TextView) this.findViewById(R.id.favor_head_Exhibit);
		headExhibit.setOnClickListener(this);

		LayoutInflater mInflater = getLayoutInflater();
		// Each inflate makes a separate tree of the same layout, and each tab takes a ListView
		// with a different ID from its tree, so the layout must hold all three IDs.
		View view = mInflater.inflate(R.layout.common_item_favorite1, null);
		View view1 = mInflater.inflate(R.layout.common_item_favorite1, null);
		View view2 = mInflater.inflate(R.layout.common_item_favorite1, null);

		listViews = new ArrayList<View>();

		// Only the ListViews go into the pager; they still have their inflated parents, which
		// instantiateItem handles.
		listViews.add(view.findViewById(R.id.favor_list));
		listViews.add(view1.findViewById(R.id.favor_list1));
		listViews.add(view2.findViewById(R.id.favor_list2));

		myPagerAdapter = new MyPagerAdapter(listViews);
		mPager = (ViewPageCpmpat) this.findViewById(R.id.favor_viewpager);
		mPager.setCurrentItem(0);
		mPager.setAdapter(myPagerAdapter);
		mPager.setOnPageChangeListener(onPageChangeListener);

		headFairs = (TextView) this.findViewById(R.id.favor_head_Fairs);
		headFairs.setOnClickListener(this);

		headExhibitors = (TextView) this
				.findViewById(R.id.favor_head_Exhibitors);
		headExhibitors.setOnClickListener(this);

		headExhibit = (TextView) this.findViewById(R.id.favor_head_Exhibit);
		headExhibit.setOnClickListener(this);
		favor_view_line = findViewById(R.id.favor_view_line);

		// The initial colors match page 0 and must stay in step with onPageSelected.
		headFairs.setTextColor(getResources().getColor(R.color.frame_red));
		headExhibitors.setTextColor(getResources().getColor(R.color.black));
		headExhibit.setTextColor(getResources().getColor(R.color.black));

		// With showfavortype and views_spacing both 0, this starts a zero-distance animation at
		// offset 0.
		refreshPos(0);
		LoadData();

	}

	/**
	 * ViewPager的适配器，页面不销毁，重复使用
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The three ListViews in tab order; getItemView lets onTaskFinished reach a tab's list
		 * whether or not that page is on screen.
		 */
		List<View> viewLists;
		View itemView;

		public MyPagerAdapter(List<View> list) {
			viewLists = list;// 构造方法，参数是页面的集合
		}

		public View getItemView(int i) {
			return viewLists.get(i);
		}

		@Override
		public int getCount() {
			return viewLists.size();// 返回页面的个数
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, so a view still attached elsewhere (its inflated
			// tree or an earlier container) is detached before being added. The view itself is
			// returned as the page key, which isViewFromObject compares by identity.
			itemView = viewLists.get(position);
			try {
				if (itemView.getParent() == null) {
					container.addView(itemView, 0);
				} else {
					((ViewGroup) itemView.getParent()).removeView(itemView);
					container.addView(itemView, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return itemView;
		}

		/**
		 * Nothing is removed here, so pages stay attached once created and their lists keep their
		 * adapters.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Moves the underline from the old tab's offset to the new one. Example: views_spacing 200 and
	 * a move from tab 0 to tab 2 translates from 0 to 400 px over 300 ms, and setFillAfter keeps
	 * it at 400. Tab 2's offset is twice the spacing of the first two labels.
	 */
	private void refreshPos(int type) {
		animation = new TranslateAnimation(views_spacing * showfavortype,
				views_spacing * type, 0, 0);
		Log.i("ubai--spacing-old-new", views_spacing + "////" + showfavortype
				+ "////" + type);
		showfavortype = type;

		animation.setFillAfter(true);
		animation.setDuration(300);
		// 启动动画
		favor_view_line.startAnimation(animation);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Widths and positions are 0 before layout, so measuring waits for the first focus change;
		// once arrowwidth is non-zero this block does not run again.
		if (arrowwidth == 0) {
			arrowwidth = headFairs.getWidth();
			views_spacing = headExhibitors.getLeft() - headFairs.getLeft();

			ViewGroup.LayoutParams para = favor_view_line.getLayoutParams();
			para.width = arrowwidth;
			favor_view_line.setLayoutParams(para);

			// Sets the underline's base position under the first label; refreshPos translations
			// are relative to it.
			favor_view_line.setX(headFairs.getLeft());
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0 and 1 are matched explicitly; any other position is treated as the third
			// tab.
			if (position == 0) {
				headFairs.setTextColor(getResources().getColor(
						R.color.frame_red));
				headExhibitors.setTextColor(getResources().getColor(
						R.color.black));
				headExhibit.setTextColor(getResources().getColor(R.color.black));
				refreshPos(position);
			} else if (position == 1) {
				headFairs
						.setTextColor(getResources().getColor(R.color.black));
				headExhibitors.setTextColor(getResources().getColor(
						R.color.frame_red));
				headExhibit
						.setTextColor(getResources().getColor(R.color.black));
				refreshPos(position);
			} else {
				headFairs
						.setTextColor(getResources().getColor(R.color.black));
				headExhibitors.setTextColor(getResources().getColor(
						R.color.black));
				headExhibit.setTextColor(getResources().getColor(
						R.color.frame_red));
				refreshPos(position);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.favor_head_Fairs:
			// Header clicks only move the pager; recoloring and the underline move happen in
			// onPageSelected.
			mPager.setCurrentItem(0);
			break;
		case R.id.favor_head_Exhibitors:
			mPager.setCurrentItem(1);
			break;
		case R.id.favor_head_Exhibit:
			mPager.setCurrentItem(2);
			break;
		case R.id.favor_back:
			ViewUtils.finish(this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (animation != null)
			animation.cancel();
	}

	AdapterView.OnItemClickListener onItemFairsClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The tab ListViews have no header views, so the click position indexes the backing
			// list directly.
			FavorFairResponse subitem = fairRecords.get(position);
			ViewUtils.startActivity(
					FavorActivity.this,
					FairHomeActivity
							.getIntent(FavorActivity.this, subitem
									.ExpoID, "39"));

		}
	};
	AdapterView.OnItemClickListener onItemExhibitorsClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			FavorFairResponse exhibitorResponse = exhibitorMembers.get(position);

			// The numeric IDs are turned into strings by concatenation with an empty string.
			ViewUtils.startActivity(
					FavorActivity.this,
					ExhibitorsHomeActivity.getIntent(FavorActivity.this,
							""+exhibitorResponse.BoothID,
							""+exhibitorResponse.ExpoID, "39"));

		}
	};
	AdapterView.OnItemClickListener onItemExhibitClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			FavorFairResponse exhibitResponse = exhibits.get(position);

			ViewUtils.startActivity(
					FavorActivity.this,
					ProductHomeActivity.getIntent(FavorActivity.this,
							""+exhibitResponse.BoothProductID,
							""+exhibitResponse.ExpoID, "39"));

		}
	};

	@Override
	public void onTaskFinished(Object taskResponse, int taskID) {
		super.onTaskFinished(taskResponse, taskID);
		// The dialog is removed on every response, whichever task ID it carries.
		removeLoadingDialog();
		FavorFairResponse favorFairResponse;
		switch (taskID) {
		case 105:
			String response = taskResponse.toString();
			favorFairResponse = FavorFairResponse
					.getObjectFromJson(response);
			if (favorFairResponse.HasError()) {
				showToast(FavorActivity.this,getErrorStr(favorFairResponse.getErrCode()));
			} else {
				// The fairs tab binds its adapter only when items came back; the other two tabs
				// bind even for an empty list.
				if (favorFairResponse.itemList.size() > 0) {
					fairRecords.addAll(favorFairResponse.itemList);
					fairsAdapter.setDataFairs(fairRecords);
					((ListView) myPagerAdapter.getItemView(0))
					.setAdapter(fairsAdapter);
					((ListView) myPagerAdapter.getItemView(0))
					.setOnItemClickListener(onItemFairsClickListener);
				}
			}
			break;
		case 106:
			String response1 = taskResponse.toString();
			favorFairResponse = FavorFairResponse
					.getObjectFromJson(response1);
			if (favorFairResponse.HasError()) {
				showToast(FavorActivity.this,getErrorStr(favorFairResponse.getErrCode()));
			} else {
					exhibitorMembers.addAll(favorFairResponse.itemList);
					exhibitorsAdapter.setDataExhibitors(exhibitorMembers);
					((ListView) myPagerAdapter.getItemView(1))
					.setAdapter(exhibitorsAdapter);
					((ListView) myPagerAdapter.getItemView(1))
					.setOnItemClickListener(onItemExhibitorsClickListener);
			}
			break;
		case 107:
			String response2 = taskResponse.toString();
			favorFairResponse = FavorFairResponse
					.getObjectFromJson(response2);
			if (favorFairResponse.HasError()) {
				showToast(FavorActivity.this,getErrorStr(favorFairResponse.getErrCode()));
			} else {
					exhibits.addAll(favorFairResponse.itemList);
					exhibitAdapter.setDataExhibit(exhibits);
					((ListView) myPagerAdapter.getItemView(2))
					.setAdapter(exhibitAdapter);
					((ListView) myPagerAdapter.getItemView(2))
					.setOnItemClickListener(onItemExhibitClickListener);
			}
			break;
		}

	}

	/**
	 * An empty code becomes 0; any other value goes through Integer.parseInt, which throws
	 * NumberFormatException if it is not a number. Example: "12" looks up code 12. A null lookup
	 * result falls back to the socket error string; otherwise the message is looked up again and
	 * returned.
	 */
	private String getErrorStr(String errCode) {
		int code = 0;
		if (errCode.equals("")) {
			code = 0;
		} else {
			code = Integer.parseInt(errCode);
		}
		String errorMessage = GetErrorStringByCode
				.showErrorString(FavorActivity.this, code);
		if (errorMessage != null) {
			errorMessage = GetErrorStringByCode.showErrorString(
					FavorActivity.this, code);
		} else {

			errorMessage = getString(R.string.error_socket_error);
		}
		return errorMessage;
	}
}

/*
 * Shows a two-page swipeable screen for one fair: the first page holds the fair's logo, name,
 * introduction, time, hall and address, and the second holds the owner's logo, name and
 * introduction. Callers build the launch Intent with getIntent, and initViews reads its extras
 * back, inflates both pages, wires the tab labels and pager, and calls getDate to request the
 * introduction. onTaskFinished parses the reply for task 32 and fills both pages through
 * setDateview. A tab click or a swipe ends in refreshPos, which recolors the labels and slides the
 * underline between positions measured in onWindowFocusChanged.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FairInfoResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

/**
 * 展会信息（左右滑动viewpager）
 */
public class FairIntroduceActivity extends BaseNoTitleActivity {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager fair_introduce_viewpager; //viewPager滑动
	private List<View> listViews; //view集合传入
	private MyPagerAdapter myPagerAdapter; //适配器
	private TextView fair_introduce_Fairs; //展会
	private TextView fair_introduce_Exhibitors; //展商
	private View fair_introduce_view; //水平线的view
	/**
	 * Also serves as the not-yet-measured flag: while it is 0, onWindowFocusChanged reads the tab
	 * positions and widths.
	 */
	private int startpoint; //开始的位置
	private int endpoint; //结束的位置
	private RelativeLayout fair_introduce_back; //返回
	private int leftwidth; //用于动画的长度
	private int rightwidth; //用于动画的长度
	private TranslateAnimation animation; //移动

	private ImageView faiinfo_list1_img; //顶部图片
	private TextView fairinfo_list1_name; //名字
	private TextView fairinfo_list1_fairintro; //展会介绍
	private TextView fairinfo_list1_time; //时间
	private TextView fairinfo_list1_hall; //大厅
	private TextView fairinfo_list1_add; //地址

	private ImageView fairinfo_list_owner_img; //底部图片
	private TextView fairinfo_list_owner_name; //名字
	private TextView fairinfo_list_owner_fairintro; //底部展会介绍

	private static final String EXPOID = "EXPOID"; //展会id
	private static final String TIME = "TIME"; //时间
	private static final String HALL = "HALL"; //大厅
	private static final String ADD = "ADD"; //地址
	private String expoid;
	
	private String time;
	private String hall;
	private String add;

	/**
	 * 获取该类的Intent
	 * 
	 * @param ExpoId
	 *            展会ID
	 * @return Intent
	 */
	public static Intent getIntent(Context context, String ExpoId,String time,String hall,String add) {
		// Each extra is stored under one of the key constants above, and initViews reads them back
		// with the same keys.
		Intent intent = new Intent();
		intent.setClass(context, FairIntroduceActivity.class);
		intent.putExtra(EXPOID, ExpoId);
		intent.putExtra(TIME,time);
		intent.putExtra(HALL,hall);
		intent.putExtra(ADD,add);
		return intent;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fair_introduce);
		initViews();
	}

	/**
	 * 加载数据
	 */
	private void getDate() {
		showLoadingDialog();
		ParamsType type = new ParamsType();
		type.setApiLevel(4);
		type.setHttpMethod("GET");
		type.setHttpUrl("fairs/getfairsintroduction.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("eid", expoid);
		map.put("culture", AppConfig.CULTURE);
		type.setMap(map);
		// The id 32 is the one onTaskFinished matches, so both places must change together.
		runBaseTask(type, 32, this);
	}

	@Override
	protected void initViews() {
		// time, hall and add are only shown as text; the server request uses expoid alone.
		expoid = getIntent().getStringExtra(EXPOID);
		time = getIntent().getStringExtra(TIME);
		add = getIntent().getStringExtra(ADD);
		hall = getIntent().getStringExtra(HALL);
		fair_introduce_Fairs = (TextView) findViewById(R.id.fair_introduce_Fairs);
		fair_introduce_Fairs.setOnClickListener(this);
		fair_introduce_Exhibitors = (TextView) findViewById(R.id.fair_introduce_Exhibitors);
		fair_introduce_Exhibitors.setOnClickListener(this);
		fair_introduce_viewpager = (ViewPager) findViewById(R.id.fair_introduce_viewpager);
		fair_introduce_back = (RelativeLayout) findViewById(R.id.introduce_back);
		fair_introduce_back.setOnClickListener(this);
		fair_introduce_view = findViewById(R.id.fair_introduce_view);
		
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.activity_fairinfo_list_fair,
				null);
		faiinfo_list1_img = (ImageView) view.findViewById(R.id.faiinfo_list1_img);
		fairinfo_list1_name = (TextView) view.findViewById(R.id.fairinfo_list1_name);
		fairinfo_list1_fairintro = (TextView) view.findViewById(R.id.fairinfo_list1_fairintro);
		fairinfo_list1_time = (TextView) view.findViewById(R.id.fairinfo_list1_time);
		fairinfo_list1_hall = (TextView) view.findViewById(R.id.fairinfo_list1_hall);
		fairinfo_list1_add = (TextView) view.findViewById(R.id.fairinfo_list1_add);
		View view1 = mInflater.inflate(R.layout.activity_fairinfo_list_owner, null);
		fairinfo_list_owner_img = (ImageView) view1.findViewById(R.id.fairinfo_list_owner_img);
		fairinfo_list_owner_name = (TextView) view1.findViewById(R.id.fairinfo_list_owner_name);
		fairinfo_list_owner_fairintro = (TextView) view1.findViewById(R.id.fairinfo_list_owner_fairintro);
		// The list order fixes the page indexes: 0 is the fair page and 1 is the owner page,
		// matching the tab handling in onClick and refreshPos.
		listViews = new ArrayList<View>();
		listViews.add(view);
		listViews.add(view1);
		myPagerAdapter = new MyPagerAdapter(listViews);
		fair_introduce_viewpager.setCurrentItem(0);
		fair_introduce_viewpager.setAdapter(myPagerAdapter);
		fair_introduce_viewpager.setOnPageChangeListener(onPageChangeListener);
		// This runs before any measurement, so startpoint, endpoint and leftwidth are still 0: the
		// slide goes from 0 to 0 and the underline width is set to 0 until onWindowFocusChanged
		// sets the real values.
		refreshPos(0);

		getDate();
	}

	/**
	 * 刷新滑动条位置
	 */
	private void refreshPos(int type) {		
		// type is the selected page index; 0 selects the Fairs tab and any other value selects the
		// Exhibitors tab. For example, with Fairs at left 40 and Exhibitors at left 300, page 1
		// slides the underline from 0 to 260 px, and page 0 slides it from 260 back to 0.
		if (type == 0) {
			animation = new TranslateAnimation(endpoint - startpoint, 0, 0, 0);
			ViewGroup.LayoutParams params = fair_introduce_view.getLayoutParams();
			params.width = leftwidth;
			fair_introduce_view.setLayoutParams(params);
			fair_introduce_Fairs.setTextColor(getResources().getColor(
					R.color.frame_red));
			fair_introduce_Exhibitors.setTextColor(getResources().getColor(
					R.color.black));
		} else {
			animation = new TranslateAnimation(0, endpoint - startpoint, 0, 0);
			ViewGroup.LayoutParams params = fair_introduce_view.getLayoutParams();
			params.width = rightwidth;
			fair_introduce_view.setLayoutParams(params);
			fair_introduce_Exhibitors.setTextColor(getResources().getColor(
					R.color.frame_red));
			fair_introduce_Fairs.setTextColor(getResources().getColor(
					R.color.black));
		}
		// setFillAfter keeps the underline at the end offset after the 300 ms slide instead of
		// snapping back to its X position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		fair_introduce_view.startAnimation(animation);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views have their final positions only after layout, so measuring happens here rather
		// than in onCreate. If the Fairs label really sits at left 0, the check passes again on
		// every focus change and repeats the measurement.
		if (startpoint == 0) {
			startpoint = fair_introduce_Fairs.getLeft();
			endpoint = fair_introduce_Exhibitors.getLeft();
			leftwidth = fair_introduce_Fairs.getWidth();
			rightwidth = fair_introduce_Exhibitors.getWidth();
			ViewGroup.LayoutParams params = fair_introduce_view.getLayoutParams();
			params.width = leftwidth;
			fair_introduce_view.setLayoutParams(params);
			// setX places the underline under the Fairs label; the translations in refreshPos are
			// offsets from this position.
			fair_introduce_view.setX(startpoint);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tab clicks only change the page; onPageSelected then calls refreshPos, so the underline
		// and colors follow the pager either way.
		switch (v.getId()) {
		case R.id.fair_introduce_Fairs:
			fair_introduce_viewpager.setCurrentItem(0);
			break;
		case R.id.fair_introduce_Exhibitors:
			fair_introduce_viewpager.setCurrentItem(1);
			break;
		case R.id.introduce_back:
			ViewUtils.finish(this);
			break;
		default:
			break;
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			refreshPos(position);
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Serves the two pre-inflated pages from a fixed list. destroyItem does nothing, so pages stay
	 * attached to the container and keep their filled-in content.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		View itemView;
		List<View> viewLists;

		public MyPagerAdapter(List<View> lists) {
			this.viewLists = lists;
		}

		public View getItemView(int position) {
			return viewLists.get(position);
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			itemView = viewLists.get(position);
			try {
				// A view that still has a parent cannot be added again, so it is detached first;
				// either way it is inserted at index 0.
				if(itemView.getParent()== null){
					container.addView(itemView, 0);
				}else{
					((ViewGroup)itemView.getParent()).removeView(itemView);
					container.addView(itemView, 0);
				}

			}catch (Exception e){
				e.printStackTrace();
			}
			return itemView;
		}

	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		String result = object.toString();
		FairInfoResponse  response;
		// The dialog is removed before the switch, so it closes for every task id, including
		// unmatched ones.
		removeLoadingDialog();
		switch (taskID) {
		case 32:
			response = FairInfoResponse.getObjectFromJson(result);
			// An error reply leaves both pages empty and only shows a toast built from the
			// server's error code.
			if (!response.HasError()) {
				setDateview(response);
			} else {
				showToast(this,getErrorStr(response.getErrCode()));
			}
			break;

		default:
			break;
		}
	}

	private void setDateview(FairInfoResponse response) {
		// The fair logo view is made visible only when a logo URL is present; otherwise it keeps
		// the visibility from its layout.
		if (!StringUtils.isEmpty(response.FairsLogo)) {
			faiinfo_list1_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(response.FairsLogo, faiinfo_list1_img,ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo), new AnimateFirstDisplayListener());
		}
		fairinfo_list1_name.setText(response.FairsName);
		fairinfo_list1_fairintro.setText(Html.fromHtml(response.FairIntro));
		// These three lines use the values passed in the launch Intent rather than fields from the
		// response.
		fairinfo_list1_time.setText(getString(R.string.msg_default_time) + " : " + time);
		fairinfo_list1_hall.setText(getString(R.string.exhibitor_num)
				+ hall);
		fairinfo_list1_add.setText(getString(R.string.hotels_address)
				+ add);
		fairinfo_list_owner_name.setText(response.OwnerName);
		fairinfo_list_owner_fairintro.setText(Html.fromHtml(response.OwnerIntro));
		// Unlike the fair logo, the owner logo is loaded without checking the URL, with
		// common_no_img_logo passed to getDisplayOptions.
		imageLoader.displayImage(response.OwnerLogo, fairinfo_list_owner_img,
				ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo), new AnimateFirstDisplayListener());
	}

	private String getErrorStr(String errCode) {
		int code;
		// An empty code maps to 0; any other text must parse as an integer, or parseInt throws
		// NumberFormatException.
		if (errCode.equals(""))
			code = 0;
		else
			code = Integer.parseInt(errCode);

		// When showErrorString has no text for the code, the generic socket error string is used
		// instead.
		return ((GetErrorStringByCode.showErrorString(this, code) != null) ? GetErrorStringByCode.showErrorString(this, code) : getString(R.string.error_socket_error));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any underline slide still running so it does not act on the view after the
		// activity is destroyed.
		if (animation != null) {
			animation.cancel();
		}
	}
}

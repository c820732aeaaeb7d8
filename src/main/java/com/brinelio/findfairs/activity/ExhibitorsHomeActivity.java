/*
 * Shows one exhibitor's home screen: a header above a grid of the exhibitor's products. The header
 * holds a 16:9 banner carousel, the logo, the name, the booth number and three action rows.
 * initView reads the booth id, expo id and source code from the launch Intent, builds the header
 * and binds the adapter to a shared product list, then calls getData to send request 57.
 * onTaskFinished parses the reply into response, fills the header through loadView and appends the
 * products to the list. Header clicks, product clicks and sharing all read that same response
 * object. The banner loop starts in onResume and stops in onStop and onDestroy.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.ExhibitorsHomeAdapter;
import com.brinelio.findfairs.analysis.ExhibitorsHomeResponse;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.navi.NaviActivity;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.UMShare;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.HeaderGridView;
import com.brinelio.findfairs.view.MyViewPager;
import com.brinelio.findfairs.view.SharePopupWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

/**
 * 参展单位主页
 *
 */
public class ExhibitorsHomeActivity extends BaseActivity implements
		SharePopupWindow.OnShareClickListener {

	private UMShareAPI mShareAPI;
	private String expoId;
	private ImageLoader imageLoader;

	// ==============声明广告控件===========
	private MyViewPager exhibitor_home_banner_vp;// 广告栏

	private ImageView exhibitor_home_companylogo_iv;// 公司logo
	private TextView exhibitor_home_companyname_tv;// 公司名称
	private TextView exhibitor_home_hall_tv;// 展位号

	private LinearLayout exhibitor_home_introduction_ll;// 公司简介
	private LinearLayout exhibitor_home_contact_ll;// 在线联络
	private LinearLayout exhibitor_home_loaction_ll;// 展位位置

	/**
	 * Starts as an empty object rather than null, so clicks made before the reply arrives read its
	 * unset fields. onTaskFinished replaces it wholesale with the parsed reply.
	 */
	private ExhibitorsHomeResponse response = new ExhibitorsHomeResponse();
	private HeaderGridView exhibitor_home_gridview;
	private ExhibitorsHomeAdapter productAdapter = new ExhibitorsHomeAdapter(
			this);
	/**
	 * The adapter holds this same list instance, set in initView. Products are therefore added to
	 * it in place and announced with notifyDataSetChanged, and onItemClick reads products from it
	 * by position.
	 */
	private ArrayList<ExhibitorsHomeResponse.ProductItemList> response_productlist = new ArrayList<ExhibitorsHomeResponse.ProductItemList>();// 品目

	/**
	 * Extra keys written by getIntent and read back in initView; the two sides must use the same
	 * keys.
	 */
	private static final String HOME_BID = "home_bid";
	private static final String HOME_EXPOID = "home_expoid";
	private static final String HOME_COMEFROM = "comefrom";
	private String bid;
	private String comefrom = "";
	/**
	 * Built from the logo URL in loadView. It is still null if sharing happens before a successful
	 * reply or if building it threw.
	 */
	private UMImage umimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_home);

		setTitle(getString(R.string.exhibitor_home_title));

		showLeftButton(R.drawable.common_back);
		showRightButton(R.drawable.common_share_icon);

		// Kept so that onActivityResult can forward share results to it.
		mShareAPI = UMShareAPI.get(this);

		initView();

	}

	@Override
	public void doRightButtonAction(View v) {
		super.doRightButtonAction(v);

		SharePopupWindow popWindow = new SharePopupWindow(this);
		popWindow.setOnShareClickListener(this);
		popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}

	/**
	 * Builds the launch Intent. bid is sent as the request's "bid" parameter. comefrom is also
	 * sent with the request and decides what the back key does in onKeyDown.
	 */
	public static Intent getIntent(Context context, String bid, String expoId,
			String comefrom) {
		Intent intent = new Intent();
		intent.setClass(context, ExhibitorsHomeActivity.class);

		intent.putExtra(HOME_BID, bid);
		intent.putExtra(HOME_EXPOID, expoId);
		intent.putExtra(HOME_COMEFROM, comefrom);

		return intent;
	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();

		bid = getIntent().getStringExtra(HOME_BID);
		comefrom = getIntent().getStringExtra(HOME_COMEFROM);
		expoId = getIntent().getStringExtra(HOME_EXPOID);

		exhibitor_home_gridview = (HeaderGridView) findViewById(R.id.exhibitor_home_gridview);
		// ========创建一个Headerview=====
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.include_exhibitor_heardview, null);

		// =======头部广告========
		exhibitor_home_banner_vp = (MyViewPager) headerView
				.findViewById(R.id.exhibitor_home_banner_vp);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exhibitor_home_banner_vp
				.getLayoutParams();
		int windowWidth = BaseActivity.SCREEN_WIDTH;
		// A SCREEN_WIDTH of 0 is treated as not yet known, so the width is read from the default
		// display instead.
		if (BaseActivity.SCREEN_WIDTH == 0) {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			windowWidth = mDisplay.getWidth();
		}
		// The integer division runs before the multiply and truncates. For example, width 1080
		// gives 1080/16 = 67, then 67*9 = 603 px, slightly under an exact 16:9 ratio.
		layoutParams.height = windowWidth / 16 * 9; // 16:9的比例显示图片。以屏幕宽为基准。
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		exhibitor_home_banner_vp.setLayoutParams(layoutParams);

		exhibitor_home_companylogo_iv = (ImageView) headerView
				.findViewById(R.id.exhibitor_home_companylogo_iv);
		exhibitor_home_companyname_tv = (TextView) headerView
				.findViewById(R.id.exhibitor_home_companyname_tv);
		exhibitor_home_hall_tv = (TextView) headerView
				.findViewById(R.id.exhibitor_home_hall_tv);

		exhibitor_home_introduction_ll = (LinearLayout) headerView
				.findViewById(R.id.exhibitor_home_introduction_ll);
		exhibitor_home_introduction_ll.setOnClickListener(this);

		exhibitor_home_contact_ll = (LinearLayout) headerView
				.findViewById(R.id.exhibitor_home_contact_ll);
		exhibitor_home_contact_ll.setOnClickListener(this);

		exhibitor_home_loaction_ll = (LinearLayout) headerView
				.findViewById(R.id.exhibitor_home_loaction_ll);
		exhibitor_home_loaction_ll.setOnClickListener(this);

		// Added with no data object and as non-selectable, so the header itself does not act as a
		// grid item.
		exhibitor_home_gridview.addHeaderView(headerView, null, false);

		productAdapter.setDataList(response_productlist, imageLoader);
		exhibitor_home_gridview.setAdapter(productAdapter);
		
		exhibitor_home_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The product id is turned into a string by concatenating it with "", and "34" is
				// passed as the source code for the product page.
				ViewUtils.startActivity(ExhibitorsHomeActivity.this,
						ProductHomeActivity.getIntent(ExhibitorsHomeActivity.this, response_productlist.get(position).BoothProductID+"", expoId, "34"));
			}
		});
		getData();
	}

	/**
	 * Only called after response has been replaced by a reply without errors, so its fields come
	 * from the server. The banner advances every 3000 ms.
	 */
	private void loadView() {

		exhibitor_home_banner_vp.setMyViewPager(response.companyImgList, 3000,
				true, true);

		imageLoader.displayImage(response.CompanyLogo,
				exhibitor_home_companylogo_iv,
				ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_img_logo),
				new AnimateFirstDisplayListener());

		exhibitor_home_companyname_tv.setText(response.CompanyName);
		exhibitor_home_hall_tv.setText(getString(R.string.edit_booth_num) + ":" + response.Booth);
		// Wrapped in try so that a failure to build the share image leaves umimage null while the
		// rest of the header still loads.
		try {
			umimage = new UMImage(this, response.CompanyLogo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("ubai", "ubai----1--onDestroy");
		// Stops the banner loop, then clears both the memory cache and the disc cache of the
		// shared ImageLoader singleton.
		exhibitor_home_banner_vp.stopADLoop();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	/*
	 * 获取数据
	 */
	private void getData() {
		// The dialog is removed in onTaskFinished, which does so before checking the task id.
		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("fairs/getboothhomedata.aspx");

		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("uid", UserInfo.getUserID(this));
		map.put("bid", bid);
		map.put("comefrom", comefrom);

		paramsType.setMap(map);
		// Task id 57 must match the case handled in onTaskFinished.
		runBaseTask(paramsType, 57, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ubai", "ubai----1--onResume");
		if (exhibitor_home_banner_vp != null) {
			exhibitor_home_banner_vp.startADLoop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("ubai", "ubai----1--onStop");
		if (exhibitor_home_banner_vp != null) {
			exhibitor_home_banner_vp.stopADLoop();
		}
	}

	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		String str = result.toString();
		switch (taskID) {
		case 57:
			response = ExhibitorsHomeResponse.getObjectFromJson(str);
			if (!response.HasError()) {
				loadView();

				// Appends instead of replacing, so each successful reply adds its products to
				// those already listed.
				response_productlist.addAll(response.productItemList);
				productAdapter.notifyDataSetChanged();

			} else {
				// getErrorStrOne returns the same network-error text whatever the code is.
				this.showToast(this, getErrorStrOne(response.getErrCode()));

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When comefrom is "21", back opens the fair home page and does not finish this screen.
		// Other keys are passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("21".equals(comefrom)) {// 返回到会展主页
				ViewUtils.startActivity(this,
						FairHomeActivity.getIntent(this, expoId, comefrom));
			} else {
				// Only the memory cache is cleared here; onDestroy clears both caches later.
				imageLoader.clearMemoryCache();
				ViewUtils.finish(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exhibitor_home_introduction_ll:// 公司简介
			ViewUtils
					.startActivity(
							this,
							ExhibitorsIntroduceActivity
									.getintent(
											this,
											response.CompanyLogo,
											response.CompanyName,
											response.CompanyAdd,
											response.CompanyIntroduction));

			break;

		case R.id.exhibitor_home_contact_ll:// 在线联络
			ViewUtils.startActivity(this,
					BoothsContactsActivity.getIntent(this, bid, expoId));
			break;

		case R.id.exhibitor_home_loaction_ll:// 展位位置

			// Without a coordinate no navigation starts; a toast is shown instead.
			if(StringUtils.isEmpty(response.Coordinate)){
				this.showToast(this, getString(R.string.map_find_path_notcompany));
				return;
			}
			
			// Copies the exhibitor's fields into the booth-list item shape that NaviActivity
			// receives. HallName is left empty.
			FindBoothsResponse.BoothsListData exhibitorData = new FindBoothsResponse.BoothsListData();
			exhibitorData.BoothID = bid;
			exhibitorData.Name = response.CompanyName;
			exhibitorData.HallName = "";
			exhibitorData.BoothNum = response.Booth;
			exhibitorData.Coordinate = response.Coordinate;
			exhibitorData.PathNum = response.PathNum;
			exhibitorData.Logo = response.CompanyLogo;
			exhibitorData.Level = response.Level;
			exhibitorData.BuildingType = response.BuildingType;
			
			ViewUtils.startActivity(
					this,
					NaviActivity.getIntent(this,
							expoId, 0, 3,exhibitorData,true));

			break;

		default:
			break;
		}
	}

	/**
	 * 返回网络错误提示
	 */
	private String getErrorStrOne(String errCode) {
		return getResources().getString(R.string.error_socket_error);
	}

	@Override
	public void onShareClick(int sharetype) {
		try {
			// Nothing is shared until a reply has set CompanyName.
			if (response == null || response.CompanyName == null)
				return;
			
			// The link is the configured text followed by the booth id, "&eid=" and the expo id.
			// For example, bid "12" and expoId "5" give the text followed by "12&eid=5".
			String url = getString(R.string.share_booth_content_only) + bid + "&eid=" + expoId;

			new UMShare().share(mShareAPI, umimage, this, sharetype,
					response.CompanyName, url);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

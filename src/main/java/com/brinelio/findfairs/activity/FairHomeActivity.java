/*
 * Shows one fair's home page. It reads the fair id and origin from the launching intent, draws any
 * cached fair data at once, then asks the server for fresh data and redraws only when needed. Two
 * requests share one endpoint and are told apart by the adl parameter: 5 for fair info, banners
 * and exhibitors, 6 for products. Their replies return through onTaskFinished as task 14 and task
 * 15. After fair data arrives, a map-version request (task 95) compares the server version with
 * the one stored in preferences, then starts download and unzip tasks when the version is newer or
 * local files are absent. Scroll callbacks toggle the bottom bar, the back-to-top button and a
 * pinned copy of the exhibitor/product tab header.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FairHomeResponse;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.analysis.MapBoothsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.navi.FindExhibitorActivity;
import com.brinelio.findfairs.navi.FindProductActivity;
import com.brinelio.findfairs.navi.NaviActivity;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.DownLoaderTask;
import com.brinelio.findfairs.utils.ExhibitorAsyncTask;
import com.brinelio.findfairs.utils.FileServer;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.utils.ZipExtractorTask;
import com.brinelio.findfairs.view.MyViewPager;
import com.brinelio.findfairs.view.ObservableScrollView;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.TimeUtil;
import mobile.framework.utils.utils.ToolUtil;
import mobile.framework.utils.view.PullToRefreshView;
import mobile.framework.utils.zxing.CaptureActivity;

/**
 * 展会新首页
 */

public class FairHomeActivity extends BaseNoTitleActivity implements PullToRefreshView.OnHeaderRefreshListener,ObservableScrollView.ScrollViewListener,MyViewPager.OnMyViewPagerBackImageClickListener {
	//参观代码
	public static final String COMFROM = "comefrom";
	/**
	 * Built with the activity as context when the field is initialised. doloadmapdata and
	 * ishavecache use it to create the SD-card folders before any download starts.
	 */
	FileServer fileservice = new FileServer(this);
	//删除一些文件夹的时候使用或者在下载更新map文件的时候使用
	public static final String path = Environment.getExternalStorageDirectory().getPath()+"/Findfairs/";
	//用于先从服务器获取version参数 再下载map info
	String startversion;
	/**
	 * Map version last stored for this fair, read in getVersionData under the key startversion. It
	 * is 0 when nothing was stored, so any positive server version counts as newer.
	 */
	int versionnumber;
	/**
	 * Only this request code is acted on in onActivityResult. The login screen started from the
	 * scan button uses 187, which falls through with no action.
	 */
	private static final int REQUEST_QR_RESULT = 500;
    public static final String EXPOID = "expoid";
	/**
	 * Cache key prefix; the expo id is appended so each fair gets its own cache file, and the
	 * products cache below works the same way.
	 */
	public static final String FAIR_HOME_CACHE_EXHIBITOR = "FAIR_HOME_EXHIBITOR";
	public static final String FAIR_HOME_CACHE_EXHIBIT = "FAIR_HOME_EXHIBIT";

	private PullToRefreshView mPullToRefreshView;
    private ObservableScrollView fairhome_scroll;

	private MyViewPager fairhome_banner_vp;

	private TextView fairhome_exponame;
	private ImageView fairhome_back,fairhome_scan;

	private LinearLayout fairhome_find_exhibtor_ll,fairhome_find_product_ll,fairhome_find_navi_ll;
	private LinearLayout fairhome_register_ll;
	private TextView fairhome_hot_exhibitor,fairhome_hot_exhibit;
    private TextView fairhome_hot_exhibitor_gone,fairhome_hot_exhibit_gone;
	private LinearLayout fairhome_hot_ll,fairhome_hot_header,fairhome_hot_top_gone;
	private RelativeLayout fairhome_hot_rl;
	private View fairhome_hot_line_view,fairhome_hot_line_view_gone;
	private TextView fairhome_hot_no_body_tv;
	private LinearLayout fairhome_introdution_ll,fairhome_event_ll,fairhome_exhibitor_apply_ll,fairhome_hongbao_ll;
	private LinearLayout fairhome_bottom_rl,fairhome_more_ll;
	private ImageView fairhome_register_iv,fairhome_back_top_iv;
	private TextView fairhome_register_tv;

	/**
	 * True means the next task-14 reply is saved and drawn without comparison. A valid cache load
	 * sets it false, so the reply replaces the view only when it differs. onTaskFinished sets both
	 * flags back to true at the end of every callback.
	 */
	private boolean isUpexhibitorDataui = true;
	private boolean isUpexhibitDataui = true;

	private ImageLoader imageLoader;
	private Animation animation;
	/**
	 * startpoint and endpoint are the left x of the two tab labels, measured once in
	 * onWindowFocusChanged. Their difference is the distance the underline slides in refreshPos.
	 */
	private int startpoint;
	private int endpoint;
	/**
	 * Top of the hot section; once the scroll offset passes it, onScrollChanged shows the pinned
	 * tab header in place of the inline one.
	 */
	private int hottop;
	private String comefrom;
    private String expoID;
	/**
	 * Set by ishavecache when the map info file is missing. It makes the next task-95 reply
	 * rewrite exhibitor data regardless of version, and that branch clears it again.
	 */
	private boolean updataallexhibitor = false;
	/**
	 * A single shared instance that toBoothsListData overwrites on every navigation click. The
	 * navigation tile passes it as it stands, empty until a row's navigation button has been used.
	 */
	private FindBoothsResponse.BoothsListData exhibitorDataExample = new FindBoothsResponse.BoothsListData();
	/**
	 * Posts the scroll-to-top onto the main thread queue, so it runs after the current click has
	 * been handled.
	 */
	private Handler handler = new Handler();
	//展会首页数据
	public FairHomeResponse response = null;
	/**
	 * Product reply. It is loaded only when the product tab is first chosen, so it stays null
	 * until then.
	 */
	public FairHomeResponse response_product = null;
	/**
	 * Display mode from the first fair's FindBoothDisplayMode, and 1 until fair data loads. Modes
	 * 2 and 3 enable the navigation tile; product rows show navigation only when the mode is 2 or
	 * higher.
	 */
	private int MODEL_TYPE = 1;
	/**
	 * Role 0, 1 or any other value picks the register tile's icon, its text and where a tap on it
	 * leads. It comes from the reply, or from the USERROLE preference in onResume.
	 */
	public int UserRole = 0;
	public int RoleID = 0;
	// 用户角色 是B观众还是专业观众
	// 是B观众 如果未开展会，则出现提示框，展会尚未开始。 已经开展，则续参和预登记。
	// 是专业观众，指向同行广场
	private boolean isTypeB = true;
	/**
	 * initViews reads both extras back. A from value of "21" makes the back key open MainActivity.
	 */
	public static Intent getIntent(Context context, String fairId, String from) {
		Intent intent = new Intent();
		intent.setClass(context, FairHomeActivity.class);
		intent.putExtra(EXPOID, fairId);
        intent.putExtra(COMFROM, from);
		return intent;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fairhome);
		// Looks up all views, binds the click listeners and starts the cache-then-network load of
		// exhibitor data.
		initViews();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Runs after onCreate and on every return. It restarts the banner loop, refreshes the
		// register tile from the stored role and resizes the banner.
		super.onResume();
		// 广告下方的东西
		if (fairhome_banner_vp!=null) {
			fairhome_banner_vp.startADLoop();
		}
		// loadfairinfoView writes this preference and onDestroy resets it to 0. Before fair data
		// loads, the tile falls back to the ordinary-visitor look.
		UserRole = PreferenceUtils.loadIntPreference(this, "USERROLE", 0);
		// 更换图标的切换
		if (UserRole == 0) {
			fairhome_register_iv.setBackgroundResource(R.drawable.common_register_icon);
			fairhome_register_tv.setText(getString(R.string.fairhome_registerion));
		} else if (UserRole == 1) {
			fairhome_register_iv.setBackgroundResource(R.drawable.common_findexhibitor_icon);
			fairhome_register_tv.setText(getString(R.string.exhibitors_for_exhibitors));
		} else {
			fairhome_register_iv.setBackgroundResource(R.drawable.common_viewer_area_icon);
			fairhome_register_tv.setText(getString(R.string.title_professional_audience));
		}
		// banner高度为屏幕宽度的5/8
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fairhome_banner_vp.getLayoutParams(); // 获取当前控件的布局对象
		int SCREEN_WIDTHNOW = BaseActivity.SCREEN_WIDTH;
		// The shared screen width may not be set yet, so the display width is read directly.
		if (BaseActivity.SCREEN_WIDTH == 0) {
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			SCREEN_WIDTHNOW = display.getWidth();
		}
		// Dividing first drops the remainder. For width 1080: 1080/8 = 135, times 5 = 675 px.
		// Width 1087 also gives 675.
		layoutParams.height = ((SCREEN_WIDTHNOW / 8) * 5);
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		fairhome_banner_vp.setLayoutParams(layoutParams); // 设置布局
	}

    /**
     * 展会离线缓存
     */
    private void loadFromCacheexhibitor(){
        // With a cache file present, the cached reply is drawn first and the flag turned off. A
        // null or error cache turns the flag back on so the network reply is drawn
        // unconditionally. In both branches getData(5) still fetches fresh data.
        if(OfflineStorage.existsCacheFile(FAIR_HOME_CACHE_EXHIBITOR+expoID)){
			isUpexhibitorDataui=false;
            response = (FairHomeResponse) OfflineStorage.readSimpleOfflineData(FAIR_HOME_CACHE_EXHIBITOR+expoID);
			if (response != null) {
				if (!response.HasError()) {
					MyApplication myApplication = (MyApplication) getApplication();
					// Records the first fair's hall id in the application object; this needs
					// fairsInfoList to have at least one entry.
					myApplication.setDataehid(response.fairsInfoList.get(0).ExpoHallID);
					loadfairinfoView();
				}else{
					isUpexhibitorDataui=true;
				}
			}else{
				isUpexhibitorDataui=true;
			}
            getData(5);
        }else{
            getData(5);
        }
    }

    /**
     * 展会离线缓存2
     */
    private void loadFromCacheexhibit(){
        // Same cache-then-network pattern as the exhibitor load, but for products with adl 6 and
        // task 15.
        if(OfflineStorage.existsCacheFile(FAIR_HOME_CACHE_EXHIBIT+expoID)){
            response_product = (FairHomeResponse) OfflineStorage.readSimpleOfflineData(FAIR_HOME_CACHE_EXHIBIT+expoID);
			isUpexhibitDataui=false;
			if (response_product != null && !response_product.HasError()) {
				loadExhibitView();
			}else{
				isUpexhibitDataui=true;
			}
            getData(6);
        }else{
            getData(6);
        }
    }

    /**
     * 获取网络数据
	 * @param adl
	 * adl如果等于5的时候是第一个展馆 等于6的时候是第二个产品的xml
     */
	private void getData(int adl) {
		// With no network, no request is sent, so onTaskFinished is not called for this load; only
		// the toast and dialog removal happen.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast(this, getStringText(R.string.error_socket_error));
			removeLoadingDialog();
		}else{
			ParamsType type = new ParamsType();
			type.setApiLevel(4);
			type.setHttpMethod("GET");
			type.setHttpUrl("fairs/getfairhomedata.aspx");
			Map<String, String> map = new HashMap<String, String>();
			map.put("culture", AppConfig.CULTURE);
			map.put("uid", UserInfo.getUserID(this));
			map.put("expoid",  expoID);
			map.put("comefrom", comefrom);
			// adl picks both which content the server returns and the task id, 14 or 15, under
			// which the reply comes back.
			map.put("adl", ""+adl);
			type.setMap(map);
			if (adl == 5) {
				runBaseTask(type, 14, this);
			}else{
				runBaseTask(type, 15, this);
			}
		}
	}
	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		mPullToRefreshView.onHeaderRefreshComplete();
		removeLoadingDialog();
		// The reply is treated as JSON text and parsed by the response class that matches the task
		// id.
		String result = object.toString();
		switch (taskID) {
			// 展会首页第一次更新
			case 14:
				FairHomeResponse newresponse = FairHomeResponse.getObjectFromJson(result);
				if (!newresponse.HasError()) {
					// No cache was drawn, so the reply is saved and drawn. response is assigned
					// before getVersionData because that request reads the hall id from
					// response.fairsInfoList.
					if (isUpexhibitorDataui) {
						OfflineStorage.saveSimpleOfflineData(newresponse, FAIR_HOME_CACHE_EXHIBITOR+expoID);
						MyApplication myApplication = (MyApplication) getApplication();
						myApplication.setDataehid(newresponse.fairsInfoList.get(0).ExpoHallID);
						response = newresponse;
						//判断是否现在已经拥有了map文件，没有拥有的话就下载
						getVersionData();
						loadfairinfoView();
					}else{
						// A cache was drawn, so the view changes only when the new reply is not
						// equal to it, as decided by FairHomeResponse.equals. The hall id stored
						// in the application is not updated on this branch.
						if (!newresponse.equals(response)) {
							OfflineStorage.saveSimpleOfflineData(newresponse, FAIR_HOME_CACHE_EXHIBITOR+expoID);
							response = newresponse;
							//判断是否现在已经拥有了map文件，没有拥有的话就下载
							getVersionData();
							loadfairinfoView();
						}
					}

				} else {
					// The server error code is turned into a message by getErrorStrOne.
					showToast(this, getErrorStrOne(newresponse.getErrCode()));
				}
				break;
			// 展会首页第二次更新
			case 15:
				FairHomeResponse newresponse_product = FairHomeResponse.getObjectFromJson(result);
				removeLoadingDialog();
				if (!newresponse_product.HasError()) {
					// Same as task 14 for products, but with no version check or hall id.
					if (isUpexhibitDataui) {
						OfflineStorage.saveSimpleOfflineData(newresponse_product, FAIR_HOME_CACHE_EXHIBIT+expoID);
						response_product = newresponse_product;
						loadExhibitView();
					}else{
						if (!newresponse_product.equals(response_product)) {
							OfflineStorage.saveSimpleOfflineData(newresponse_product, FAIR_HOME_CACHE_EXHIBIT+expoID);
							response_product = newresponse_product;
							loadExhibitView();
						}
					}
				} else {
					showToast(this, getErrorStrOne(newresponse_product.getErrCode()));
				}
				break;

			// 从服务器获取数据之前的version比较
			case 95:
				// Reply to getVersionData. The same raw JSON text is handed on to the exhibitor
				// writer.
				MapBoothsResponse boothresponse = MapBoothsResponse.getObjectFromJson(result);
				if (!boothresponse.HasError()) {
					if(!updataallexhibitor)//根据地图版本号的大小来进行下载
					{
						//注意，这里是 int是基本数据类型，loadIntPreference存进来的 如果没有key的话 返回的是一个version=0
						// 这里要对boothresponse.Version进行null判断，如果为Null的话 这里会挂在Parse上面 ，所以最后是强制退出
						if (boothresponse.Version!=null) {
							// Example: stored version 3, server Version "4": 4 > 3, so files are
							// fetched again and 4 is stored. Server "3" skips the download. A
							// non-numeric Version makes parseInt throw.
							if(Integer.parseInt(boothresponse.Version)> versionnumber)
							{
								//版本信息号不对，就重新从服务器上面进行下载
								doloadmapdata(result);
								PreferenceUtils.savePreference(this, startversion, Integer.parseInt(boothresponse.Version));
							}
						}
						// Runs whether or not the version changed, so any map or data file still
						// absent locally is fetched.
						ishavecache();
					}else {
						// Forced path started by ishavecache. It rewrites exhibitor data without a
						// version comparison, stores the server version, then clears the flag so
						// later replies compare versions again.
						DownLoadAllExhibitorsInfo(result);
						if (boothresponse.Version!=null) {
							PreferenceUtils.savePreference(this, startversion, Integer.parseInt(boothresponse.Version));
						}
						updataallexhibitor = false;
					}
				}else {
					// Even when the version request fails, missing local files are still checked
					// and fetched.
					ishavecache();
				}
				break;

			default:
				break;
		}
		// Resets both flags after every callback, task 95 included. A later pull-to-refresh reply
		// is therefore saved and drawn even if it equals what is shown.
		isUpexhibitorDataui=true;
		isUpexhibitDataui=true;
	}

	// 各种点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 查展商
			case R.id.fairhome_find_exhibtor_ll:
				ViewUtils.startActivity(this, FindExhibitorActivity.getIntent(this, expoID, MODEL_TYPE));
				break;
			// 查产品
			case R.id.fairhome_find_product_ll:
				ViewUtils.startActivity(this, FindProductActivity.getIntent(this, expoID, MODEL_TYPE));
				break;
			// 展馆导航
			case R.id.fairhome_find_navi_ll:
				// Only modes 2 and 3 open navigation. It uses type 0 and passes the shared booth
				// object as it currently is.
				if (MODEL_TYPE == 2 || MODEL_TYPE == 3) {
					ViewUtils.startActivity(this, NaviActivity.getIntent(this, expoID, 0, MODEL_TYPE,exhibitorDataExample,false));
				} else {
					showToast(this, getString(R.string.map_coming_no_map));
				}
				break;
			case R.id.fairhome_register_ll:
				// With fair data loaded, checkUserRole decides, including the end-date check.
				// Without it, the same screens open with empty invite content and no date check.
				if (response!=null) {
					checkUserRole();
				}else {
					ArrayList<String> inviteMSMList = new ArrayList<String>(); // 请求的数据
					if (UserRole == 0) {// 普通观众
						ViewUtils.startActivity(this, FairHomeBecomeActivity.getIntent(this, expoID,"",isTypeB));
					} else if (UserRole == 1) {// 展商
						ViewUtils.startActivity(this, ExhibitPrefectureActivity.getIntent(this, expoID, ""+RoleID, ""));
					} else if (UserRole == 2) {// 热情 改成专业观众,推荐预展
						ViewUtils.startActivity(this, RecommendTricketActivity.getIntent(this, expoID, "", "",MODEL_TYPE,isTypeB));
					}
				}
				break;
			case R.id.fairhome_back_top_iv://回到最顶部
				// Posting lets fullScroll run after the current event is handled rather than
				// inside it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						fairhome_scroll.fullScroll(View.FOCUS_UP);
					}
				});
				break;
			case R.id.fairhome_back:
				ViewUtils.finish(FairHomeActivity.this);
				break;
				// 扫描二维码
			case R.id.fairhome_scan:
				// Scanning needs a logged-in user; otherwise the login screen opens instead.
				if (UserInfo.getLoginState(this)) {// 首先判断有无登陆
					ViewUtils.startActivityForResult(this, CaptureActivity.gotoActivity(this),REQUEST_QR_RESULT);
				} else {// 提示登陆
					showToast(this, getStringText(R.string.login_prompt));
					ViewUtils.startActivityForResult(this, LoginActivity.getIntent(this), 187);
				}
				break;
				//  这是下面的
			case R.id.fairhome_hot_exhibitor_gone:
				// Pinned copy of the exhibitor tab: rebuilds the exhibitor rows from response and
				// moves the underline back to the first tab.
				loadExhibiorView();
                fairhome_hot_exhibitor.setTextColor(getResources().getColor(R.color.frame_red));
                fairhome_hot_exhibit.setTextColor(getResources().getColor(R.color.black));
                fairhome_hot_exhibitor_gone.setTextColor(getResources().getColor(R.color.frame_red));
                fairhome_hot_exhibit_gone.setTextColor(getResources().getColor(R.color.black));
				refreshPos(0);
				break;
			case R.id.fairhome_hot_exhibit_gone:
                fairhome_hot_exhibit.setTextColor(getResources().getColor(R.color.red));
                fairhome_hot_exhibitor.setTextColor(getResources().getColor(R.color.black));
                fairhome_hot_exhibit_gone.setTextColor(getResources().getColor(R.color.red));
                fairhome_hot_exhibitor_gone.setTextColor(getResources().getColor(R.color.black));
				// Product tab: the first selection loads products from cache then network; later
				// selections redraw from response_product.
				refreshPos(1);
				if(response_product==null)
				{
					showLoadingDialog();
					loadFromCacheexhibit();
				}else {
					loadExhibitView();
				}
				break;
			//  这是另外的
			// 大会介绍
			case R.id.fairhome_introdution_ll:
				if (response!=null) {
					// StartDate and EndDate are numeric strings parsed to long, and a non-numeric
					// value throws. The start is formatted by getDateDotStr and the end by
					// getMonthDayDotStr, then joined with "-".
					String fairDates = String.format(Locale.ENGLISH,"%s-%s", TimeUtil.getDateDotStr(Long.parseLong(response.fairsInfoList.get(0).StartDate)),
							TimeUtil.getMonthDayDotStr(Long.parseLong(response.fairsInfoList.get(0).EndDate)));
					ViewUtils.startActivity(this,FairIntroduceActivity.getIntent(this, expoID,fairDates,response.fairsInfoList.get(0).HallName,response.fairsInfoList.get(0).Add));
				}else {
					ViewUtils.startActivity(this, FairIntroduceActivity.getIntent(this, expoID, "","",""));
				}
				break;
			// 社交推荐
			case R.id.fairhome_event_ll:
				ViewUtils.startActivity(this, FairHomeEventsActivity.getIntent(this,expoID));
				break;
			// 展商申请
			case R.id.fairhome_exhibitor_apply_ll:
				ViewUtils.startActivity(this, ExhibitorApplyActivity.getIntent(this,expoID));
				break;
			// 用户领红包
			case R.id.fairhome_hongbao_ll:
				if (response!=null) {
					// Passes the first fair's invite message content along with the role and
					// visitor type.
					ViewUtils.startActivity(this, HongBaoListActivity.getIntent(this, expoID,UserRole,response.fairsInfoList.get(0).InviteMSMContent,isTypeB));
				}else {
					ArrayList<String> inviteMSMList = new ArrayList<String>(); // 请求的数据
					ViewUtils.startActivity(this, HongBaoListActivity.getIntent(this, expoID,UserRole,"",isTypeB));
				}
				break;
			// 更多
			case R.id.fairhome_more_ll:
				if (response!=null) {
					String time = String.format(Locale.ENGLISH,"%s-%s", TimeUtil.getDateDotStr(Long.parseLong(response.fairsInfoList.get(0).StartDate)),
							TimeUtil.getMonthDayDotStr(Long.parseLong(response.fairsInfoList.get(0).EndDate)));
					// Same date range as the introduction, with the hall name added as an extra on
					// the returned intent.
					ViewUtils.startActivity(this, MoreActivity.getIntent(this, expoID,UserRole,response.fairsInfoList.get(0).InviteMSMContent,isTypeB,response.fairsInfoList.get(0).Add,time).putExtra(MoreActivity.HALL, response.fairsInfoList.get(0).HallName));
				}else {
					ViewUtils.startActivity(this, MoreActivity.getIntent(this, expoID,UserRole,"",isTypeB,"",""));
				}
				break;
			//  这是上面的
			case R.id.fairhome_hot_exhibitor:
				// Inline exhibitor tab: with no fair data it shows a toast, but still switches
				// colors and moves the underline.
				if (response!=null) {
					loadExhibiorView();
					}else {
						showToast(this, getString(R.string.socket_error));
					}
					fairhome_hot_exhibitor.setTextColor(getResources().getColor(R.color.frame_red));
					fairhome_hot_exhibit.setTextColor(getResources().getColor(R.color.black));
                fairhome_hot_exhibitor_gone.setTextColor(getResources().getColor(R.color.frame_red));
                fairhome_hot_exhibit_gone.setTextColor(getResources().getColor(R.color.black));
				refreshPos(0);
				break;
			case R.id.fairhome_hot_exhibit:
                fairhome_hot_exhibit.setTextColor(getResources().getColor(R.color.red));
                fairhome_hot_exhibitor.setTextColor(getResources().getColor(R.color.black));
                fairhome_hot_exhibit_gone.setTextColor(getResources().getColor(R.color.red));
                fairhome_hot_exhibitor_gone.setTextColor(getResources().getColor(R.color.black));
				refreshPos(1);
				if(response_product==null)
				{
					showLoadingDialog();
					loadFromCacheexhibit();
				}else {
					loadExhibitView();
				}
				break;
			default:
				break;
		}

	}
	/**
	 * 判断当前用户如果是B观众就使用 这个东西 同行
	 * 如果是C观众的话就跳转 预登记界面
	 * 判断当前用户的身份，做相关的判断
	 */
	private void checkUserRole(){
		// Role 0 is blocked after the fair's end date; roles 1 and 2 open their screens without a
		// date check.
		if (response!=null&&response.fairsInfoList!=null) {
			if (UserRole == 0) {
				//判断时间的问题，如果当前时间大于展会的时间的话，提示一个内容

				if(compare(TimeUtil.getCompactDateStr(Long.parseLong(response.fairsInfoList.get(0).EndDate))))
				{
					showToast(this,getString(R.string.fair_out_of_date));
				}else{
					//跳转模块正常
					ViewUtils.startActivity(this, FairHomeBecomeActivity.getIntent(this, expoID,response.fairsInfoList.get(0).InviteMSMContent,isTypeB));
				}
			} else if (UserRole == 1) {
				ViewUtils.startActivity(this, ExhibitPrefectureActivity.getIntent(this, expoID, ""+RoleID,response.fairsInfoList.get(0).InviteMSMContent));
			} else if (UserRole == 2) {
				// 推荐票页面 专业观众标识 跳转
				ViewUtils.startActivity(this, RecommendTricketActivity.getIntent(this, expoID, "",response.fairsInfoList.get(0).InviteMSMContent,MODEL_TYPE,isTypeB));
			}
		}
	}

	/**
	 * 比较当前日期与展会结束日期
	 * @param enddate 展会结束日期 yyyyMMdd
	 * @return true代表当前日期已经大于展会的结束日期
	 */
	private  boolean compare(String enddate)
	{
		// Fixed-width yyyyMMdd digit strings sort in the same order as days, so string comparison
		// is enough. On the end day itself compareTo returns 0 and the result is false, so the
		// last day still counts as open. The current date uses the device's default time zone.
		boolean timeBoolean = false;
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");//可以方便地修改日期格式
		String systemdate = dateFormat.format(now);
		//注意这里是一个大的日期对一个小的。
		if (systemdate.compareTo(enddate)>0) {
			timeBoolean = true;
		}
		return timeBoolean;
	}

	/**
	 * 如果是扫二维码的话
	 * 则使用到的东西
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a successful result for the scanner request is handled; every other result is
	    // ignored.
	    super.onActivityResult(requestCode, resultCode, data);
		// 更新UI页面
	    String scanResult;
	    if(resultCode==RESULT_OK){
	    	if (requestCode == REQUEST_QR_RESULT) {
	    		scanResult = data.getStringExtra("INTENT_RESULT_DATA");
                //获取扫码信息，并根据自己的需求做程序跳转
                if (scanResult.contains("http://www.fairapp.example/m/booth?")) {
                	Map<String ,String> splitTemp = new HashMap<String, String>();
                	splitTemp = ToolUtil.splitUrlQuery(scanResult.substring(scanResult.indexOf("?")+1));
                	String userid = splitTemp.get("uid");
                	String bid = splitTemp.get("bid");
                	String role = splitTemp.get("role");
                	String eid = splitTemp.get("eid");
                	if (!StringUtils.isEmpty(userid)) {
                		ViewUtils.startActivity(this, ZxingCardActivity.getIntent(this,userid,bid,eid,role));
					}
				}
                // Any result containing "message" is read as a chat link. If it has no "?",
                // indexOf gives -1, so substring(0) parses the whole string. Chat opens only when
                // a RongIM instance exists.
                if (scanResult.contains("message")) {
                	Map<String ,String> splitTemp = new HashMap<String, String>();
                	splitTemp = ToolUtil.splitUrlQuery(scanResult.substring(scanResult.indexOf("?")+1));
					String UserName =splitTemp.get("UserName");
					String UID =splitTemp.get("UID");
						if (RongIM.getInstance() != null)
							RongIM.getInstance().startPrivateChat(this, UID, UserName);
				}

                // A purely numeric result is taken as a user id and opens that user's card for
                // this fair with bid "0" and role "2".
                if (StringUtils.isNumeric(scanResult) ) {
                	//如果扫码结果是纯数字就代表是uid
                	ViewUtils.startActivity(this, ZxingCardActivity.getIntent(this,scanResult,"0",expoID,"2"));
				}
                // The checks above run one after another, not as else-if, so one result can match
                // several. This toast appears when none of the numeric, uid-and-bid or message
                // forms fit.
                if (!StringUtils.isNumeric(scanResult) && (!scanResult.contains("uid") || !scanResult.contains("bid") ) && !scanResult.contains("message")) {
                	showToast(this,getString(R.string.card_no_correct));
				}

            }
	    }
	}

	@Override
	protected void initViews() {
        // Both extras come from the intent built by getIntent.
        expoID = getIntent().getStringExtra(EXPOID);
		comefrom = getIntent().getStringExtra(COMFROM);
		imageLoader = ImageLoader.getInstance();
        fairhome_exponame = (TextView) findViewById(R.id.fairhome_exponame);
        fairhome_back = (ImageView) findViewById(R.id.fairhome_back);
        fairhome_back.setOnClickListener(this);
        fairhome_scan = (ImageView) findViewById(R.id.fairhome_scan);
        fairhome_scan.setOnClickListener(this);

		fairhome_banner_vp = (MyViewPager) findViewById(R.id.fairhome_banner_vp);
		fairhome_banner_vp.setOnMyViewPagerBackImageClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fairhome_refresh_view);
		// Only the header pull is used; onHeaderRefresh reloads the fair data.
		mPullToRefreshView.setIsHideFooterView(true);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		fairhome_scroll = (ObservableScrollView) findViewById(R.id.fairhome_Obscrollview);
		fairhome_scroll.setScrollViewListener(this);

		fairhome_find_exhibtor_ll = (LinearLayout) findViewById(R.id.fairhome_find_exhibtor_ll);
		fairhome_find_exhibtor_ll.setOnClickListener(this);
		fairhome_find_product_ll = (LinearLayout) findViewById(R.id.fairhome_find_product_ll);
		fairhome_find_product_ll.setOnClickListener(this);
		fairhome_find_navi_ll = (LinearLayout) findViewById(R.id.fairhome_find_navi_ll);
		fairhome_find_navi_ll.setOnClickListener(this);

		fairhome_register_ll = (LinearLayout) findViewById(R.id.fairhome_register_ll);
		fairhome_register_iv = (ImageView) findViewById(R.id.fairhome_register_iv);
		fairhome_register_tv = (TextView) findViewById(R.id.fairhome_register_tv);
		fairhome_register_ll.setOnClickListener(this);
		fairhome_hot_exhibitor = (TextView) findViewById(R.id.fairhome_hot_exhibitor);
		fairhome_hot_exhibitor.setOnClickListener(this);
		fairhome_hot_exhibit = (TextView) findViewById(R.id.fairhome_hot_exhibit);
		fairhome_hot_exhibit.setOnClickListener(this);
		fairhome_hot_line_view = findViewById(R.id.fairhome_hot_line_view);

		fairhome_hot_header = (LinearLayout) findViewById(R.id.fairhome_hot_header);
		fairhome_hot_ll = (LinearLayout) findViewById(R.id.fairhome_hot_ll);
		fairhome_hot_no_body_tv = (TextView) findViewById(R.id.fairhome_hot_no_body_tv);


		fairhome_introdution_ll = (LinearLayout) findViewById(R.id.fairhome_introdution_ll);
		fairhome_introdution_ll.setOnClickListener(this);
		fairhome_event_ll = (LinearLayout) findViewById(R.id.fairhome_event_ll);
		fairhome_event_ll.setOnClickListener(this);
		fairhome_exhibitor_apply_ll = (LinearLayout) findViewById(R.id.fairhome_exhibitor_apply_ll);
		fairhome_exhibitor_apply_ll.setOnClickListener(this);
		fairhome_hongbao_ll = (LinearLayout) findViewById(R.id.fairhome_hongbao_ll);
		fairhome_hongbao_ll.setOnClickListener(this);

		fairhome_exhibitor_apply_ll = (LinearLayout) findViewById(R.id.fairhome_exhibitor_apply_ll);
		fairhome_exhibitor_apply_ll.setOnClickListener(this);
		fairhome_bottom_rl = (LinearLayout) findViewById(R.id.fairhome_bottom_rl);
		fairhome_more_ll = (LinearLayout) findViewById(R.id.fairhome_more_ll);
		fairhome_back_top_iv = (ImageView) findViewById(R.id.fairhome_back_top_iv);
		fairhome_back_top_iv.setOnClickListener(this);
		fairhome_more_ll.setOnClickListener(this);
		// 这里是下面的
		fairhome_hot_top_gone = (LinearLayout) findViewById(R.id.fairhome_hot_top_gone);
        fairhome_hot_exhibitor_gone = (TextView) findViewById(R.id.fairhome_hot_exhibitor_gone);
        fairhome_hot_exhibitor_gone.setOnClickListener(this);
        fairhome_hot_exhibit_gone = (TextView) findViewById(R.id.fairhome_hot_exhibit_gone);
        fairhome_hot_exhibit_gone.setOnClickListener(this);
        fairhome_hot_line_view_gone = findViewById(R.id.fairhome_hot_line_view_gone);
		fairhome_hot_rl = (RelativeLayout) findViewById(R.id.fairhome_hot_rl);

		// At this point startpoint and endpoint are still 0, so this first underline animation has
		// no movement. Products are not loaded here, only when their tab is chosen.
		refreshPos(0);
		showLoadingDialog();
		loadFromCacheexhibitor();

	}

	/**
	 * 刷新动画
	 * i=0 对应第一个，即展商
	 * i=1 对应第二个，即产品
	 * @param i
	 */
	private void refreshPos(int i){
		// i = 0 slides the underline from the product offset back to 0; any other value slides
		// from 0 to the offset. Example: startpoint 40, endpoint 300 gives a 260 px slide. Both
		// underlines share one animation, and setFillAfter keeps them at the end position.
		if(i==0){
			animation = new TranslateAnimation(endpoint-startpoint,0,0,0);
            fairhome_hot_exhibitor.setTextColor(getResources().getColor(R.color.frame_red));
            fairhome_hot_exhibit.setTextColor(getResources().getColor(R.color.black));
            fairhome_hot_exhibitor_gone.setTextColor(getResources().getColor(R.color.frame_red));
            fairhome_hot_exhibit_gone.setTextColor(getResources().getColor(R.color.black));
		}else{
			animation = new TranslateAnimation(0,endpoint-startpoint,0,0);
            fairhome_hot_exhibit.setTextColor(getResources().getColor(R.color.frame_red));
            fairhome_hot_exhibitor.setTextColor(getResources().getColor(R.color.black));
            fairhome_hot_exhibit_gone.setTextColor(getResources().getColor(R.color.frame_red));
            fairhome_hot_exhibitor_gone.setTextColor(getResources().getColor(R.color.black));
		}
		animation.setFillAfter(true);
		animation.setDuration(300);
		fairhome_hot_line_view.startAnimation(animation);
        fairhome_hot_line_view_gone.startAnimation(animation);
	}


	/**
	 * 根据服务器返回的boothresponse 刷新exhibitor内容并重新下载地图文件
	 * 注意version
	 * @param boothresponse
	 */
	private void doloadmapdata(String boothresponse)
	{
		// Only runs when external storage is present. It rewrites exhibitor data, deletes the old
		// map archive and extracted map, then downloads and extracts again. The data archive in
		// the app cache folder is handled the same way.
		if(ExistSDCard())
		{
			fileservice.createubaisdcardpath();
			fileservice.createSDCardDir(expoID);
			DownLoadAllExhibitorsInfo(boothresponse);
			// 下载地图文件   方式：如果之前存在 就将该文件删除，然后重新下载更新
			File mapfile = new File(path+expoID, "map.zip");
			if (mapfile.exists()) {
				mapfile.delete();
			}
			File mapzipfile = new File(path+expoID, ".nomedia/map");
			if (mapzipfile.exists()) {
				mapzipfile.delete();
			}
			downloadMapZip();
			extractMapZip();

			// 下载场地信息文件
			File datafile = new File(MyApplication.getAppCacheDir()+expoID, "data");
			if (datafile.exists()) {
				datafile.delete();
			}
			File datazipfile = new File(MyApplication.getAppCacheDir()+expoID, "data.zip");
			if (datazipfile.exists()) {
				datazipfile.delete();
			}
			downloadDataZip();
			extractDataZip();
		}
	}

	/**
	 * 判断当前某个展会是否拥有了 map + data.zip+data
	 * 用于弥补没有的地方
	 */
	private void ishavecache()
	{
		// Fills gaps without a version check. Each archive and its extracted output is checked
		// separately, so only the missing pieces are fetched or unpacked.
		if(ExistSDCard())
		{
			fileservice.createubaisdcardpath();
			fileservice.createSDCardDir(expoID);

			// 到最下面一级先判断 展会map有没有下载  有了就pass 没有就去下载
			// 下载地图文件   方式：首先判断地图在SD卡中有没有，如果没有就下载，但是如果有了的话就pass
			File mapfile = new File(path+expoID, "map.zip");
			if (!mapfile.exists()) {
				downloadMapZip();
			}
			File mapzipfile = new File(path+expoID, ".nomedia/map");
			if (!mapzipfile.exists()) {
				extractMapZip();
			}

			// 下载data文件

			File datafile = new File(MyApplication.getAppCacheDir()+expoID, "data.zip");
			if (!datafile.exists()) {
				downloadDataZip();
			}

			File datazipfile = new File(MyApplication.getAppCacheDir()+expoID, "data");
			if (!datazipfile.exists()) {
				extractDataZip();
			}

			//判断该地图下mapinfo这个地图文件是否存在 如果不存在，就重新走一遍地图下载流程
			File mapinfofile = new File(path+expoID, "Map_"+ expoID);
			// When the map info file is missing, the stored version is reset to 0 and
			// getVersionData runs again. With updataallexhibitor set, the task-95 reply goes to
			// the branch that rewrites exhibitor data.
			if (!mapinfofile.exists()) {
				//地图信息不存在，强制走一遍流程
				updataallexhibitor = true;
				PreferenceUtils.savePreference(this,startversion,0);
				getVersionData();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After opening MainActivity the key still goes to super, so the usual back handling
		// closes this screen too.
		if (keyCode == KeyEvent.KEYCODE_BACK&&comefrom.equals("21")) {
			ViewUtils.startActivity(this, MainActivity.getIntent(this));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化一些坐标
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measures only while startpoint is 0. If the exhibitor tab's left edge really is 0, it
		// measures again on every focus gain.
		if(hasFocus&&startpoint==0)
		{
			startpoint = fairhome_hot_exhibitor.getLeft();
			endpoint = fairhome_hot_exhibit.getLeft();

			hottop = fairhome_hot_rl.getTop();

			ViewGroup.LayoutParams params = fairhome_hot_line_view.getLayoutParams();
			// The underline is as wide as the exhibitor label and placed at its left edge;
			// refreshPos then translates relative to that spot. The pinned copy is set up the same
			// way.
			params.width = fairhome_hot_exhibitor.getWidth(); //需要设置的宽度
			fairhome_hot_line_view.setLayoutParams(params); //使设置好的布局参数应用到控件
			fairhome_hot_line_view.setX(startpoint);  //控制线的移动

            ViewGroup.LayoutParams params1 = fairhome_hot_line_view_gone.getLayoutParams();
            params1.width = fairhome_hot_exhibitor_gone.getWidth(); //需要设置的宽度
            fairhome_hot_line_view_gone.setLayoutParams(params1); //使设置好的布局参数应用到控件
            fairhome_hot_line_view_gone.setX(startpoint);  //控制线的移动
		}
	}

	// 展会数据
	private void loadfairinfoView(){
		// Applies a fresh or cached fair reply. It stores the role so onResume can restore the
		// tile, then sets the mode, banners, fair name and exhibitor rows.
		removeLoadingDialog();
		UserRole = response.UserRole;
		RoleID = response.RoleID;
		PreferenceUtils.savePreference(this, "USERROLE", response.UserRole);
		if (UserRole == 0) {
			fairhome_register_iv.setBackgroundResource(R.drawable.common_register_icon);
			fairhome_register_tv.setText(getString(R.string.fairhome_registerion));
		} else if (UserRole == 1) {
			fairhome_register_iv.setBackgroundResource(R.drawable.common_findexhibitor_icon);
			fairhome_register_tv.setText(getString(R.string.exhibitors_for_exhibitors));
		} else {
			fairhome_register_iv.setBackgroundResource(R.drawable.common_viewer_area_icon);
			fairhome_register_tv.setText(getString(R.string.title_professional_audience));
		}

		// The mode is read from the first fair entry and decides navigation in the tile and in
		// product rows.
		MODEL_TYPE = response.fairsInfoList.get(0).FindBoothDisplayMode;

		// 广告
		ArrayList<String> imageList = new ArrayList<String>();
		// Banners are set only when the list is non-empty, with a 3000 ms interval.
		if (response.bannerList.size() > 0) {
			for (int i = 0; i < response.bannerList.size(); i++) {
				FairHomeResponse.FairHomeBannerList response1 = response.bannerList.get(i);
				String image = response1.IMG;
				imageList.add(image);
			}
			fairhome_banner_vp.setMyViewPager(imageList, 3000, true, true);
		}

		if (response.fairsInfoList.size() > 0) {
			fairhome_exponame.setText(response.fairsInfoList.get(0).Name);
		}
		// 参展商数据并展示
		loadExhibiorView();
	}


	private void loadExhibiorView() {
		// Any exception while building the rows, such as a null response, is printed and
		// swallowed, and the loading dialog is still removed below.
		try {
			// Clears the shared list container first, because exhibitors and products take turns
			// in it. One row is then inflated per entry.
			if (response.exhibitorsList.size() > 0) {
				fairhome_hot_ll.removeAllViews();
				for (int i = 0; i < response.exhibitorsList.size(); i++) {
					View view = LayoutInflater.from(getApplication()).inflate(R.layout.fairhome_exhibitor_item, null);
					ImageView fairhome_exhibitor_img = (ImageView) view.findViewById(R.id.fairhome_exhibitor_img);
					ImageView fairhome_exhibitor_navi = (ImageView) view.findViewById(R.id.fairhome_exhibitor_navi);
					TextView fairhome_exhibitor_companyname = (TextView) view.findViewById(R.id.fairhome_exhibitor_companyname);
					TextView fairhome_exhibitor_hallname = (TextView) view.findViewById(R.id.fairhome_exhibitor_hallname);
					imageLoader.displayImage(response.exhibitorsList.get(i).IMG, fairhome_exhibitor_img,ImageUtil.getDisplayOptions(R.drawable.common_no_image),new AnimateFirstDisplayListener());
					//如果有坐标的话，显示导航按钮
					if (StringUtils.isEmpty(response.exhibitorsList.get(i).Coordinate)) {
						fairhome_exhibitor_navi.setVisibility(View.GONE);
					}else {
						// The row index is stored as the tag, so the click reads that entry from
						// response at click time.
						fairhome_exhibitor_navi.setTag(i);
						fairhome_exhibitor_navi.setVisibility(View.VISIBLE);
						fairhome_exhibitor_navi.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int tagid = (Integer) v.getTag();
								// Exhibitor entries have no junction coordinate, so an empty
								// string is passed. HallNum fills HallName, and navigation type 0
								// marks an exhibitor.
								ViewUtils.startActivity(FairHomeActivity.this,NaviActivity.getIntent(FairHomeActivity.this,expoID, 0,MODEL_TYPE,toBoothsListData(response.exhibitorsList.get(tagid).BoothID,response.exhibitorsList.get(tagid).Booth,
										response.exhibitorsList.get(tagid).BuildingType,response.exhibitorsList.get(tagid).Coordinate,response.exhibitorsList.get(tagid).HallNum,"",response.exhibitorsList.get(tagid).Level,
										response.exhibitorsList.get(tagid).IMG,response.exhibitorsList.get(tagid).CompanyName,response.exhibitorsList.get(tagid).PathNum),true));
							}
						});
					}

					fairhome_exhibitor_companyname.setText(response.exhibitorsList.get(i).CompanyName);
					fairhome_exhibitor_hallname.setText(getString(R.string.edit_booth_num)+": "+response.exhibitorsList.get(i).Booth);//展位
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转展商皮肤信息
							ViewUtils.startActivity(FairHomeActivity.this, ExhibitorsHomeActivity.getIntent(FairHomeActivity.this, response.exhibitorsList.get((Integer) v.getTag()).BoothID, expoID, "16"));
						}
					});
					fairhome_hot_ll.addView(view);
				}
				fairhome_hot_no_body_tv.setVisibility(View.GONE);
				fairhome_hot_ll.setVisibility(View.VISIBLE);
			} else {
				fairhome_hot_ll.setVisibility(View.GONE);
				fairhome_hot_no_body_tv.setVisibility(View.VISIBLE);
				fairhome_hot_no_body_tv.setText(getString(R.string.no_recommend_exhibitor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		removeLoadingDialog();
	}

	// 产品数据
	private void loadExhibitView() {
		// A null product list changes nothing except removing the dialog; an empty one shows the
		// no-product text.
		if (response_product.exhibitList!=null) {
			if (response_product.exhibitList.size() > 0) {
				fairhome_hot_ll.removeAllViews();
				if (response_product.exhibitList.size() > 0) {

					for (int i = 0; i < response_product.exhibitList.size(); i++) {
						View view = LayoutInflater.from(getApplication()).inflate(R.layout.fairhome_exhibit_item, null);
						ImageView fairhome_exhibit_img = (ImageView) view.findViewById(R.id.fairhome_exhibit_img);
						ImageView fairhome_exhibit_navi = (ImageView) view.findViewById(R.id.fairhome_exhibit_navi);
						TextView fairhome_exhibit_companyname = (TextView) view.findViewById(R.id.fairhome_exhibit_companyname);
						TextView fairhome_exhibit_productname = (TextView) view.findViewById(R.id.fairhome_exhibit_productname);
						imageLoader.displayImage(response_product.exhibitList.get(i).IMG, fairhome_exhibit_img,ImageUtil.getDisplayOptions(R.drawable.common_no_img_product),new AnimateFirstDisplayListener());
						// 坐标为空字符串或者显示模式小于2时不显示导航按钮
						if (StringUtils.isEmpty(response_product.exhibitList.get(i).Coordinate) || MODEL_TYPE < 2) {
							fairhome_exhibit_navi.setVisibility(View.GONE);
						} else {
							fairhome_exhibit_navi.setVisibility(View.VISIBLE);
							//如果有坐标则开放事件
							fairhome_exhibit_navi.setTag(i);
							fairhome_exhibit_navi.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int tagid = (Integer) v.getTag();
									// Navigation type 1 marks a product, and the product name is
									// passed as the booth name.
									ViewUtils.startActivity(FairHomeActivity.this, NaviActivity.getIntent(FairHomeActivity.this,expoID, 1,MODEL_TYPE,toBoothsListData(response_product.exhibitList.get(tagid).BoothID,response_product.exhibitList.get(tagid).Booth,
											response_product.exhibitList.get(tagid).BuildingType,response_product.exhibitList.get(tagid).Coordinate,response_product.exhibitList.get(tagid).HallNum,"",response_product.exhibitList.get(tagid).Level,
											response_product.exhibitList.get(tagid).IMG,response_product.exhibitList.get(tagid).ProductName,response_product.exhibitList.get(tagid).PathNum),true));
								}
							});

						}

						fairhome_exhibit_companyname.setText(response_product.exhibitList.get(i).CompanyName);
						fairhome_exhibit_productname.setText(response_product.exhibitList.get(i).ProductName);
						view.setTag(i);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳转产品皮肤信息
								ViewUtils.startActivity(FairHomeActivity.this, ProductHomeActivity.getIntent(FairHomeActivity.this, response_product.exhibitList.get((Integer) v.getTag()).BoothProductID, expoID, "17"));
							}
						});
						fairhome_hot_ll.addView(view);
					}
				}

				fairhome_hot_no_body_tv.setVisibility(View.GONE);
				fairhome_hot_ll.setVisibility(View.VISIBLE);
			} else {
				fairhome_hot_ll.setVisibility(View.GONE);
				fairhome_hot_no_body_tv.setVisibility(View.VISIBLE);
				fairhome_hot_no_body_tv.setText(getString(R.string.no_recommend_product));
			}
		}
		removeLoadingDialog();
	}


	/**
	 * 此时set好了展商的点击事件后的细节内容
	 * 注意这里展会首页中的展商没有JunctionCoordinate，所以这里统一使用product的格式
	 */
	private com.brinelio.findfairs.analysis.FindBoothsResponse.BoothsListData toBoothsListData(
			String BoothID, String BoothNum, String BuildingType, String Coordinate, String HallName, String JunctionCoordinate, String Level, String Logo, String Name,String PathNum) {
		// Overwrites the shared field and returns that same object, so each call replaces the
		// booth data from the previous one.
		exhibitorDataExample.BoothID = BoothID;
		exhibitorDataExample.BoothNum = BoothNum;
		exhibitorDataExample.BuildingType = BuildingType;
		exhibitorDataExample.Coordinate = Coordinate;
		exhibitorDataExample.HallName = HallName;
		exhibitorDataExample.JunctionCoordinate = JunctionCoordinate;
		exhibitorDataExample.Level = Level;
		exhibitorDataExample.Logo = Logo;
		exhibitorDataExample.Name = Name;
		exhibitorDataExample.PathNum = PathNum;
		return exhibitorDataExample;
	}

	// 获取错误信息。getErrCode错误类型转换 如果为空时 提示信息
	private String getErrorStrOne(String code) {
		// An empty code becomes 0; any other code is parsed and a non-numeric one throws. Codes
		// with no known message fall back to the generic socket error text.
		int codeInt = 0;
		if (code.equals("")) {
			codeInt = 0;
		} else {
			codeInt = Integer.parseInt(code);
		}
		if (GetErrorStringByCode.showErrorString(this, codeInt) != null) {
			code = GetErrorStringByCode.showErrorString(this, codeInt);
		} else {
			code = getResources().getString(R.string.error_socket_error);
		}
		return code;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads only the fair/exhibitor data (adl 5). Because the flag is back to true after
		// earlier callbacks, the reply is saved and drawn even if it is unchanged.
		getData(5);
	}

	// 这里是移动时候的判定
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Scrolling down past 100 px hides the bottom bar, and scrolling up shows it again.
		if(y>oldy&&y>100)
		{
			fairhome_bottom_rl.setVisibility(View.GONE);
		}

		if(y<oldy)
		{
			fairhome_bottom_rl.setVisibility(View.VISIBLE);
		}
		// 当滚动超过当前屏幕高度的时候，显示回到最顶部的按钮。
		if (y>= BaseActivity.SCREEN_HIGHT) {
			// The back-to-top button shows once the offset reaches the screen height.
			fairhome_back_top_iv.setVisibility(View.VISIBLE);
		}else {
			fairhome_back_top_iv.setVisibility(View.GONE);
		}
		// 切换皮肤参展商和展示区
		if (hottop<y) {
			// Past the measured top of the hot section, the pinned tab header replaces the inline
			// one.
			fairhome_hot_top_gone.setVisibility(View.VISIBLE);
			fairhome_hot_header.setVisibility(View.GONE);
		}else {
			fairhome_hot_top_gone.setVisibility(View.GONE);
			fairhome_hot_header.setVisibility(View.VISIBLE);
		}
		// 滚动到底部时，显示底部栏
		View childView = scrollView.getChildAt(0);
		// Checked last, so it overrides the hide above at the end of the content. Example: content
		// 3000 px, view 1800 px, scroll 1200 gives 3000 <= 3000, so the bar shows.
		if (childView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
			fairhome_bottom_rl.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 下载地图文件
	 */
	private void downloadMapZip() {

		// 到URL去下载文件保存到指定目录
		DownLoaderTask task = new DownLoaderTask("http://www.fairapp.example/api4/fairs/mapinfo/"+expoID+"/map.zip",path+expoID+ "/",FairHomeActivity.this);
		task.execute();
	}
	/**
	 * 下载data.zip场地文件
	 */
	private void downloadDataZip() {
		// 到URL去下载文件保存到指定目录
		DownLoaderTask task = new DownLoaderTask("http://www.fairapp.example/api4/fairs/mapinfo/"+expoID+"/data.zip",MyApplication.getAppCacheDir()+expoID+ "/",FairHomeActivity.this);
		// The data archive goes to the app cache folder for this fair, not the SD-card folder.
		task.execute();
	}

	/**
	 * 压缩解压地图文件map.zip
	 */
	public void extractMapZip() {
		// Unpacks the map archive from the SD-card folder into its .nomedia subfolder; ishavecache
		// checks that subfolder's map entry.
		ZipExtractorTask task = new ZipExtractorTask(path+expoID+"/map.zip", path+expoID+"/.nomedia/", FairHomeActivity.this, true);
		task.execute();
	}
	/**
	 * 压缩解压场地文件data.zip
	 */
	public void extractDataZip() {
		// Unpacks the data archive in place, into the same app cache folder for the fair.
		ZipExtractorTask task = new ZipExtractorTask(MyApplication.getAppCacheDir()+expoID+"/data.zip", MyApplication.getAppCacheDir()+expoID, FairHomeActivity.this, true);
		task.execute();
	}
	/**
	 * 异步进行模拟数据展馆数据写入
	 */
	private void DownLoadAllExhibitorsInfo(String exhibitorinfo)
	{
		// Receives the raw task-95 JSON text and the expo id, and writes the exhibitor data from
		// them.
		ExhibitorAsyncTask exhibitor = new ExhibitorAsyncTask(this,exhibitorinfo,expoID);
		exhibitor.execute();
	}


	// 在Destroy销毁的时候关闭轮播图
	@Override
	protected void onDestroy() {
		// Resets the stored role to 0, so the next fair starts with the ordinary-visitor tile
		// until its data loads. It also stops the banner loop and clears the image memory cache.
		super.onDestroy();
		//销毁重新判断是哪种类型用户
		PreferenceUtils.savePreference(this, "USERROLE", 0);
		//销毁关闭广告
		fairhome_banner_vp.stopADLoop();
		response = null;
		imageLoader.clearMemoryCache();
	}

	/**
	 * 用于getversiondata 不需要进行ui的刷新
	 *这里获取数据之前首先要从preference里面去获取版本号，通过版本号与服务器进行对比。
	 */
	public void getVersionData() {
		// The key is the expo id followed by "map/version"; for id "88" it is "88map/version". The
		// stored version goes out as "type". response must already hold fair data because the hall
		// id comes from its first entry.
		startversion = expoID+"map/"+"version";
		versionnumber = PreferenceUtils.loadIntPreference(this, startversion, 0);
		ParamsType type = new ParamsType();
		type.setApiLevel(4);
		type.setHttpMethod("GET");
		type.setHttpUrl("fairs/getallexhibitorsinfo.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("uid", UserInfo.getUserID(this));
		map.put("eid",  expoID);
		map.put("type",  ""+versionnumber);
		map.put("ehid",  response.fairsInfoList.get(0).ExpoHallID);
		type.setMap(map);
		runBaseTask(type, 95, this);
	}
	
	// 展会主页横幅点击事件
	@Override
	public void onMyViewPagerBackImageClick(int position,ImageView imageView) {
		// position indexes bannerList. AdType "3" opens a product, "2" an exhibitor and "4" the
		// events list, each with source "15"; any other type does nothing.
		if (response.bannerList.size()>0) {
			FairHomeResponse.FairHomeBannerList bannerlist = response.bannerList.get(position);
			//  2 指定展商 3 产品信息 4 活动
			if ("3".equals(bannerlist.AdType)) {
				//跳转产品详情
				ViewUtils.startActivity(this, ProductHomeActivity.getIntent(this,bannerlist.ObjID,expoID, "15"));
			} else if ("2".equals(bannerlist.AdType)) {
				//跳转去展商详情
				ViewUtils.startActivity(this,
						ExhibitorsHomeActivity.getIntent(this, bannerlist.ObjID, expoID, "15"));
			} else if ("4".equals(bannerlist.AdType)) {
				//跳转展会活动
				ViewUtils.startActivity(this,FairHomeEventsActivity.getIntent(this,expoID));
			}
		}
	} 
}

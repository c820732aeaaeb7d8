/*
 * Shows an offline fair map with three floors, lets the user plan walking routes between booths
 * and facilities, and turns a compass image with the device's orientation sensor. onCreate reads
 * the launch extras and starts MyAsyncTask2, which loads the map JSON from external storage. Only
 * after that load does it build NaviViewControl and the three TileViews, so handlers that touch
 * them expect the load to have finished. Routes are requested through MapFindPathData and come
 * back in MapPathDataList: a route on one floor is drawn at once, while a route across floors is
 * split at the nearest BuildingType "2" point, and its second leg is saved and drawn when
 * MapChangefloor shows that floor. The field floor picks which TileView gets markers, paths and
 * centering, and savepathlist, second_navidata, isfloortransitdata and imageMarkers hold the
 * current route and pins until clearsavedata or deleteMarKer resets them.
 */
package com.brinelio.findfairs.navi;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.MapFindPathBoothsAdapter;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.analysis.MapBoothsResponse;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;
import com.brinelio.findfairs.analysis.SearchProductResponse;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.qozix.tileview.TileView;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

/**
 * Receives callbacks from NaviViewControl (floor choice, search picks, clearing), MapFindPathData
 * (route points), FacilitiesDialog (facility lists) and the sensor framework, and all of them act
 * on the shared fields below.
 */
public class NaviActivity extends BaseActivity implements
        NaviViewControl.NaviControlAction, View.OnClickListener,
        MapFindPathData.MapFindPathDataListener,
        FacilitiesDialog.FacilitiesListener, SensorEventListener {

    /**
     * Intent extra keys used by both getIntent and onCreate, so a value only arrives when both
     * sides use the same constant.
     */
    private static final String EXPOID = "EXPOID";
    private static final String STATUSINDEX = "STATUSINDEX";
    private static final String MODELTYPE = "MODEL_TYPE";
    private RelativeLayout mapLayout;
    /**
     * Map size read from MapWidth and MapHeight in mapDataAction and passed to setSize and
     * defineRelativeBounds. Both stay 0 when the offline file is missing, fails to parse or has no
     * size.
     */
    private int mapW;
    private int mapH;
    private TileView tileView;
    private TileView tileView2;
    private TileView tileView3;
    /**
     * Scale of the lower detail level, chosen in initTiledView from mapW.
     */
    private float mapScale;
    private String expoId;
    private boolean isSdCard;
    /**
     * Passed unchanged to NaviViewControl when it is built in onPostExecute.
     */
    private int tabAction;
    private LinearLayout map_navi_cancel;
    private ClearEditText map_navi_edit_start;
    private ClearEditText map_navi_edit_end;
    private LinearLayout map_find_path;
    private InputMethodManager imm;
    private ListView startListView;
    private ListView endListView;
    public LinearLayout map_bottom_tab_layout;
    /**
     * Value 1 gives a grey background with no tiles. Values 2 and 3 show the facilities button and
     * the floor bar. Only 3 opens the facilities dialog.
     */
    private int MODEL_TYPE = 0;
    private WebView myWebView;
    private LinearLayout map_myWebView_ll;
    /**
     * Floor now shown, 1 to 3. It selects tileView, tileView2 or tileView3 for every marker, path
     * and centering call, and only MapChangefloor changes it.
     */
    private int floor = 1;
    //定义二次导航路径动态数组
    private ArrayList<double[]> savepathlist = new ArrayList<>();
    /**
     * Second leg of a route across floors: entry 0 is the point of the same name on the
     * destination floor and entry 1 is the destination. second_navi and MapChangefloor read it.
     */
    private ArrayList<SearchExhibitorResponse.ExhibitorData> second_navidata = new ArrayList<>();
    /**
     * The two transfer points of a route across floors, start floor first and destination floor
     * second. havechangefloor and showPointInfo use them to offer the floor switch on their cards.
     */
    private ArrayList<SearchExhibitorResponse.ExhibitorData> isfloortransitdata = new ArrayList<>();


    /**
     * Replaced by mapDataAction only when the offline file parses without error; until then it is
     * this empty instance, which is why searchFindPathList checks mapExhibitorList for null.
     */
    public MapBoothsResponse mapBoothsResponse = new MapBoothsResponse();
    public RelativeLayout map_navi_layout;
    /**
     * True while the start/end route panel is open. Back and the left button then close the panel
     * instead of leaving the activity.
     */
    private boolean IsNavi = false;

    /**
     * Built with the no-argument constructor while the activity is created, so its messages run on
     * the main thread. A message with what == 1 comes from the delay thread in onClick and starts
     * the second leg.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //调用二次导航
                second_navi();
            }
        }
    };
    /**
     * Angle the compass image was last turned to; the next animation starts from it so rotations
     * follow on without a jump.
     */
    private float currentDegree = 0;

    private ImageLoader imageLoader;
    /**
     * Type values for showPointInfo and tileAddMarker: this one gives the booth or facility card
     * and markerBoothsClickListener, while STACK_DIALOG_PRODUCT_TYPE gives the product card and
     * markerProductClickListener.
     */
    private int STACK_DIALOG_EXHIBITOR_TYPE = 0;

    private static final String BOOTHSDATA = "booths_data";
    public LinearLayout map_show_click_typeinfo_ll;

    private int STACK_DIALOG_PRODUCT_TYPE = 1;
    public TextView map_do_action_tv;

    /**
     * Booth passed in the launch intent. IsShowDialog reads it only when isDialog is true, so it
     * may be absent otherwise.
     */
    private FindBoothsResponse.BoothsListData fairBoothsListData;

    private LinearLayout map_show_path_navi_ll;
    private RelativeLayout map_navi_change_point_rl;
    private ImageView map_ccompass_iv;
    private ImageView map_show_search_iv;
    private NaviViewControl naviViewControl;
    private LinearLayout map_hall_facilities_ll;
    private static final String ISDIALOG = "ISDIALOG";
    private Boolean isDialog = false;
    /**
     * Product marker tapped last; markerProductClickListener uses it to restore that marker's
     * background when another one is tapped.
     */
    private SearchExhibitorResponse.ExhibitorData clickexhibitorData;

    /**
     * The order matters. The loading dialog opens before the map loads and is closed later by
     * initTiledView for floor 3 or by onTaskFinished. initView must run before MyAsyncTask2
     * because onPostExecute uses the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_navi);
        setTitle(getString(R.string.map_path_navigation_tab));
        showLeftButton(R.drawable.common_back);
        isDialog = getIntent().getBooleanExtra(ISDIALOG, false);
        expoId = getIntent().getStringExtra(EXPOID);
        tabAction = getIntent().getIntExtra(STATUSINDEX, 0);
        MODEL_TYPE = getIntent().getIntExtra(MODELTYPE, 0);
        //地图页加入提示框
        showLoadingDialog();
        fairBoothsListData = (FindBoothsResponse.BoothsListData) getIntent()
                .getSerializableExtra(BOOTHSDATA);
        // isSdCard decides whether mapDataAction reads the offline file at all.
        isSdCard = ExistSDCard();
        initView();
        new MyAsyncTask2().execute();

    }

    /**
     * Builds the launch intent under the same keys onCreate reads. The booth travels as a
     * Serializable extra and is read back with getSerializableExtra; it only matters when isDialog
     * is true.
     */
    public static Intent getIntent(Context context, String expoId,
                                   int tabAction, int MODEL_TYPE, FindBoothsResponse.BoothsListData fairBoothsListData,
                                   boolean isDialog) {
        Intent intent = new Intent(context, NaviActivity.class);
        intent.putExtra(EXPOID, expoId);
        intent.putExtra(STATUSINDEX, tabAction);
        intent.putExtra(MODELTYPE, MODEL_TYPE);
        intent.putExtra(BOOTHSDATA, fairBoothsListData);
        intent.putExtra(ISDIALOG, isDialog);
        return intent;
    }

    /**
     * With the route panel open, the left button hides the keyboard for both fields and closes the
     * panel. Otherwise it hides the control views and finishes.
     */
    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        if (IsNavi) {
            imm.hideSoftInputFromWindow(map_navi_edit_start.getWindowToken(), 0); // 强制隐藏键盘
            imm.hideSoftInputFromWindow(map_navi_edit_end.getWindowToken(), 0); // 强制隐藏键盘
            map_navi_layout.setVisibility(View.GONE);
            IsNavi = false;
        } else {
            naviViewControl.sethideview();
            ViewUtils.finish(this);
        }
    }

    /**
     * Only the first event of a held back key is handled. With the panel open the event is
     * consumed by returning true; otherwise the activity finishes and the event still goes on to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (IsNavi) {
                imm.hideSoftInputFromWindow(map_navi_edit_start.getWindowToken(), 0); // 强制隐藏键盘
                imm.hideSoftInputFromWindow(map_navi_edit_end.getWindowToken(), 0); // 强制隐藏键盘
                map_navi_layout.setVisibility(View.GONE);
                IsNavi = false;
                return true;
            } else {
                naviViewControl.sethideview();
                ViewUtils.finish(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs from onPostExecute after the map and tile views exist, because showPointInfo needs
     * LevelList, the TileViews and naviViewControl. It shows the launch booth with a marker.
     */
    private void IsShowDialog() {
        if (isDialog) {
            showPointInfo(getFindExhibitorData(fairBoothsListData), true, STACK_DIALOG_EXHIBITOR_TYPE);
        }
    }

    /**
     * Looks up the views and wires listeners. The TileViews and the WebView are created in code;
     * the TileViews are only sized, given tiles and added to mapLayout in initTiledView.
     */
    private void initView() {
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        mapLayout.setFocusable(true);
        mapLayout.setFocusableInTouchMode(true);
        mapLayout.requestFocus();
        mapLayout.requestFocusFromTouch();

        // All three floors are built up front and later shown or hidden by MapChangefloor rather
        // than rebuilt.
        tileView = new TileView(getApplicationContext());
        tileView2 = new TileView(getApplicationContext());
        tileView3 = new TileView(getApplicationContext());

        //结束导航点
        map_navi_edit_end = (ClearEditText) findViewById(R.id.map_navi_edit_end_et);
        // The watchers search the map list as the user types. setText from code fires them as
        // well, which is why several handlers hide the lists after setting text.
        map_navi_edit_end.addTextChangedListener(findBoothsEnd);
        //开始导航点
        map_navi_edit_start = (ClearEditText) findViewById(R.id.map_navi_edit_start_et);
        map_navi_edit_start.addTextChangedListener(findBoothsStart);
        //开始导航列表
        startListView = (ListView) findViewById(R.id.start_findPath_naviList);
        // Both lists share one adapter and mapPathList, so the rows always reflect the field
        // searched last.
        startListView.setAdapter(exhibitorAdapter);
        startListView.setOnItemClickListener(startOnItemClick);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch scroll or fling of the start suggestions hides the keyboard of the start field;
        // the end list below does the same for the end field.
        startListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                if (arg1 == SCROLL_STATE_TOUCH_SCROLL || arg1 == SCROLL_STATE_FLING) {
                    imm.hideSoftInputFromWindow(map_navi_edit_start.getWindowToken(), 0); // 强制隐藏键盘
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
        //结束导航列表
        endListView = (ListView) findViewById(R.id.end_findPath_naviList);
        endListView.setAdapter(exhibitorAdapter);
        endListView.setOnItemClickListener(endOnItemClick);
        endListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                if (arg1 == SCROLL_STATE_TOUCH_SCROLL || arg1 == SCROLL_STATE_FLING) {
                    imm.hideSoftInputFromWindow(map_navi_edit_end.getWindowToken(), 0); // 强制隐藏键盘
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });

        map_navi_cancel = (LinearLayout) findViewById(R.id.map_path_navi_cancal_ll);
        map_navi_cancel.setOnClickListener(this);
        map_navi_layout = (RelativeLayout) findViewById(R.id.map_navi_layout);
        //交换按钮
        map_navi_change_point_rl = (RelativeLayout) findViewById(R.id.map_navi_change_point_rl);
        map_navi_change_point_rl.setOnClickListener(this);


        map_show_search_iv = (ImageView) findViewById(R.id.map_show_search_iv);
        //搜索导航
        map_find_path = (LinearLayout) findViewById(R.id.map_find_path);
        map_find_path.setOnClickListener(this);
        //底部导航按钮
        map_bottom_tab_layout = (LinearLayout) findViewById(R.id.map_bottom_tab_layout);
        //会场设施
        map_hall_facilities_ll = (LinearLayout) findViewById(R.id.map_hall_facilities_ll);
        map_hall_facilities_ll.setOnClickListener(this);
        //导航到这里
        map_show_path_navi_ll = (LinearLayout) findViewById(R.id.map_show_path_navi_ll);
        map_show_path_navi_ll.setOnClickListener(this);
        //点击之后type
        map_do_action_tv = (TextView) findViewById(R.id.map_do_action_tv);
        map_do_action_tv.setVisibility(View.GONE);
        map_show_click_typeinfo_ll = (LinearLayout) findViewById(R.id.map_show_click_typeinfo_ll);
        map_show_click_typeinfo_ll.setVisibility(View.GONE);

        //WebView
        map_myWebView_ll = (LinearLayout) findViewById(R.id.map_myWebView_ll);
        // Created in code and added to its container; MapFindPathisfloor passes it to every
        // MapFindPathData request.
        myWebView = new WebView(this);
        myWebView.isClickable();
        myWebView.setFocusable(false);
        map_myWebView_ll.addView(myWebView);

        imageLoader = ImageLoader.getInstance();
        //指南针
        map_ccompass_iv = (ImageView) findViewById(R.id.map_ccompass_iv);

    }

    /**
     * Sets up one floor's TileView with two detail levels: scale 1 uses tiles-800 and scale
     * mapScale uses tiles-125, both with hall.gif as the sample image and 800 by 800 tiles. For
     * expo E on floor 2 the large tiles follow E/.nomedia/map/tiles-800/2/E-2-%row%-%col%.gif,
     * with row and column filled in by TileView for each tile.
     */
    public void initTiledView(TileView tileView, int floor) {
        if (MODEL_TYPE == 1) {
            //无底图
            mapLayout.setBackgroundColor(getResources().getColor(R.color.frame_grey));
        } else {
            // A map width of exactly 10400 gives 0.231 for the lower detail level; every other
            // width, 0 included, gives 0.25.
            if (mapW == 10400) {
                mapScale = 0.231f;
            } else {
                mapScale = 0.25f;
            }
            String detailLevel800 = expoId + "/.nomedia/map/tiles-800/"
                    + floor + "/" + expoId + "-" + floor + "-%row%-%col%.gif";
            String detailLevelsamples = expoId + "/.nomedia/map/samples/"
                    + floor + "/hall.gif";
            String detailLevel125 = expoId + "/.nomedia/map/tiles-125/" + floor
                    + "/" + expoId + "-" + floor + "-%row%-%col%.gif";

            tileView.setSize(mapW, mapH);
            tileView.addDetailLevel(1f, detailLevel800, detailLevelsamples, 800, 800);
            tileView.addDetailLevel(mapScale, detailLevel125, detailLevelsamples, 800, 800);
            tileView.setMarkerAnchorPoints(-0.5f, -1f);
            tileView.setScaleLimits(0, 1.5);
            tileView.setScale(0.15);
            tileView.setTransitionsEnabled(true);
            // Bounds equal to the size let the "x,y" coordinates from the map data serve directly
            // as marker and path positions.
            tileView.defineRelativeBounds(0, 0, mapW, mapH);
            mapLayout.addView(tileView);
            // Only floor 1 starts visible. onPostExecute sets up floor 3 last, so the dialog
            // closes once all three floors are in place; with MODEL_TYPE 1 none of this runs, the
            // close included.
            if (floor == 2) {
                tileView.setVisibility(View.GONE);
            } else if (floor == 3) {
                removeLoadingDialog();
                tileView.setVisibility(View.GONE);
            } else {
                tileView.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Handles every button in the layout. The find-path case validates the two picked points, then
     * draws a route on one floor or starts a route across floors.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.map_hall_facilities_ll:
                //设施
                try {
                    // The facilities dialog is only offered with MODEL_TYPE 3. It first clears the
                    // current route and pins so that only the facility pins remain.
                    if (MODEL_TYPE == 3) {
                        clearsavedata();
                        deleteMarKer();
                        FacilitiesDialog facilitiesDialog = new FacilitiesDialog(this, R.style.dialog, mapBoothsResponse, imageLoader, floor);
                        facilitiesDialog.setFacilitiesLocationListener(this);
                        facilitiesDialog.show();
                    } else {
                        showToast(this, getString(R.string.map_coming_no_map));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.map_show_path_navi_ll:
                map_navi_layout.setVisibility(View.VISIBLE);
                IsNavi = true;
                break;
            case R.id.map_show_search_iv:
                map_show_search_iv.setVisibility(View.GONE);
                naviViewControl.showView();
                break;
            case R.id.map_navi_change_point_rl:
                //navi界面交换起点和终点
                String company = map_navi_edit_start.getText().toString();
                map_navi_edit_start.setText(map_navi_edit_end.getText().toString());
                map_navi_edit_end.setText(company);
                SearchExhibitorResponse.ExhibitorData exhibitorData = (SearchExhibitorResponse.ExhibitorData) map_navi_edit_start.getTag();    //开始
                map_navi_edit_start.setTag((SearchExhibitorResponse.ExhibitorData) map_navi_edit_end.getTag());
                map_navi_edit_end.setTag(exhibitorData);
                startListView.setVisibility(View.GONE);
                endListView.setVisibility(View.GONE);
                break;
            case R.id.map_path_navi_cancal_ll:
                //关闭导航
                startListView.setVisibility(View.GONE);
                endListView.setVisibility(View.GONE);
                map_navi_edit_start.setText("");
                map_navi_edit_end.setText("");
                map_navi_layout.setVisibility(View.GONE);
                IsNavi = false;
                naviViewControl.showView();
                break;
            case R.id.map_find_path:

                //导航
                if (StringUtils.isEmpty(map_navi_edit_end.getText().toString())
                        || StringUtils.isEmpty(map_navi_edit_start.getText().toString())) {
                    //如果没有输入内容，提示
                    showToast(this, getString(R.string.map_find_path_notnull));
                } else {
                    // The checks run in this order: both fields have text, both carry a tag from a
                    // list pick, the company names differ, and start then end have Coordinate and
                    // PathNum. Typed text that was never picked leaves a null tag and gets the
                    // same toast as an empty field.
                    SearchExhibitorResponse.ExhibitorData startExhibitor = (SearchExhibitorResponse.ExhibitorData) map_navi_edit_start.getTag();    //开始
                    SearchExhibitorResponse.ExhibitorData endExhibitor = (SearchExhibitorResponse.ExhibitorData) map_navi_edit_end.getTag();    //结束
                    //下面需要判断提示逻辑 （判断是否存在  判断地图坐标 是否有值）
                    if (startExhibitor == null || endExhibitor == null) {
                        showToast(this, getResources().getString(R.string.map_find_path_notnull));
                    } else if (startExhibitor.CompanyName.equals(endExhibitor.CompanyName)) {
                        showToast(this, getResources().getString(R.string.map_find_path_start_end));
                    } else if (StringUtils.isEmpty(startExhibitor.Coordinate) || StringUtils.isEmpty(startExhibitor.PathNum)) {
                        showToast(this, startExhibitor.CompanyName + getResources().getString(R.string.map_find_path_notcompany));
                    } else if (StringUtils.isEmpty(endExhibitor.Coordinate) || StringUtils.isEmpty(endExhibitor.PathNum)) {
                        showToast(this, endExhibitor.CompanyName + getResources().getString(R.string.map_find_path_notcompany));
                    } else {
                        //清除数据
                        clearsavedata();
                        //在之前删除marker
                        deleteMarKer();
                        //判断起点是否在当前楼层
                        if (Integer.parseInt(startExhibitor.Level) != floor) {

                            // Routes and markers go to the view of the current floor, so the map
                            // moves to the start floor first. Level must be numeric text or
                            // parseInt throws.
                            MapChangefloor(Integer.parseInt(startExhibitor.Level));
                            naviViewControl.changefloor(floor);

                        }
                        //同一层楼
                        if (startExhibitor.Level.equals(endExhibitor.Level)) {
                            //调用导航
                            MapFindPathisfloor(startExhibitor, endExhibitor, 0, Integer.parseInt(startExhibitor.Level));
                            //添加起点marker
                            String[] startCoordinate = startExhibitor.Coordinate.split(",");
                            // point_type 1 and 2 select the start and end icons. Coordinates are
                            // "x,y" strings; for example "1520,880" puts the marker at x 1520 and
                            // y 880.
                            tileAddMarker(startExhibitor, Integer.parseInt(startCoordinate[0]), Integer.parseInt(startCoordinate[1]), STACK_DIALOG_EXHIBITOR_TYPE, 1);
                            //添加终点marker
                            String[] endCoordinate = endExhibitor.Coordinate.split(",");
                            tileAddMarker(endExhibitor, Integer.parseInt(endCoordinate[0]), Integer.parseInt(endCoordinate[1]), STACK_DIALOG_EXHIBITOR_TYPE, 2);

                        } else {
                            //二次导航（首先转到楼梯位置）
                            String[] start = startExhibitor.Coordinate.split(",");
                            // Route across floors: the start marker goes up first. Then the
                            // nearest type "2" point on the start floor becomes the end of the
                            // first leg and is stored as the first transfer point.
                            tileAddMarker(startExhibitor, Integer.parseInt(start[0]), Integer.parseInt(start[1]), STACK_DIALOG_EXHIBITOR_TYPE, 1);

                            SearchExhibitorResponse.ExhibitorData startmidpointExhitor = Recentlywithelevator(startExhibitor);
                            String[] end = startmidpointExhitor.Coordinate.split(",");
                            tileAddMarker(startmidpointExhitor, Integer.parseInt(end[0]), Integer.parseInt(end[1]), STACK_DIALOG_EXHIBITOR_TYPE, 0);
                            isfloortransitdata.add(startmidpointExhitor);
                            try {
                                //调用导航
                                MapFindPathisfloor(startExhibitor, startmidpointExhitor, 0, Integer.parseInt(startExhibitor.Level));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                showToast(this, "Error");
                            }
                            try {
                                // Names the destination floor through LevelList indexed by Level
                                // minus one, so Level "2" reads LevelList.get(1). A non-numeric
                                // Level only skips this toast.
                                showToast(this, getString(R.string.map_end_in) + mapBoothsResponse.LevelList.get(Integer.parseInt(endExhibitor.Level) - 1).Name);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // Can be null when the destination floor has no lift of the same name.
                            // The second leg is then not stored or requested.
                            SearchExhibitorResponse.ExhibitorData endmidpointExhitor = getequalElevator(startmidpointExhitor, endExhibitor.Level);
                            // The transfer point on the destination floor is stored twice: as the
                            // start of the second leg and as the second transfer entry.
                            // second_navidata then holds exactly that point and the destination.
                            if (endmidpointExhitor != null) {
                                second_navidata.add(endmidpointExhitor);
                                isfloortransitdata.add(endmidpointExhitor);
                                second_navidata.add(endExhibitor);
                                //延时导航
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                            Message msg = new Message();
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            // The start-floor transfer point is now in isfloortransitdata, so its
                            // card offers the switch to the destination floor.
                            showPointInfo(startmidpointExhitor, false, STACK_DIALOG_EXHIBITOR_TYPE);
                        }
                        // Every accepted route, on one floor or across floors, records the action,
                        // closes the panel, shows the search icon and hides the keyboard for both
                        // fields.
                        findexhibitorsaddtouch();
                        map_navi_layout.setVisibility(View.GONE);
                        IsNavi = false;
                        naviViewControl.sethideview();
                        map_show_search_iv.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(map_navi_edit_end.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(map_navi_edit_start.getWindowToken(), 0);
                    }
                }
                break;
        }
    }
    //点击导航上报参数

    public void findexhibitorsaddtouch() {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("POST");
        paramsType.setHttpUrl("fairs/addbehaviorrecord.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("eid", expoId);
        map.put("uid", UserInfo.getUserID(this));
        map.put("functiontype", "8");
        map.put("text", "");
        paramsType.setMap(map);
        runBaseTask(paramsType, 103);

    }


    /**
     * Requests the second leg with IsSecondNavi 1 on the destination's floor, using
     * second_navidata entries 0 and 1. Only a NullPointerException is caught here.
     */
    private void second_navi() {
        try {
            MapFindPathisfloor(second_navidata.get(0), second_navidata.get(1), 1, Integer.parseInt(second_navidata.get(1).Level));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    //在目标楼层查找同名电梯
    private SearchExhibitorResponse.ExhibitorData getequalElevator(SearchExhibitorResponse.ExhibitorData midpointExhitor, String endfloor) {
        // Scans the map list in order for the first type "2" entry whose Name equals the transfer
        // point's CompanyName and whose Level equals endfloor, both compared as exact strings.
        SearchExhibitorResponse.ExhibitorData searchExhibitor = null;
        for (int i = 0; i < mapBoothsResponse.mapExhibitorList.size(); i++) {
            if (mapBoothsResponse.mapExhibitorList.get(i).BuildingType.equals("2") && mapBoothsResponse.mapExhibitorList.get(i).Name.equals(midpointExhitor.CompanyName) && mapBoothsResponse.mapExhibitorList.get(i).Level.equals(endfloor)) {
                searchExhibitor = getSearchExhibitor(mapBoothsResponse.mapExhibitorList.get(i).Name, mapBoothsResponse.mapExhibitorList.get(i).Coordinate, mapBoothsResponse.mapExhibitorList.get(i).Booth, mapBoothsResponse.mapExhibitorList.get(i).BoothID, mapBoothsResponse.mapExhibitorList.get(i).HallNum, mapBoothsResponse.mapExhibitorList.get(i).Logo, mapBoothsResponse.mapExhibitorList.get(i).PathNum, "", "", mapBoothsResponse.mapExhibitorList.get(i).BuildingType, mapBoothsResponse.mapExhibitorList.get(i).Level, mapBoothsResponse.mapExhibitorList.get(i).JunctionCoordinate);
                break;
            }

        }
        return searchExhibitor;
    }

    //清除数据
    private void clearsavedata() {
        // Removes drawn paths from all three floors and forgets the route state. Markers are
        // removed separately by deleteMarKer, which callers run alongside this before a new route
        // or list.
        tileView.clearPath();
        tileView2.clearPath();
        tileView3.clearPath();
        savepathlist.clear();
        second_navidata.clear();
        isfloortransitdata.clear();
    }

    /**
     * The request object is not kept. Its points come back through MapPathDataList, and
     * IsSecondNavi tells the first leg (0) from the second (1).
     */
    private void MapFindPathisfloor(SearchExhibitorResponse.ExhibitorData startExhibitor, SearchExhibitorResponse.ExhibitorData endExhibitor, int IsSecondNavi, int floor) {
        MapFindPathData mapdata = new MapFindPathData(this, myWebView, floor, startExhibitor, endExhibitor, IsSecondNavi, expoId);
        mapdata.setMapFindPathListener(this);
    }

    //拿到最近的电梯
    private SearchExhibitorResponse.ExhibitorData Recentlywithelevator(SearchExhibitorResponse.ExhibitorData startexhibitor) {
        // Picks the type "2" entry on the start's floor with the smallest straight-line distance,
        // truncated to an int. For start "100,100", candidates "400,500" (500) and "160,180" (100)
        // give the second. Only a strictly smaller distance replaces the current one, so the first
        // of equal ones wins. index starts at 0, so with no candidate on that floor entry 0 of the
        // list is returned.
        String[] endcoordinate;
        int calX;
        int calY;
        int distance;
        int value = 1000000;
        int index = 0;
        String[] startcoordinate = startexhibitor.Coordinate.split(",");
        for (int i = 0; i < mapBoothsResponse.mapExhibitorList.size(); i++) {

            if (mapBoothsResponse.mapExhibitorList.get(i).BuildingType.equals("2") && startexhibitor.Level.equals(mapBoothsResponse.mapExhibitorList.get(i).Level)) {

                endcoordinate = mapBoothsResponse.mapExhibitorList.get(i).Coordinate.split(",");
                //计算两点间距
                calX = Integer.parseInt(endcoordinate[0]) - Integer.parseInt(startcoordinate[0]);
                calY = Integer.parseInt(endcoordinate[1]) - Integer.parseInt(startcoordinate[1]);

                distance = (int) Math.pow(calX * calX + calY * calY, 0.5);
                if (distance < value) {
                    value = distance;
                    index = i;
                }
            }
        }
        return getSearchExhibitor(mapBoothsResponse.mapExhibitorList.get(index).Name, mapBoothsResponse.mapExhibitorList.get(index).Coordinate, mapBoothsResponse.mapExhibitorList.get(index).Booth, mapBoothsResponse.mapExhibitorList.get(index).BoothID, mapBoothsResponse.mapExhibitorList.get(index).HallNum, mapBoothsResponse.mapExhibitorList.get(index).Logo, mapBoothsResponse.mapExhibitorList.get(index).PathNum, "", "", mapBoothsResponse.mapExhibitorList.get(index).BuildingType, mapBoothsResponse.mapExhibitorList.get(index).Level, mapBoothsResponse.mapExhibitorList.get(index).JunctionCoordinate);
    }

    /**
     * Returns 1 when the point matches a stored transfer point on both Level and CompanyName, else
     * 0; an empty list gives 0.
     */
    private int havechangefloor(SearchExhibitorResponse.ExhibitorData exhibitorData) {
        if (isfloortransitdata.size() > 0) {
            for (int i = 0; i < isfloortransitdata.size(); i++) {
                if (exhibitorData.Level.equals(isfloortransitdata.get(i).Level) && exhibitorData.CompanyName.equals(isfloortransitdata.get(i).CompanyName)) {
                    return 1;
                }

            }
        }
        return 0;
    }

    //根据点击事件来弹出弹出框    type 0是展商，1是产品
    private void showPointInfo(SearchExhibitorResponse.ExhibitorData exhibitorData, boolean addMarker, int type) {
        // Shows a point's card and centers the map on it. For a transfer point, isfloor is 1, and
        // the loop below looks for the stored entry on the other level to name the floor and get
        // its ID for the switch button.
        int isfloor = havechangefloor(exhibitorData);
        String gotofloorname = "";
        int contraryfloor = 1;
        if (isfloor != 0) {
            // Entries on the point's own level are skipped, and the last entry on another level
            // wins. With the usual two entries that is the other end of the transfer.
            for (int i = 0; i < isfloortransitdata.size(); i++) {
                if (exhibitorData.Level.equals(isfloortransitdata.get(i).Level)) {
                    continue;
                } else {
                    gotofloorname = mapBoothsResponse.LevelList.get(Integer.parseInt(isfloortransitdata.get(i).Level) - 1).Name;
                    // contraryfloor comes from the level's ID, not its position. For Level "2" it
                    // reads LevelList.get(1).ID.
                    contraryfloor = Integer.parseInt(mapBoothsResponse.LevelList.get(Integer.parseInt(isfloortransitdata.get(i).Level) - 1).ID);
                }
            }
        }
        Log.i("fairmap", "fairmap-----1---isfloor" + isfloor + "gotofloorname" + gotofloorname + "contraryfloor" + contraryfloor);
        //需要移动到的楼层
        if (!StringUtils.isEmpty(exhibitorData.Level) && exhibitorData.Level != null && !exhibitorData.Level.equals(floor + "")) { //如果不在同一楼层
            // MapChangefloor can call back into showPointInfo for a transfer point. That inner
            // call finds the floor already set and does not switch again, and the card built below
            // replaces its card.
            MapChangefloor(Integer.parseInt(exhibitorData.Level));
            naviViewControl.changefloor(Integer.parseInt(exhibitorData.Level));
        }

        // A point with an empty Coordinate only gets a toast, with no marker, card or move.
        if ("".equals(exhibitorData.Coordinate)) {
            showToast(this, exhibitorData.CompanyName + getResources().getString(R.string.map_find_path_notcompany));
        } else {
            // The first call after a floor switch centers the map of the floor now shown; centerMapOn
            // below centers it again through post.
            ArrayList<Integer> xyList = getCoorDinateXY(exhibitorData.Coordinate);

            // Markers go on the view of the floor now shown, which the switch above has already
            // made the point's floor.
            if (addMarker) {
                tileAddMarker(exhibitorData, xyList.get(0), xyList.get(1), type, 0);
            }
            if (floor == 1) {
                tileView.slideToAndCenter(xyList.get(0), xyList.get(1));
            } else if (floor == 2) {
                tileView2.slideToAndCenter(xyList.get(0), xyList.get(1));
            } else {
                tileView3.slideToAndCenter(xyList.get(0), xyList.get(1));
            }

            // Both card types close the route panel first. The card's button can reopen it through
            // actionClick.
            if (type == STACK_DIALOG_EXHIBITOR_TYPE) {
                map_navi_layout.setVisibility(View.GONE);
                IsNavi = false;
                showexhibitorsinfo(exhibitorData, isfloor, floor, gotofloorname, contraryfloor);
            } else {
                map_navi_layout.setVisibility(View.GONE);
                IsNavi = false;
                showProductinfo(exhibitorData);
            }
            centerMapOn(xyList.get(0), xyList.get(1));
        }
    }

    //输出展商信息弹出界面，当前楼层，点击位置楼层
    private void showexhibitorsinfo(SearchExhibitorResponse.ExhibitorData exhibitorData, int isfloor, int floor, String gotofloorname, int gotofloor) {
        // The floor parameter is the caller's current floor and hides the field; gotofloor is a
        // level ID from LevelList. BuildingType 0 gives the booth card, and any other value gives
        // the facility card with one icon per known type. parseInt throws on a non-numeric type.
        map_show_click_typeinfo_ll.removeAllViews();

        // actionClick reads this tag to learn which point the button acts on.
        map_do_action_tv.setTag(exhibitorData);
        //判断是展商还是设施
        if (Integer.parseInt(exhibitorData.BuildingType) == 0) {
            View cardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.include_map_booths_dialog, null);
            //公司名称
            TextView map_pointinfo_exhibitor_companyname = (TextView) cardView.findViewById(R.id.map_pointinfo_exhibitor_companyname);
            map_pointinfo_exhibitor_companyname.setText(exhibitorData.CompanyName);
            //公司logo
            ImageView map_pointinfo_exhibitor_companylogo = (ImageView) cardView.findViewById(R.id.map_pointinfo_exhibitor_companylogo);
            imageLoader.displayImage(exhibitorData.CompanyLogo, map_pointinfo_exhibitor_companylogo, ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo), new AnimateFirstDisplayListener());
            //公司展位号
            TextView map_pointinfo_exhibitor_boothnum = (TextView) cardView.findViewById(R.id.map_pointinfo_exhibitor_boothnum);
            map_do_action_tv.setText(getApplicationContext().getString(R.string.map_dialog_go_to));
            map_do_action_tv.setOnClickListener(actionClick);
            map_pointinfo_exhibitor_boothnum.setText(getString(R.string.exhibitor_name) + exhibitorData.Booth);
            map_show_click_typeinfo_ll.addView(cardView);
            map_show_click_typeinfo_ll.setVisibility(View.VISIBLE);
            map_do_action_tv.setVisibility(View.VISIBLE);
        } else {
            View cardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.include_map_transit_dialog, null);
            //名称
            TextView map_facilities_name = (TextView) cardView.findViewById(R.id.map_facilities_name);
            map_facilities_name.setText(exhibitorData.CompanyName);
            //跳转
            TextView map_facilities_go_to_hint = (TextView) cardView.findViewById(R.id.map_facilities_go_to_hint);
            //图片
            ImageView map_facilities_icon = (ImageView) cardView.findViewById(R.id.map_facilities_icon);

            //取值
            if (Integer.parseInt(exhibitorData.BuildingType) == 3) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_man);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setOnClickListener(actionClick);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));

            } else if (Integer.parseInt(exhibitorData.BuildingType) == 4) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_woman);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);
            } else if (Integer.parseInt(exhibitorData.BuildingType) == 2) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_stairs);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.VISIBLE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);

            } else if (Integer.parseInt(exhibitorData.BuildingType) == 5) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_information);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);

            } else if (Integer.parseInt(exhibitorData.BuildingType) == 1) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_gangway);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);

            } else if (Integer.parseInt(exhibitorData.BuildingType) == 22) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_food);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);

            } else if (Integer.parseInt(exhibitorData.BuildingType) == 6) {
                map_facilities_icon.setBackgroundResource(R.drawable.transit_subway);
                map_facilities_name.setText(exhibitorData.CompanyName);
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);

            } else {
                map_do_action_tv.setOnClickListener(actionClick);
                map_do_action_tv.setVisibility(View.VISIBLE);
                map_facilities_icon.setVisibility(View.VISIBLE);
                map_facilities_go_to_hint.setVisibility(View.VISIBLE);
            }
            //判断是否换楼
            if (isfloor == 0) {     //如果不用换楼
                // Without a floor change, the button opens the route panel with this point as
                // destination.
                map_facilities_go_to_hint.setVisibility(View.GONE);
                map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
                map_do_action_tv.setOnClickListener(actionClick);

            } else {
                //如果是用换楼
                String up_or_down;
                // Compares the target level ID with the floor shown. For example, on floor 1 with
                // gotofloor 2 the label is map_top_floor; a lower target gives map_down_floor.
                if (gotofloor < floor) {
                    up_or_down = getString(R.string.map_down_floor);
                } else {
                    up_or_down = getString(R.string.map_top_floor);
                }
                String transit = getString(R.string.map_go) + gotofloorname + getString(R.string.map_continue);
                //换楼键
                map_do_action_tv.setText(up_or_down);

                // This listener replaces actionClick set above, so a transfer card's button
                // switches floors instead of filling the destination.
                map_do_action_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("fairmap", "fairmap----222--" + gotofloor + "///" + gotofloorname);
                        MapChangefloor(gotofloor);
                        naviViewControl.changefloor(gotofloor);

                    }
                });
                //换楼文字
                map_facilities_go_to_hint.setText(transit);
                map_facilities_go_to_hint.setVisibility(View.VISIBLE);
            }
            map_do_action_tv.setVisibility(View.VISIBLE);
            map_show_click_typeinfo_ll.addView(cardView);
            map_show_click_typeinfo_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the route panel with the tagged point of the card as destination. setText fires
     * findBoothsEnd, which can show the end list, so the list is hidden afterwards.
     */
    View.OnClickListener actionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SearchExhibitorResponse.ExhibitorData exhibitorData = (SearchExhibitorResponse.ExhibitorData) map_do_action_tv.getTag();
            map_navi_layout.setVisibility(View.VISIBLE);
            IsNavi = true;
            map_navi_edit_end.setText(exhibitorData.CompanyName);
            map_navi_edit_end.setTag(exhibitorData);
            endListView.setVisibility(View.GONE);
        }
    };

    //输出产品信息弹出界面
    private void showProductinfo(SearchExhibitorResponse.ExhibitorData exhibitorData) {

        // The product card uses the same action button and tag as the booth card, so actionClick
        // routes to the product's booth.
        map_do_action_tv.setTag(exhibitorData);
        View cardView = LayoutInflater.from(getApplication()).inflate(R.layout.include_map_product_dialog, null);
        //产品展商名称
        TextView map_pointinfo_product_companyname = (TextView) cardView.findViewById(R.id.map_pointinfo_product_companyname);
        map_pointinfo_product_companyname.setText(exhibitorData.CompanyName);
        //产品名
        TextView map_pointinfo_product_productname = (TextView) cardView.findViewById(R.id.map_pointinfo_product_productname);
        map_pointinfo_product_productname.setText(exhibitorData.ProductName);
        //产品跳转文字
        map_do_action_tv.setText(getString(R.string.map_dialog_go_to));
        map_do_action_tv.setVisibility(View.VISIBLE);
        map_do_action_tv.setOnClickListener(actionClick);
        //产品logo
        ImageView map_pointinfo_product_productlogo = (ImageView) cardView.findViewById(R.id.map_pointinfo_product_productlogo);
        imageLoader.displayImage(exhibitorData.CompanyLogo, map_pointinfo_product_productlogo, ImageUtil.getRoundedCornerDisplayOptions(R.drawable.common_no_img_product), new AnimateFirstDisplayListener());
        //产品展位号
        TextView map_pointinfo_product_boothnum = (TextView) cardView.findViewById(R.id.map_pointinfo_product_boothnum);
        map_pointinfo_product_boothnum.setText(Html.fromHtml(getResources().getString(R.string.booths_zw,
                exhibitorData.Booth)));
        map_show_click_typeinfo_ll.removeAllViews();
        map_show_click_typeinfo_ll.addView(cardView);
        map_show_click_typeinfo_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Splits an "x,y" string into two integers, so "300,420" gives [300, 420]. With no comma the
     * list is empty; callers read entries 0 and 1, so they rely on a two-part numeric value.
     */
    private ArrayList<Integer> getCoorDinateXY(String coordinate) {
        ArrayList<Integer> xyList = new ArrayList<>();
        String[] coordStrList = coordinate.split(",");
        if (coordStrList.length > 1) {
            int x = Integer.valueOf(coordStrList[0]);
            int y = Integer.valueOf(coordStrList[1]);
            xyList.add(x);
            xyList.add(y);
        }

        return xyList;

    }

    //图钉ArrayList
    ArrayList<ImageView> imageMarkers = new ArrayList<>();
    //在当前页面添加marker
    private void tileAddMarker(SearchExhibitorResponse.ExhibitorData exhibitorData, int x, int y, int type, int point_type) {
        // Builds one pin. point_type 1 and 2 give the start and end icons; any other value uses
        // the elevator icon for type "2" points and the location pin for the rest.
        ImageView marker = new ImageView(this);
        if (point_type == 1) {
            marker.setImageResource(R.drawable.common_startpoint_icon);
        } else if (point_type == 2) {
            marker.setImageResource(R.drawable.common_endpoint_icon);
        } else {
            if (exhibitorData.BuildingType.equals("2")) {
                marker.setImageResource(R.drawable.common_elevator_box_icon);

            } else {
                marker.setImageResource(R.drawable.map_find_booths_location_p);

            }
        }

        // The listeners read the point back from this tag. type decides whether a tap shows the
        // booth card or the product card.
        marker.setTag(exhibitorData);
        //判断从哪里跳转过来
        if (type == STACK_DIALOG_EXHIBITOR_TYPE) {
            marker.setOnClickListener(markerBoothsClickListener);
        } else {
            marker.setOnClickListener(markerProductClickListener);
        }
        //添加到图钉集合中
        imageMarkers.add(marker);
        //楼层切换
        if (floor == 1) {
            // The pin goes to the view of the floor now shown, whatever the point's own Level.
            tileView.addMarker(marker, x, y);
        } else if (floor == 2) {
            tileView2.addMarker(marker, x, y);
        } else {
            tileView3.addMarker(marker, x, y);
        }
    }

    /**
     * Tapping a booth or facility pin shows its card again, without adding a second marker.
     */
    private View.OnClickListener markerBoothsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchExhibitorResponse.ExhibitorData exhibitorData = (SearchExhibitorResponse.ExhibitorData) v.getTag();
            //跳转到对应点集合
            showPointInfo(exhibitorData, false, STACK_DIALOG_EXHIBITOR_TYPE);
        }
    };
    /**
     * Highlights the tapped product pin and restores the one tapped before. Example: tap A, then
     * B: A gets the _p background back, B gets _n, and clickexhibitorData becomes B.
     */
    private View.OnClickListener markerProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setBackgroundResource(R.drawable.map_find_booths_location_n);
            if (clickexhibitorData != null) {
                for (int i = 0; i < imageMarkers.size(); i++) {
                    SearchExhibitorResponse.ExhibitorData newdata = (SearchExhibitorResponse.ExhibitorData) imageMarkers.get(i).getTag();
                    if (clickexhibitorData.equals(newdata)) {
                        imageMarkers.get(i).setBackgroundResource(R.drawable.map_find_booths_location_p);
                        break;
                    }
                }
            }
            clickexhibitorData = (SearchExhibitorResponse.ExhibitorData) v.getTag();

            //跳转到对应点集合
            SearchExhibitorResponse.ExhibitorData exhibitorData = (SearchExhibitorResponse.ExhibitorData) v.getTag();
            showPointInfo(exhibitorData, false, STACK_DIALOG_PRODUCT_TYPE);
        }
    };

    //findbooth查找
    TextWatcher findBoothsStart = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            //根据编辑框来查找
            String startText = charSequence.toString().toLowerCase();
            // The input is lowercased so searchFindPathList can match without regard to case. An
            // emptied field hides the start list.
            if (startText.length() > 0) {
                searchFindPathList(startText, FIND_PATH_START);
            } else {
                clearFindPathListView(FIND_PATH_START);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    //FIND_PATH 是在 searchfindpathlist中进行判断的
    private final int FIND_PATH_START = 0;
    /**
     * Type values for searchFindPathList and clearFindPathListView. Any value other than
     * FIND_PATH_START is treated as the end list.
     */
    private final int FIND_PATH_END = 1;

    //searchFindPathList 根据输入的关键字进来 筛选字段  并格式化输出
    private MapFindPathBoothsAdapter exhibitorAdapter = new MapFindPathBoothsAdapter();
    /**
     * Matches from the latest search. The adapter gets this list in searchFindPathList, and item
     * clicks read it by position.
     */
    private ArrayList<MapBoothsResponse.ExhibitorData> mapPathList = new ArrayList<>();


    //findbooth查找
    TextWatcher findBoothsEnd = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            //根据编辑框来查找
            if (isGotoFind) {
                // While isGotoFind is set, one change to the end field skips the search, and the
                // flag resets on that change.
                isGotoFind = false;
            } else {
                String endText = charSequence.toString().toLowerCase();
                if (endText.length() > 0) {
                    searchFindPathList(endText, FIND_PATH_END);
                } else {
                    clearFindPathListView(FIND_PATH_END);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    //调用搜索条件
    private void searchFindPathList(String searchValue, int type) {
        // Case-insensitive substring match on name or booth number, each entry added once. For
        // example, "a12" matches booth "A12-3" or a company named "Ba12 Ltd".
        mapPathList.clear();
        if (mapBoothsResponse.mapExhibitorList != null) {
            for (int j = 0; j < mapBoothsResponse.mapExhibitorList.size(); j++) {
                String companyName = mapBoothsResponse.mapExhibitorList.get(j).Name.toLowerCase();
                String boothNumber = mapBoothsResponse.mapExhibitorList.get(j).Booth.toLowerCase();
                //名称或展位号匹配时只加入一次
                if (companyName.indexOf(searchValue) >= 0 || boothNumber.indexOf(searchValue) >= 0) {
                    mapPathList.add(mapBoothsResponse.mapExhibitorList.get(j));
                }
            }
        }
        // With no match the adapter is emptied, but the list keeps its current visibility.
        if (mapPathList.size() > 0) {
            exhibitorAdapter.setData(mapPathList);
            exhibitorAdapter.notifyDataSetChanged();
            if (type == FIND_PATH_START) {
                startListView.setVisibility(View.VISIBLE);
            } else {
                endListView.setVisibility(View.VISIBLE);
            }
        } else {
            exhibitorAdapter.searchExhibitorList.clear();
            exhibitorAdapter.notifyDataSetChanged();
        }
    }

    //清空查找listview
    private void clearFindPathListView(int type) {
        // Empties the shared adapter and hides only the list for the given type.
        exhibitorAdapter.searchExhibitorList.clear();
        exhibitorAdapter.notifyDataSetChanged();
        if (type == FIND_PATH_START) {
            startListView.setVisibility(View.GONE);
        } else {
            endListView.setVisibility(View.GONE);
        }
    }

    //开始导航点击事件
    AdapterView.OnItemClickListener startOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //赋值
            MapBoothsResponse.ExhibitorData exhibitorData = mapPathList.get(position);
            // setText fires findBoothsStart, which searches and shows the start list again, so the
            // list is cleared after the text is set. The tag stores the picked entry as
            // ExhibitorData for the find-path checks.
            map_navi_edit_start.setText(exhibitorData.Name);
            map_navi_edit_start.setTag(getSearchExhibitorData(exhibitorData));
            clearFindPathListView(FIND_PATH_START);
        }
    };

    /**
     * Set true to let the next end-field change skip its search; findBoothsEnd resets it.
     */
    boolean isGotoFind = false;
    //结束导航点击事件
    AdapterView.OnItemClickListener endOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Same steps as the start pick, for the end field and its list.
            MapBoothsResponse.ExhibitorData exhibitorData = mapPathList.get(position);
            map_navi_edit_end.setText(exhibitorData.Name);
            map_navi_edit_end.setTag(getSearchExhibitorData(exhibitorData));
            clearFindPathListView(FIND_PATH_END);
        }
    };


    /**
     * Queued on the UI thread through the current floor's view, so the move runs after the current
     * work finishes.
     */
    private void centerMapOn(final double x, final double y) {
        // The view is chosen from floor at call time, and the move is posted so it runs after the
        // current main-thread work, such as a floor switch, has finished.
        final TileView view = floor == 1 ? tileView : (floor == 2 ? tileView2 : tileView3);
        view.post(new Runnable() {
            @Override
            public void run() {
                //让地图移动到指定的地点
                view.moveToAndCenter(x, y);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three TileViews are created together in initView, so checking tileView covers all of
        // them.
        if (tileView != null) {
            tileView.destroy();
            tileView2.destroy();
            tileView3.destroy();
        }
        if (myWebView != null) {
            myWebView.destroy();
            myWebView.removeAllViews();
        }
    }

    /**
     * 生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        // Releases tiles on all floors while paused; onResume calls resume on each view.
        if (tileView != null) {
            tileView.clear();
            tileView2.clear();
            tileView3.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the orientation sensor at the fastest rate. Each reading rotates the compass image
        // in onSensorChanged. The listener is removed in onPause.
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        //根据方向传感器来获取
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        //注册
        sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        // Tiles resume on all three views even if only one is visible.
        if (tileView != null) {
            tileView.resume();
            tileView2.resume();
            tileView3.resume();
        }
    }

    //读取离线地图数据
    private MapBoothsResponse mapDataAction() {
        // Reads Map_<expoId> from Findfairs/<expoId> on external storage. It runs on
        // MyAsyncTask2's background thread.
        MapBoothsResponse mmapBoothsResponse;
        if (isSdCard) {
            File mapinfofile = new File(
                    Environment.getExternalStorageDirectory().getPath()
                            + "/Findfairs/" + expoId, "Map_" + expoId);
            if (mapinfofile.exists()) {
                String info = OfflineStorage.readStringData("Map_" + expoId,
                        Environment.getExternalStorageDirectory().getPath()
                                + "/Findfairs/" + expoId);
                mmapBoothsResponse = MapBoothsResponse.getObjectFromJson(info);
                // Only a parse without error replaces the field and sets the size. MapHeight and
                // MapWidth must be numeric text for parseInt.
                if (!mmapBoothsResponse.HasError()) {
                    mapBoothsResponse = mmapBoothsResponse;
                    if (!StringUtils.isEmpty(mapBoothsResponse.MapHeight)
                            && !StringUtils.isEmpty(mapBoothsResponse.MapWidth)) {
                        mapH = Integer.parseInt(mapBoothsResponse.MapHeight);
                        mapW = Integer.parseInt(mapBoothsResponse.MapWidth);
                    }
                }
            }
        }
        // Returns the field, so a missing card, missing file or failed parse yields the instance
        // already held.
        return mapBoothsResponse;

    }

    /**
     * Loads the map off the main thread, then builds the map UI on it in onPostExecute.
     * onPostExecute reads the field instead of result; both refer to the same object because
     * mapDataAction returns the field.
     */
    class MyAsyncTask2 extends AsyncTask<String, Void, MapBoothsResponse> {
        @Override
        protected MapBoothsResponse doInBackground(String... strings) {
            return mapDataAction();
        }

        @Override
        protected void onPostExecute(MapBoothsResponse result) {
            super.onPostExecute(result);
            // naviViewControl exists only from here on. Back handling, floor switches and task
            // results before this point have no control to call.
            naviViewControl = new NaviViewControl(NaviActivity.this, tabAction,expoId, NaviActivity.this, MODEL_TYPE, mapBoothsResponse);
            if (MODEL_TYPE == 2 || MODEL_TYPE == 3) {
                map_hall_facilities_ll.setVisibility(View.VISIBLE);
                naviViewControl.map_floor_ll.setVisibility(View.VISIBLE);
            } else {
                map_hall_facilities_ll.setVisibility(View.GONE);
                naviViewControl.map_floor_ll.setVisibility(View.GONE);
            }
            // Floors are set up in order 1, 2, 3, so floor 3 closes the loading dialog last. Then
            // floor 1 is selected and the launch booth, if any, is shown.
            initTiledView(tileView, 1);
            initTiledView(tileView2, 2);
            initTiledView(tileView3, 3);
            naviViewControl.changefloor(1);
            IsShowDialog();
        }
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        // Every task result closes the loading dialog and goes on to naviViewControl, the
        // behaviour record with ID 103 included.
        super.onTaskFinished(object, taskID);
        removeLoadingDialog();
        naviViewControl.onTaskFinished(object, taskID);
    }

    @Override
    public void runBaseTask(ParamsType paramsType, int taskID) {
        // Supplies this activity as the third argument of the three-argument runBaseTask.
        runBaseTask(paramsType, taskID, this);
    }

    @Override
    public void showLoadingActionDialog() {
        showLoadingDialog();
    }

    //展商dialog
    @Override
    public void onItemExhibitorClickListener(SearchExhibitorResponse.ExhibitorData exhibitorData) {
        //如果不在同一楼层
        if (Integer.parseInt(exhibitorData.Level) != floor) {

            // Switches to the point's floor before showPointInfo so the marker lands on that
            // floor's view. A point without coordinates is ignored with no toast here.
            MapChangefloor(Integer.parseInt(exhibitorData.Level));
            naviViewControl.changefloor(floor);
        }
        if (!"".equals(exhibitorData.Coordinate)) {
            showPointInfo(exhibitorData, true, STACK_DIALOG_EXHIBITOR_TYPE);
        }
    }

    @Override
    public void onItemProductClickListener(ArrayList<SearchProductResponse.ProductList> mapProductList) {
        // Replaces all pins, the card and the route state with one product pin for each result
        // that has a coordinate. Every pin goes on the floor now shown, whatever each product's
        // Level.
        deleteMarKer();
        map_do_action_tv.setVisibility(View.GONE);
        map_show_click_typeinfo_ll.setVisibility(View.GONE);
        //清除数据
        clearsavedata();
        for (int i = 0; i < mapProductList.size(); i++) {
            SearchProductResponse.ProductList productList = mapProductList.get(i);
            SearchExhibitorResponse.ExhibitorData exhibitorData = getProductData(productList);
            if (!"".equals(exhibitorData.Coordinate)) {
                ArrayList<Integer> xyList = getCoorDinateXY(exhibitorData.Coordinate);
                tileAddMarker(exhibitorData, xyList.get(0), xyList.get(1), STACK_DIALOG_PRODUCT_TYPE, 0);
            }
        }

    }

    //加载数据
    private SearchExhibitorResponse.ExhibitorData getSearchExhibitor(String Name,String Coordinate,String Booth,String BoothID,String HallNum,String Logo,String PathNum,String ProductName,String ProductID,String BuildingType,String Level,String JunctionCoordinate) {
        // Copies loose fields into one SearchExhibitorResponse.ExhibitorData, so map entries,
        // intent booths and products share a single type. The wrappers below pass "" for the
        // product fields, except getProductData, which passes "" for JunctionCoordinate.
        SearchExhibitorResponse.ExhibitorData startExhibitorData = new SearchExhibitorResponse.ExhibitorData();
        startExhibitorData.CompanyName = Name;
        startExhibitorData.Coordinate = Coordinate;
        startExhibitorData.Booth = Booth;
        startExhibitorData.BoothID = BoothID;
        startExhibitorData.HallNum = HallNum;
        startExhibitorData.CompanyLogo = Logo;
        startExhibitorData.PathNum = PathNum;
        startExhibitorData.ProductName = ProductName;
        startExhibitorData.ProductID = ProductID;
        startExhibitorData.BuildingType = BuildingType;
        startExhibitorData.Level = Level;
        startExhibitorData.JunctionCoordinate = JunctionCoordinate;
        return startExhibitorData;

    }

    private SearchExhibitorResponse.ExhibitorData getSearchExhibitorData(MapBoothsResponse.ExhibitorData exhibitorData) {
        // Turns a map-list entry into the tagged type used by the route fields.
        return getSearchExhibitor(exhibitorData.Name, exhibitorData.Coordinate, exhibitorData.Booth, exhibitorData.BoothID, exhibitorData.HallNum, exhibitorData.Logo, exhibitorData.PathNum, "", "", exhibitorData.BuildingType, exhibitorData.Level, exhibitorData.JunctionCoordinate);
    }

    private SearchExhibitorResponse.ExhibitorData getFindExhibitorData(FindBoothsResponse.BoothsListData exhibitorData) {
        // Turns the launch booth into the tagged type. BoothNum fills Booth and HallName fills
        // HallNum.
        return getSearchExhibitor(exhibitorData.Name, exhibitorData.Coordinate, exhibitorData.BoothNum, exhibitorData.BoothID, exhibitorData.HallName, exhibitorData.Logo, exhibitorData.PathNum, "", "", exhibitorData.BuildingType, exhibitorData.Level, exhibitorData.JunctionCoordinate);
    }

    private SearchExhibitorResponse.ExhibitorData getProductData(SearchProductResponse.ProductList productList) {
        // Turns a product result into the tagged type. IMG fills CompanyLogo and BoothProductID
        // fills ProductID.
        return getSearchExhibitor(productList.CompanyName, productList.Coordinate, productList.BoothNum, productList.BoothID, productList.HallName, productList.IMG, productList.PathNum, productList.ProductName, productList.BoothProductID, productList.BuildingType, productList.Level, "");
    }

    @Override
    public void FacilitiesData(ArrayList<SearchExhibitorResponse.ExhibitorData> exhibitorData) {
        // Shows pins only for facilities on the floor now shown; Level and Coordinate must parse
        // as numbers. An empty list only shows a fixed toast.
        deleteMarKer();
        if (exhibitorData.size() > 0) {

            for (int i = 0; i < exhibitorData.size(); i++) {
                if (Integer.parseInt(exhibitorData.get(i).Level) == floor) {
                    String[] values = exhibitorData.get(i).Coordinate.split(",");
                    tileAddMarker(exhibitorData.get(i), Integer.parseInt(values[0]), Integer.parseInt(values[1]), STACK_DIALOG_EXHIBITOR_TYPE, 0);
                }
            }
        } else {
            showToast(this, "暂未开放");
        }

    }

    /**
     * values[0] is the azimuth in degrees. The compass image turns to its negative around its own
     * centre over 200 ms, starting from the last angle; for example, azimuth 30 and then 45
     * animates from -30 to -45.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 如果传感器的类型是方向传感器 则获取方位角
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            ///获取到rotateDegree的变化 给一个动画
            float degree = event.values[0];
            RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(200);
            map_ccompass_iv.startAnimation(ra);
            currentDegree = -degree;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void MapFloorSelete(int floor) {
        // The floor bar in NaviViewControl calls this, so the control updates its own bar and only
        // the map is switched here.
        MapChangefloor(floor);
    }

    @Override
    public void ClearData() {
        //如果要清除数据，先去删除当前地图的标记
        map_navi_edit_start.setText("");
        map_navi_edit_end.setText("");
        deleteMarKer();
        clearsavedata();
        map_do_action_tv.setVisibility(View.GONE);
        map_show_click_typeinfo_ll.setVisibility(View.GONE);
    }

    /**
     * Shows only the chosen floor's view and restores route state for it. For example, on a route
     * from floor 1 to floor 2, switching to 2 redraws the saved second leg and shows the card of
     * the floor-2 transfer point, while switching to a floor outside the route hides the card.
     */
    private void MapChangefloor(int floor) {
        this.floor = floor;
        if (floor == 1) {
            tileView.setVisibility(View.VISIBLE);
            tileView2.setVisibility(View.GONE);
            tileView3.setVisibility(View.GONE);
            // Redraws the saved second leg when this is its floor: a transfer-point pin at
            // second_navidata entry 0, an end pin at entry 1, a centering on the destination and
            // the saved points.
            if (savepathlist.size() > 0 && (Integer.parseInt(second_navidata.get(0).Level) == floor)) {
                String[] vlaue = second_navidata.get(0).Coordinate.split(",");
                tileAddMarker(second_navidata.get(0), Integer.parseInt(vlaue[0]), Integer.parseInt(vlaue[1]), STACK_DIALOG_EXHIBITOR_TYPE, 0);
                String[] vlaue2 = second_navidata.get(1).Coordinate.split(",");
                centerMapOn(Integer.parseInt(vlaue2[0]), Integer.parseInt(vlaue2[1]));
                tileAddMarker(second_navidata.get(1), Integer.parseInt(vlaue2[0]), Integer.parseInt(vlaue2[1]), STACK_DIALOG_EXHIBITOR_TYPE, 2);
                tileView.drawPath(savepathlist);
            }
            // With both transfer points stored, reaching either of their floors shows that floor's
            // transfer card. Any other floor hides the card.
            if (isfloortransitdata.size() > 1 && (floor == Integer.parseInt(isfloortransitdata.get(0).Level) || floor == Integer.parseInt(isfloortransitdata.get(1).Level))) {
                if (floor == Integer.parseInt(isfloortransitdata.get(0).Level)) {
                    showPointInfo(isfloortransitdata.get(0), false, STACK_DIALOG_EXHIBITOR_TYPE);
                } else {
                    showPointInfo(isfloortransitdata.get(1), false, STACK_DIALOG_EXHIBITOR_TYPE);
                }
            } else {
                map_do_action_tv.setVisibility(View.GONE);
                map_show_click_typeinfo_ll.setVisibility(View.GONE);
            }

        } else if (floor == 2) {
            // Same steps as floor 1, drawn on tileView2.
            tileView.setVisibility(View.GONE);
            tileView2.setVisibility(View.VISIBLE);
            tileView3.setVisibility(View.GONE);
            if (savepathlist.size() > 0 && (Integer.parseInt(second_navidata.get(0).Level) == floor)) {
                String[] vlaue = second_navidata.get(0).Coordinate.split(",");
                tileAddMarker(second_navidata.get(0), Integer.parseInt(vlaue[0]), Integer.parseInt(vlaue[1]), STACK_DIALOG_EXHIBITOR_TYPE, 0);
                String[] vlaue2 = second_navidata.get(1).Coordinate.split(",");
                centerMapOn(Integer.parseInt(vlaue2[0]), Integer.parseInt(vlaue2[1]));
                tileAddMarker(second_navidata.get(1), Integer.parseInt(vlaue2[0]), Integer.parseInt(vlaue2[1]), STACK_DIALOG_EXHIBITOR_TYPE, 2);
                tileView2.drawPath(savepathlist);
            }
            if (isfloortransitdata.size() > 1 && (floor == Integer.parseInt(isfloortransitdata.get(0).Level) || floor == Integer.parseInt(isfloortransitdata.get(1).Level))) {
                if (floor == Integer.parseInt(isfloortransitdata.get(0).Level)) {
                    showPointInfo(isfloortransitdata.get(0), false, STACK_DIALOG_EXHIBITOR_TYPE);
                } else {
                    showPointInfo(isfloortransitdata.get(1), false, STACK_DIALOG_EXHIBITOR_TYPE);
                }
            } else {
                map_do_action_tv.setVisibility(View.GONE);
                map_show_click_typeinfo_ll.setVisibility(View.GONE);
            }

        } else if (floor == 3) {
            // Same steps as floor 1, drawn on tileView3.
            tileView.setVisibility(View.GONE);
            tileView2.setVisibility(View.GONE);
            tileView3.setVisibility(View.VISIBLE);
            if (savepathlist.size() > 0 && (Integer.parseInt(second_navidata.get(0).Level) == floor)) {
                String[] vlaue = second_navidata.get(0).Coordinate.split(",");
                tileAddMarker(second_navidata.get(0), Integer.parseInt(vlaue[0]), Integer.parseInt(vlaue[1]), STACK_DIALOG_EXHIBITOR_TYPE, 0);
                String[] vlaue2 = second_navidata.get(1).Coordinate.split(",");
                tileAddMarker(second_navidata.get(1), Integer.parseInt(vlaue2[0]), Integer.parseInt(vlaue2[1]), STACK_DIALOG_EXHIBITOR_TYPE, 2);
                centerMapOn(Integer.parseInt(vlaue2[0]), Integer.parseInt(vlaue2[1]));
                tileView3.drawPath(savepathlist);
            }
            if (isfloortransitdata.size() > 1 && (floor == Integer.parseInt(isfloortransitdata.get(0).Level) || floor == Integer.parseInt(isfloortransitdata.get(1).Level))) {
                if (floor == Integer.parseInt(isfloortransitdata.get(0).Level)) {
                    showPointInfo(isfloortransitdata.get(0), false, STACK_DIALOG_EXHIBITOR_TYPE);
                } else {
                    showPointInfo(isfloortransitdata.get(1), false, STACK_DIALOG_EXHIBITOR_TYPE);
                }
            } else {
                map_do_action_tv.setVisibility(View.GONE);
                map_show_click_typeinfo_ll.setVisibility(View.GONE);
            }
        }
        Log.i("fairmap---122211122---", floor + "");

    }

    private void deleteMarKer() {
        // The floor of each pin is not recorded, so every pin is removed from all three views. The
        // list itself keeps its entries.
        if (imageMarkers.size() > 0) {
            for (ImageView imageView : imageMarkers) {
                tileView.removeMarker(imageView);
                tileView2.removeMarker(imageView);
                tileView3.removeMarker(imageView);
            }
        }
    }

    //回调返回路径
    @Override
    public void MapPathDataList(ArrayList<double[]> mapdatalist, SearchExhibitorResponse.ExhibitorData start, SearchExhibitorResponse.ExhibitorData end, int IsSecondNavi) {
        // IsSecondNavi 0 draws the points at once on the floor now shown. Any other value only
        // stores them for MapChangefloor.
        Log.i("fairmap", "fairmap-----------------mapSize: " + mapdatalist.size());
        if (IsSecondNavi == 0) {


            //在路线开始时，会定位到开始点，走到次终点时在定位到终点
            String[] stars = start.Coordinate.split(",");
            String[] ends = end.Coordinate.split(",");
            // Centering alternates between the ends of the leg. While lastCenteredName still holds
            // its first empty value, the map centers on the start. When it equals this start's
            // name, the map centers on the end; otherwise it centers on the start again.
            if (lastCenteredName == "") {
                centerMapOn(Integer.parseInt(stars[0]), Integer.parseInt(stars[1]));
                lastCenteredName = start.CompanyName;
            } else {
                if (lastCenteredName.equals(start.CompanyName)) {
                    centerMapOn(Integer.parseInt(ends[0]), Integer.parseInt(ends[1]));
                    lastCenteredName = end.CompanyName;
                } else {
                    centerMapOn(Integer.parseInt(stars[0]), Integer.parseInt(stars[1]));
                    lastCenteredName = start.CompanyName;
                }
            }
            if (floor == 1) {
                tileView.drawPath(mapdatalist);
            } else if (floor == 2) {
                tileView2.drawPath(mapdatalist);
            } else if (floor == 3) {
                tileView3.drawPath(mapdatalist);
            }
        } else {
            // The second leg is kept here and drawn by MapChangefloor when its floor is shown;
            // clearsavedata empties this same list.
            savepathlist = mapdatalist;
        }
    }

    /**
     * Name of the point MapPathDataList centered on last, so the next first-leg result can choose
     * start or end.
     */
    private String lastCenteredName = "";


}

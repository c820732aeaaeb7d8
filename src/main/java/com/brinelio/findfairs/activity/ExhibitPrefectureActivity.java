/*
 * Shows the signed-in user's profile above a paged list of matched contacts for one expo and
 * booth. Each tap opens a private chat or, past a shown limit, a purchase dialog that pays through
 * Alipay. getDate sends a paged request whose answer reaches onTaskFinished, which appends the
 * entries to userInfoListExhibitor and advances pageindex. The footer pull calls getDate again,
 * and a successful payment calls refresh to start over from page one. A draggable, animated
 * floating button is added straight to the WindowManager, so exit paths remove it and null
 * mFloatLayout, and onResume rebuilds it when it is null.
 */
package com.brinelio.findfairs.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.ExhibitPrefectureAdapter;
import com.brinelio.findfairs.analysis.ExhibitPrefectureResponse;
import com.brinelio.findfairs.analysis.OrderNumberResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.CommonChoiceDialog;
import com.brinelio.findfairs.utils.AnimatorUtils;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.DisplayUtils;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.view.PullToRefreshView;

/****************************************************
 * 找匹配-展商转化活动页面。
 ****************************************************/

public class ExhibitPrefectureActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, CommonChoiceDialog.CommitClickListener, AlipayConfig.AlipaySuccess {

    /**
     * Extra keys that getIntent uses to pack, and initView uses to read back, the expo id, the
     * booth id and the invitation text.
     */
    public static String INTENT_EXHIBIT_EXPOID = "expoid";
    public static String INTENT_EXHIBI_BOOTHID = "INTENT_EXHIBI_BOOTHID";
    private static String INVITE_MESSAGE = "INVITE_MESSAGE";

    private ListView listview;
    /**
     * Built with this activity at field init; initView first hands it the empty list with a limit
     * of 0, and each loaded page later passes the growing list with a new limit.
     */
    private ExhibitPrefectureAdapter adapter = new ExhibitPrefectureAdapter(this);
    private ImageView user_img;
    private TextView userName;
    private TextView userJob;
    private TextView userCompany;
    private TextView exhibitor_prefecture_not_match;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Replaced by each parse in onTaskFinished; its ShowNum is both the adapter limit and the row
     * threshold beyond which a tap opens the purchase dialog.
     */
    private ExhibitPrefectureResponse response = new ExhibitPrefectureResponse();
    private String expoid;
    private String boothid;
    /**
     * 1-based page number sent to the server; it only advances after a page that had entries, and
     * refresh resets it to 1.
     */
    private int pageindex = 1;
    private RelativeLayout relayoutMybooth;
    private RelativeLayout relayoutReportex;
    private String invite_message;

    private ImageLoader imageLoader;
    private UserResponse userresponse;
    /**
     * Holds the entries of every loaded page in order; list row pos maps to index pos - 1 because
     * the header view takes row 0.
     */
    private ArrayList<ExhibitPrefectureResponse> userInfoListExhibitor = new ArrayList<>();

    // 拖动控件
    private WindowManager.LayoutParams wmParams;
    // 获取WindowManager
    private WindowManager mWindowManager;
    // 悬浮球的对象LinearLayout
    private LinearLayout mFloatLayout;
    //悬浮球的图标
    private ImageButton mFloatView;
    //动画对象
    private ObjectAnimator objectAnimator;
    /**
     * Never reassigned in this class, so HongBaoListActivity always receives true from here.
     */
    private Boolean isCustomerB = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibit_prefecture);
        setTitle(getString(R.string.fairhome_has_exhibitor));
        showLeftButton(R.drawable.common_back);
        showRightTextview(R.string.findhome_sidebar_invite_friends);
        initView();
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        // The floating button lives in the WindowManager, not in the activity layout, so it must
        // be removed by hand before finishing or it would stay on screen after the activity is
        // gone.
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            objectAnimator.cancel();
            finish();
        }else {
            ViewUtils.finish(this);
        }
    }

    @Override
    public void doRightButtonAction(View v) {
        super.doRightButtonAction(v);
        // After launching the invite screen the button is removed and nulled, so onResume creates
        // a fresh one on return.
        ViewUtils.startActivity(this, InviteActivity.getIntent(this, expoid, invite_message));
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            objectAnimator.cancel();
            mFloatLayout = null;
        }
    }

    // 创建浮动窗口设置布局参数的方法
    private void createFloatView() {
        // The button becomes its own window placed by wmParams, which the touch listener below
        // keeps updating.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = getWindowManager();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity window below.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 获取Android设备中显示区域大小的方法，用以获取、设置悬浮球位置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int Width = dm.widthPixels; // 获取宽度
        int Height = dm.heightPixels; // 获取高度

        // Start position is the full screen width and the height minus 80dp; on a 1080x1920 screen
        // at density 3 that gives x 1080 and y 1920 - 240 = 1680.
        wmParams.x = Width;
        wmParams.y = Height - DisplayUtils.dip2px(this, 80);

        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFloatLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.alert_window_menu, null);
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = (ImageButton) mFloatLayout.findViewById(R.id.alert_window_imagebtn);
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Centers the button under the finger: a raw touch at 500,900 on a 100x100 layout
                // gives x 450 and y 900 - 50 - 40 = 810.
                wmParams.x = (int) event.getRawX() - mFloatLayout.getWidth() / 2;
                wmParams.y = (int) event.getRawY() - mFloatLayout.getHeight() / 2 - 40;

                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                // Returning false leaves the event unconsumed, so the click listener still
                // receives taps.
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击任务
                ViewUtils.startActivity(ExhibitPrefectureActivity.this, HongBaoListActivity.getIntent(ExhibitPrefectureActivity.this, expoid, 1, invite_message,isCustomerB));
                // Reports the usage, then removes the button; with mFloatLayout null, onResume
                // builds a new one when the user comes back.
                reportFeatureUsage();
                mWindowManager.removeView(mFloatLayout);
                mFloatLayout = null;
            }
        });
        // The animator from AnimatorUtils.tada replays up to 10000 times from the start; the exit
        // paths, onStop and onDestroy cancel it.
        objectAnimator = AnimatorUtils.tada(mFloatView);
        objectAnimator.setRepeatCount(10000);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate builds the button; later resumes only undo the GONE that
        // onStop set.
        if (mFloatLayout == null) {
            createFloatView();
        } else {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    private void reportFeatureUsage() {
        // GET with the user id, the expo id and functiontype "13"; its answer arrives as task 86,
        // which has no case in onTaskFinished, so only the shared steps at the top of that method
        // run.
        ParamsType type = new ParamsType();
        type.setApiLevel(4);
        type.setHttpMethod("GET");
        type.setHttpUrl("fairs/functionpointusage.aspx");
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfo.getUserID(this));
        map.put("functiontype", "13");
        map.put("eid", expoid);
        type.setMap(map);
        runBaseTask(type, 86, this);
    }

    /**
     * Callers pass all three strings; initView reads them with the same keys, and a missing extra
     * reads as null.
     */
    public static Intent getIntent(Context context, String ExpoId, String boothid, String invite_message) {
        Intent intent = new Intent();
        intent.setClass(context, ExhibitPrefectureActivity.class);
        intent.putExtra(INTENT_EXHIBIT_EXPOID, ExpoId);
        intent.putExtra(INTENT_EXHIBI_BOOTHID, boothid);
        intent.putExtra(INVITE_MESSAGE, invite_message);
        return intent;
    }


    private void initView() {
        // Profile texts come from AppConfig.getUserResponse, so that must be set before this
        // screen opens; the job line joins the department and job name lists with "-".
        imageLoader = ImageLoader.getInstance();
        userresponse = AppConfig.getUserResponse();
        expoid = getIntent().getStringExtra(INTENT_EXHIBIT_EXPOID);
        boothid = getIntent().getStringExtra(INTENT_EXHIBI_BOOTHID);
        invite_message = getIntent().getStringExtra(INVITE_MESSAGE);
        listview = (ListView) findViewById(R.id.exhibit_listview);
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.include_exhibitor_profecture, null);
        user_img = (ImageView) headerView.findViewById(R.id.usr_img);
        userName = (TextView) headerView.findViewById(R.id.user_name);
        userJob = (TextView) headerView.findViewById(R.id.user_poster);
        userCompany = (TextView) headerView.findViewById(R.id.user_company);
        userName.setText(userresponse.UserName);
        userJob.setText(TagInfo.toNameList(userresponse.DepartmentList) + "-" + TagInfo.toNameList(userresponse.JobList));
        userCompany.setText(userresponse.CompanyName);
        relayoutMybooth = (RelativeLayout) headerView.findViewById(R.id.relayout_mybooth);
        relayoutMybooth.setOnClickListener(this);
        relayoutReportex = (RelativeLayout) headerView.findViewById(R.id.relayout_report);
        relayoutReportex.setOnClickListener(this);
        exhibitor_prefecture_not_match = (TextView) headerView.findViewById(R.id.exhibitor_prefecture_not_match);
        exhibitor_prefecture_not_match.setVisibility(View.GONE);
        // The header is added before setAdapter, which shifts every entry down one row.
        listview.addHeaderView(headerView);
        adapter.setDataFairs(userInfoListExhibitor, 0);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int pos, long arg3) {
                // Row 0 is the header, so only rows from 1 on map to entries.
                if (pos < 1) {
                    return;
                }
                // When the first payment entry has status 1, rows past ShowNum open the purchase
                // dialog. With ShowNum 3, pos 4 opens the dialog and pos 3 chats with
                // userInfoListExhibitor.get(2). Any other status opens a chat for every row. A
                // chat only starts when RongIM has an instance.
                if (ExhibitPrefectureResponse.paymentInfoList.get(0).PaymentStatus == 1) {
                    if (pos > response.ShowNum) {
                        CommonChoiceDialog dialog = new CommonChoiceDialog(ExhibitPrefectureActivity.this, R.style.dialog);
                        dialog.setCommitText(getString(R.string.product_buy));
                        String titleMessage = getString(R.string.exhibitor_prefecture_more_viewers_1) + getString(R.string.exhibitor_prefecture_more_viewers_2) +
                                ExhibitPrefectureResponse.paymentInfoList.get(0).Price + getString(R.string.exhibitor_prefecture_more_viewers_3);
                        dialog.setTitleMessage(titleMessage);
                        // Confirming the dialog calls CommitClick on this activity.
                        dialog.setCommitClickListener(ExhibitPrefectureActivity.this);
                        dialog.show();
                    } else if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(ExhibitPrefectureActivity.this, userInfoListExhibitor.get(pos - 1).UserID, userInfoListExhibitor.get(pos - 1).Name);
                    }
                } else {
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(ExhibitPrefectureActivity.this, userInfoListExhibitor.get(pos - 1).UserID, userInfoListExhibitor.get(pos - 1).Name);
                    }
                }
            }
        });
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.exhibitor_refresh_view);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Only footer pulls are used, to load the next page; the pull-down header is hidden.
        mPullToRefreshView.setIsHideHeaderView(true);
        imageLoader.displayImage(userresponse.Avatar, user_img, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default));
        // Without a network only a toast shows and nothing loads until the user pulls the footer.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(ExhibitPrefectureActivity.this, getString(R.string.socket_error), Toast.LENGTH_LONG).show();
        } else {
            getDate();
        }
    }

    /**
     * Asks for 10 entries of the current pageindex for this expo, booth and culture; the loading
     * dialog shown here is removed in onTaskFinished, where the result arrives as task 68.
     */
    private void getDate() {
        showLoadingDialog();
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("fairs/getexhibitionareainfo.aspx");
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfo.getUserID(ExhibitPrefectureActivity.this));
        map.put("culture", AppConfig.CULTURE);
        map.put("pageindex", "" + pageindex);
        map.put("eid", expoid);
        map.put("bid", boothid);
        map.put("pagecount", "10");
        paramsType.setMap(map);
        runBaseTask(paramsType, 68, ExhibitPrefectureActivity.this);
    }


    @Override
    public void onClick(View v) {
        // initView made this activity the click listener of both header rows; both branches take
        // the floating button off the window before leaving.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.relayout_mybooth:
                ViewUtils.startActivity(this, ExhibitorsHomeActivity.getIntent(this, boothid, expoid,"30"));
                if (mFloatLayout != null) {
                    objectAnimator.cancel();
                    mWindowManager.removeView(mFloatLayout);
                    mFloatLayout = null;
                }
                break;
            case R.id.relayout_report:
                ViewUtils.startActivity(this, ReportListActivity.getIntent(this, expoid));
                if (mFloatLayout != null) {
                    mWindowManager.removeView(mFloatLayout);
                    mFloatLayout = null;
                }
                break;
        }
    }


    /**
     * true当前日期已过，false当前日期未到
     */
    private boolean compare(String enddate) {
        // Compares today as yyyyMMdd with enddate as strings; for eight-digit strings in that
        // format this order matches date order, so it is true only when enddate is an earlier day
        // and false on the same day.
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String systemdate = dateFormat.format(now);
        if (systemdate.compareTo(enddate) > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void getProductNum(String pid) {
        // Requests an order for one unit of product pid; the answer arrives as task 70.
        showLoadingDialog(getString(R.string.report_buy_order_detail));
        ParamsType type = new ParamsType();
        type.setApiLevel(4);
        type.setHttpMethod("GET");
        type.setHttpUrl("payment/buy.aspx");
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserInfo.getUserID(this));
        map.put("pid", pid);
        map.put("count", "1");
        type.setMap(map);
        runBaseTask(type, 70, this);
    }


    @Override
    public void onTaskFinished(Object object, int taskID) {
        // Whatever task finished, the loading dialog and the footer refresh state are cleared
        // first.
        super.onTaskFinished(object, taskID);
        removeLoadingDialog();
        mPullToRefreshView.onFooterRefreshComplete();
        ErrorResponse errorResponse = new ErrorResponse();
        String result = object.toString();
        switch (taskID) {
            case 68:
                // Parsed before the error check so that, on error, its error code can feed
                // getErrStr.
                response = ExhibitPrefectureResponse.getObjectFromJson(result);
                if (!errorResponse.IsError(result)) {
                    if (ExhibitPrefectureResponse.userInfoList.size() > 0) {
                        exhibitor_prefecture_not_match.setVisibility(View.GONE);
                        if (ExhibitPrefectureResponse.paymentInfoList.size() >= 0) {
                            // Status 2 passes 5000 as the adapter limit, any other status passes
                            // ShowNum; either way the new page is appended to the list.
                            if (ExhibitPrefectureResponse.paymentInfoList.get(0).PaymentStatus == 2) {
                                userInfoListExhibitor.addAll(ExhibitPrefectureResponse.userInfoList);
                                adapter.setDataFairs(userInfoListExhibitor, 5000);
                            } else {
                                userInfoListExhibitor.addAll(ExhibitPrefectureResponse.userInfoList);
                                adapter.setDataFairs(userInfoListExhibitor,response.ShowNum);
                            }

                            // The first page re-attaches the adapter, later pages only notify it;
                            // both advance pageindex so the next pull asks for the following page.
                            if (pageindex == 1) {
                                listview.setAdapter(adapter);
                                pageindex++;
                            } else {
                                adapter.notifyDataSetChanged();
                                pageindex++;
                            }
                        }

                    } else {
                        // An empty first page shows the no-match text; an empty later page leaves
                        // pageindex as is, so the next pull asks for the same page again.
                        if (pageindex == 1) {
                            exhibitor_prefecture_not_match.setVisibility(View.VISIBLE);
                        }
                    }
                    // A successful load also creates the floating button if none is on screen.
                    if (mFloatLayout == null) {
                        createFloatView();
                    }

                } else {
                    showToast(this,getErrStr(this.response.getErrCode()));
                }
                break;
            case 70:
                if (!errorResponse.IsError(result)) {
                    OrderNumberResponse orderresponse = OrderNumberResponse.getObjectFromJson(result);
                    // Code 1 carries the new order number in msg, which is paid with the price,
                    // name and description of the first payment entry, and alipaysuccess is the
                    // callback. Codes -3 to -7 show their own toasts, and any other code does
                    // nothing.
                    switch (orderresponse.code) {
                        case 1:
                            AlipayConfig alipayConfig = new AlipayConfig(ExhibitPrefectureActivity.this, ExhibitPrefectureResponse.paymentInfoList.get(0).Price, ExhibitPrefectureResponse.paymentInfoList.get(0).ProductName, ExhibitPrefectureResponse.paymentInfoList.get(0).ProductDiscription,
                                    orderresponse.msg, "buyExhibitMatch");
                            alipayConfig.setCallback(ExhibitPrefectureActivity.this);
                            alipayConfig.buy();
                            break;
                        case -3:
                            showToast(this,getString(R.string.product_home_no_exist));
                            break;
                        case -4:
                            showToast(this,getString(R.string.error_socket_error));
                            break;
                        case -5:
                            showToast(this,getString(R.string.report_count_no_correct));
                            break;
                        case -6:
                            showToast(this,getString(R.string.tickets_no_more_tickets));
                            break;
                        case -7:
                            showToast(this,getString(R.string.product_been_bug));
                            break;
                    }
                }
                break;
        }
    }


    /**
     * An empty code maps to 0, and any other text goes through Integer.parseInt, which throws on
     * non-digits. When GetErrorStringByCode returns null the generic socket error text is used;
     * the helper is called twice, once to test and once to return.
     */
    private String getErrStr(String errCode){
        int error;
        if(errCode.equals("")){
            error = 0;
        }else {
            error = Integer.parseInt(errCode);
        }
        return GetErrorStringByCode.showErrorString(ExhibitPrefectureActivity.this, error) != null ?
                GetErrorStringByCode.showErrorString(ExhibitPrefectureActivity.this, error) : getString(R.string.error_socket_error);
    }

    /*************************** 上拉加载 刷新 **************************************************/
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Hides the no-match text and loads the page that pageindex currently points at.
        exhibitor_prefecture_not_match.setVisibility(View.GONE);
        getDate();
    }

    @Override
    public void CommitClick() {
        // An existing OrderNumber on the first payment entry is paid at once. Otherwise
        // getProductNum requests a new order, and payment starts when that order comes back with
        // code 1. Either way the floating button is removed.
        if (!StringUtils.isEmpty(ExhibitPrefectureResponse.paymentInfoList.get(0).OrderNumber)) {
            AlipayConfig alipayConfig = new AlipayConfig(ExhibitPrefectureActivity.this, ExhibitPrefectureResponse.paymentInfoList.get(0).Price, ExhibitPrefectureResponse.paymentInfoList.get(0).ProductName, ExhibitPrefectureResponse.paymentInfoList.get(0).ProductDiscription,
                    ExhibitPrefectureResponse.paymentInfoList.get(0).OrderNumber, "buyExhibitMatch");
            alipayConfig.setCallback(ExhibitPrefectureActivity.this);
            alipayConfig.buy();
        } else {
            getProductNum(ExhibitPrefectureResponse.paymentInfoList.get(0).ProductID + "");
        }
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
            objectAnimator.cancel();
        }

    }

    public void refresh() {
        // Clears the list and notifies so the rows vanish at once. response stays null until task
        // 68 assigns it again, and the reload starts from page 1, so the payment status and limit
        // are read fresh.
        userInfoListExhibitor.clear();
        exhibitor_prefecture_not_match.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        response = null;
        pageindex = 1;
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // objectAnimator is null if no floating button was ever built.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // objectAnimator and mFloatView are set together in createFloatView, so this check also
        // guards the view; onResume makes it visible again.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            mFloatView.setVisibility(View.GONE);
        }


    }

    @Override
    public void alipaysuccess(String ordernum, String buyttpe) {
        refresh();
    }
}

/*
 * Shows the push messages sent by one contact as a pull-to-refresh list and opens the screen a
 * tapped entry points to. The contact ID comes in through the intent built by getIntent. onCreate
 * fetches the first page, and each header pull calls getPushData again for the next page.
 * onTaskFinished parses the reply, prepends the new rows to two parallel lists (response items and
 * their function targets) and rebinds the adapter. The click listener reads both lists at the
 * tapped position, so the lists must stay aligned index for index.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.PushShowAdapter;
import com.brinelio.findfairs.analysis.PushDetailResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.view.PullToRefreshView;

public class PushShowActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView push_show_lv;
    /**
     * The adapter is created with the activity as its context when the field is set up, and the
     * same instance is rebound after every page.
     */
    private PushShowAdapter newsdetailadapter = new PushShowAdapter(this);
    /**
     * This list and pushhistorylist grow together: each page prepends itemList here and
     * funcktionList there, so position N in one belongs to position N in the other.
     */
    private ArrayList<PushDetailResponse> pushreponselist = null;
    private ArrayList<PushDetailResponse.FuncktionList> pushhistorylist = null;
    private PullToRefreshView push_show_pullrefresh = null;
    private String contact_id;
    private PushDetailResponse response;
    /**
     * Sent as pageindex and starting at 1, pager goes up only after a successful, non-empty page,
     * so an error or empty reply makes the next pull ask for the same page again.
     */
    private int pager = 1;
    private Button push_show_interact_bt;
    /**
     * The same key is used by getIntent to store the contact ID and by onCreate to read it back.
     */
    private static String INTENT_CONTACT = "INTENT_CONTACT";
    /**
     * These values are compared with an entry's FunctionBlock to choose where a tap leads.
     */
    private String PUSH_TYPE_MAIN = "findfairs";
    private String PUSH_TYPE_BOOTH = "booth";
    private String PUSH_TYPE_PRODUCT = "product";
    private String PUSH_TYPE_FAIRSHOME = "fairshome";
    private String PUSH_TYPE_MESSAGE = "message";
    private String PUSH_TYPE_EVENT = "event";
    private String PUSH_TYPE_TRANSRECORDS = "transRecords";
    private String PUSH_TYPE_FAIRHOMEEXHIBITORS = "exhibitorsprefecture";
    private String PUSH_TYPE_CARD = "businesscard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_show);
        setTitle("'" + getString(R.string.chat_findfairs_app) + "' APP");
        showLeftButton(R.drawable.common_back);
        // The contact ID goes into the createby parameter of every page request.
        contact_id = getIntent().getStringExtra(INTENT_CONTACT);
        // initView has to run before getPushData, because the reply handler uses the refresh view
        // and the two lists it creates.
        initView();
        getPushData();
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }

    private void initView() {
        push_show_lv = (ListView) findViewById(R.id.push_show_lv);
        push_show_pullrefresh = (PullToRefreshView) findViewById(R.id.push_show_pullrefresh);
        push_show_pullrefresh.setOnHeaderRefreshListener(this);
        push_show_pullrefresh.setIsHideFooterView(true);
        pushreponselist = new ArrayList<PushDetailResponse>();
        pushhistorylist = new ArrayList<PushDetailResponse.FuncktionList>();
    }

    private void getPushData() {
        showLoadingDialog();
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("message/getpush_two.aspx");
        paramsType.setMap(getMapData());
        // Task ID 79 marks this request; onTaskFinished handles the reply only under that ID.
        runBaseTask(paramsType, 79, this);
    }

    private Map<String, String> getMapData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("createby", contact_id);
        map.put("uid", UserInfo.getUserID(this));
        // The page size of 10 matches the setSelection(9) used when a later page arrives.
        map.put("pagecount", "10");
        map.put("pageindex", pager + "");
        map.put("clienttype", "ubai");
        map.put("culture", AppConfig.CULTURE);
        return map;
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        super.onTaskFinished(object, taskID);
        removeLoadingDialog();
        switch (taskID) {
            case 79:
                String result = object.toString();
                // Header refresh is ended before parsing, so the pull indicator stops even when
                // the reply carries an error.
                push_show_pullrefresh.onHeaderRefreshComplete();
                response = PushDetailResponse.getObjectFromJson(result);
                if (!response.HasError()) {
                    if (response.itemList.size() > 0) {
                        // Inserting at index 0 puts each new page above the rows already shown, so
                        // pulling the header extends the list upward.
                        pushreponselist.addAll(0, response.itemList);
                        pushhistorylist.addAll(0, response.funcktionList);
                        if (pager == 1) {
                            newsdetailadapter.setDataDetail(pushreponselist, pushhistorylist);
                            push_show_lv.setAdapter(newsdetailadapter);
                            // On the first page the list scrolls to its bottom row; with 10 rows
                            // that is position 9.
                            push_show_lv.setSelection(pushreponselist.size() - 1);
                        } else {
                            newsdetailadapter.setDataDetail(pushreponselist, pushhistorylist);
                            push_show_lv.setAdapter(newsdetailadapter);
                            // On a later full page of 10, the new rows fill positions 0–9, so
                            // position 9 is the last new row, just above the rows seen before.
                            push_show_lv.setSelection(9);
                        }
                        push_show_lv.setOnItemClickListener(onItemFairsClickListener);
                        pager++;
                    }
                } else {
                    showToast(this, getErrorStrOne(response.getErrCode()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Maps a server error code to a message. An empty code becomes 0 and any other string is
     * parsed as an int. If the lookup returns null, the generic socket error string is used
     * instead; for example, "" looks up code 0.
     */
    private String getErrorStrOne(String str) {
        int code;
        if (str.equals("")) {
            code = 0;
        } else {
            code = Integer.parseInt(str);
        }
        return GetErrorStringByCode.showErrorString(PushShowActivity.this, code) != null ? GetErrorStringByCode.showErrorString(PushShowActivity.this, code) : getResources().getString(R.string.error_socket_error);
    }

    /**
     * Branches are tested in order on the tapped entry's FunctionBlock and the first match wins;
     * card and message compare ignoring case, the rest exactly. Only if no block matches and
     * PushType is "3" does it open the web view, passing that entry along so the page can route
     * again. Otherwise the tap does nothing.
     */
    AdapterView.OnItemClickListener onItemFairsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (PUSH_TYPE_MAIN.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到主页
                ViewUtils.startActivity(PushShowActivity.this, MainActivity.getIntent(PushShowActivity.this));
            } else if (PUSH_TYPE_FAIRSHOME.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到展会主页

                String expoID = pushhistorylist.get(arg2).ExpoID;
                ViewUtils.startActivity(PushShowActivity.this, FairHomeActivity.getIntent(PushShowActivity.this, expoID, "18"));
            } else if (PUSH_TYPE_BOOTH.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到展位

                String boothID = pushhistorylist.get(arg2).boothid;
                String expoid = pushhistorylist.get(arg2).ExpoID;
                ViewUtils.startActivity(PushShowActivity.this, ExhibitorsHomeActivity.getIntent(PushShowActivity.this, boothID, expoid, "18"));
            } else if (PUSH_TYPE_FAIRHOMEEXHIBITORS.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到展商专区

                String expoid = pushhistorylist.get(arg2).ExpoID;
                String boothid = pushhistorylist.get(arg2).boothid;
                ViewUtils.startActivity(PushShowActivity.this, ExhibitPrefectureActivity.getIntent(PushShowActivity.this, expoid, boothid, ""));
            } else if (PUSH_TYPE_PRODUCT.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到产品
                String productid = pushhistorylist.get(arg2).ProductID;
                String expoid = pushhistorylist.get(arg2).ExpoID;
                ViewUtils.startActivity(PushShowActivity.this, ProductHomeActivity.getIntent(PushShowActivity.this, productid, expoid, "18"));
            } else if (PUSH_TYPE_EVENT.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到活动
                String EventID = pushhistorylist.get(arg2).EventID;//活动列表的ID
                String ExpoID = pushhistorylist.get(arg2).ExpoID;//商展ID
                boolean isBoothEvents = pushhistorylist.get(arg2).IsBoothEvents;//判断是否是展位或者展会的活动
                // An EventID of "0" opens the expo's event page for ExpoID; any other ID opens the
                // event view along with the booth flag.
                if (EventID.equals("0")) {
                    ViewUtils.startActivity(PushShowActivity.this, FairHomeEventsActivity.getIntent(PushShowActivity.this, ExpoID));
                } else {
                    ViewUtils.startActivity(PushShowActivity.this, EventsListModeActivity.getIntent(PushShowActivity.this, EventID, ExpoID, isBoothEvents));
                }
            } else if (PUSH_TYPE_TRANSRECORDS.equals(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到交易记录

                ViewUtils.startActivity(PushShowActivity.this, TransactionRecordsActivity.getIntent(PushShowActivity.this));
            } else if (PUSH_TYPE_CARD.equalsIgnoreCase(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到名片
                ViewUtils.startActivity(PushShowActivity.this, CardActivity.class);
            } else if (PUSH_TYPE_MESSAGE.equalsIgnoreCase(pushhistorylist.get(arg2).FunctionBlock)) { //跳转到私聊界面
                String userid = pushhistorylist.get(arg2).UID;
                String username = pushhistorylist.get(arg2).UserName;
                // The private chat opens only when a RongIM instance exists; otherwise the tap is
                // ignored.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(PushShowActivity.this, userid, username);
                }
            } else if (pushreponselist.get(arg2).PushType.equals("3")) {
                ViewUtils.startActivity(PushShowActivity.this, PushWebViewActivity.getIntent(PushShowActivity.this, pushreponselist.get(arg2).TemplateLink, pushreponselist.get(arg2).TemplateTitle, pushhistorylist.get(arg2)));
            }
        }
    };

    /**
     * Builds an explicit intent for this screen that carries the contact ID under INTENT_CONTACT.
     */
    public static Intent getIntent(Context context, String contactID) {
        Intent intent = new Intent();
        intent.setClass(context, PushShowActivity.class);
        intent.putExtra(INTENT_CONTACT, contactID);
        return intent;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Each pull requests page number pager, which the previous successful reply has already
        // advanced.
        getPushData();
    }
}

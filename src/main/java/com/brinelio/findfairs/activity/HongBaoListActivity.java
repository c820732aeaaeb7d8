/*
 * Fetches the preferential entries for one expo from the server and shows them in a ListView. Each
 * tap either opens the entry's Link or asks the user to register or invite friends first. Callers
 * build the launch Intent with getIntent, and initViews reads its extras before calling getData.
 * The reply to task 88 arrives in onTaskFinished, which refills the shared hongbaolist that both
 * the adapter and the click handler index by position. onActivityResult reloads userRole after
 * request 1 and refetches the list after any other request. Opening an entry also sends a traffic
 * record as task 90 through recordOfferVisit.
 */
package com.brinelio.findfairs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.HongBaoListAdapter;
import com.brinelio.findfairs.analysis.HongBaoListResponse;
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
import mobile.framework.utils.utils.PreferenceUtils;

import org.json.JSONObject;

public class HongBaoListActivity extends BaseActivity {
    /**
     * initViews overwrites this with the expo id extra; getStringExtra yields null when that extra
     * is absent, so the "0" only holds until then.
     */
    private String expoid = "0";
    /**
     * Extra keys written by getIntent and read back in initViews; both sides must use the same
     * constants or the values fall to their defaults.
     */
    private static final String INTENT_EXPOID = "expoid";

    private static final String INTENT_EXPONAME = "INTENT_EXPONAME";

    private static final String INTENT_USERROLE = "userrole";

    private static final String INTENT_INVITE_MESSAGE = "invitemessage";

    private static final String ISCUSTOMERB = "iscustomerB";

    /**
     * Last reply parsed for task 88; kept only so onTaskFinished can read its error code and its
     * list.
     */
    private HongBaoListResponse response;

    private ListView hongbao_list;

    private HongBaoListAdapter hongbaoadapter;

    /**
     * A value of 1 or 2 lets the user open entries of types 1 to 3 directly. Any other value,
     * including the default 0, leads to the registration prompt. It is reloaded from the
     * "USERROLE" preference after request 1 returns.
     */
    private int userRole = 0;
    /**
     * Backing list handed to the adapter; click positions are used as indices into it, which
     * relies on the adapter showing rows in this list's order.
     */
    private ArrayList<HongBaoListResponse> hongbaolist = new ArrayList<HongBaoListResponse>();

    private String invitemessage;//分享的消息

    /**
     * Defaults to true when the launch intent lacks the extra; it is only forwarded to
     * FairHomeBecomeActivity.
     */
    private boolean isCustomerB = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_list);
        setTitle(getString(R.string.fairhome_hongbao));
        showLeftButton(R.drawable.common_back);
        // initViews looks views up with findViewById, so it has to run after setContentView.
        initViews();
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // All launch extras are read first because the click handler, recordOfferVisit and getData
        // all depend on these fields.
        userRole = getIntent().getIntExtra(INTENT_USERROLE, 0);
        invitemessage = getIntent().getStringExtra(INTENT_INVITE_MESSAGE);
        expoid = getIntent().getStringExtra(INTENT_EXPOID);
        isCustomerB = getIntent().getBooleanExtra(ISCUSTOMERB, true);
        hongbao_list = (ListView) findViewById(R.id.hongbao_list);
        hongbaoadapter = new HongBaoListAdapter(this);
        // The adapter starts empty; rows only appear once onTaskFinished supplies data.
        hongbao_list.setAdapter(hongbaoadapter);

        hongbao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PreferentialID picks the branch. Types 1 and 3 need role 1 or 2, and type 2 also
                // needs enough opened invites. Any other type opens its Link with type 0 without a
                // role check.
                int preferentialId = hongbaolist.get(position).PreferentialID;
                switch (preferentialId) {
                    case 1:
                        // A registered role opens the entry page with type 1 and logs the visit;
                        // otherwise a non-cancelable dialog offers pre-registration.
                        if (userRole == 1 || userRole == 2) {
                            ViewUtils.startActivity(HongBaoListActivity.this, HongBaoActivity.getIntent(HongBaoListActivity.this, hongbaolist.get(position).Link, 1));
                            recordOfferVisit(preferentialId + "");
                        } else {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(HongBaoListActivity.this);
                            builder1.setMessage(getString(R.string.hongbao_before_registerion))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.fairhome_pre_registration), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Request code 1 makes onActivityResult reload
                                            // userRole instead of refetching the list.
                                            ViewUtils.startActivityForResult(HongBaoListActivity.this, FairHomeBecomeActivity.getIntent(HongBaoListActivity.this, expoid, invitemessage, isCustomerB), 1);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.select_tag_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert = builder1.create();
                            alert.show();
                        }
                        break;
                    case 2:
                        if (userRole == 1 || userRole == 2) {
                            // The entry opens once IsOpen reaches NeedInviteCount. For example,
                            // IsOpen 1 against NeedInviteCount 3 falls to the else branch.
                            if (hongbaolist.get(position).IsOpen >= hongbaolist.get(position).NeedInviteCount) {
                                ViewUtils.startActivity(HongBaoListActivity.this, HongBaoActivity.getIntent(HongBaoListActivity.this, hongbaolist.get(position).Link, 2));
                                recordOfferVisit(preferentialId + "");
                            } else {
                                int openCount = hongbaolist.get(position).IsOpen;
                                // The message wraps the remaining invite count between two
                                // strings: with NeedInviteCount 3 and IsOpen 1 it shows 2.
                                String text = getString(R.string.invite_again) + (hongbaolist.get(position).NeedInviteCount - openCount) + getString(R.string.invite_instantly);
                                AlertDialog.Builder builder = new AlertDialog.Builder(HongBaoListActivity.this);
                                builder.setMessage(text)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.findhome_sidebar_invite_friends), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Request code 2 makes onActivityResult call
                                                // getData, so the refreshed IsOpen count is used on
                                                // the next tap.
                                                ViewUtils.startActivityForResult(HongBaoListActivity.this, InviteActivity
                                                        .getIntent(HongBaoListActivity.this, expoid, invitemessage), 2);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.select_tag_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } else {
                            // An unregistered user gets the invite-specific registration message
                            // for type 2.
                            AlertDialog.Builder builder = new AlertDialog.Builder(HongBaoListActivity.this);
                            builder.setMessage(getString(R.string.hongbao_before_registerion_invite))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.fairhome_pre_registration), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ViewUtils.startActivityForResult(HongBaoListActivity.this, FairHomeBecomeActivity.getIntent(HongBaoListActivity.this, expoid, invitemessage, isCustomerB), 1);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.select_tag_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        break;
                    case 3:
                        if (userRole == 1 || userRole == 2) {
                            ViewUtils.startActivity(HongBaoListActivity.this, HongBaoActivity.getIntent(HongBaoListActivity.this, hongbaolist.get(position).Link, 3));
                            recordOfferVisit(preferentialId + "");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HongBaoListActivity.this);
                            // Type 3 reuses the same registration message as type 2.
                            builder.setMessage(getString(R.string.hongbao_before_registerion_invite))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.fairhome_pre_registration), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ViewUtils.startActivityForResult(HongBaoListActivity.this, FairHomeBecomeActivity.getIntent(HongBaoListActivity.this, expoid, invitemessage, isCustomerB), 1);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.select_tag_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        break;
                    default:
                        // Unknown types skip both the role check and the dialogs.
                        ViewUtils.startActivity(HongBaoListActivity.this, HongBaoActivity.getIntent(HongBaoListActivity.this, hongbaolist.get(position).Link, 0));
                        recordOfferVisit(preferentialId + "");
                        break;
                }
            }
        });
        // getData runs last, so the list view, the adapter and the extras are ready before the
        // reply can arrive.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so this runs however the started screen ended. Request 1
        // comes from the pre-registration flow; any other code, such as the invite flow's 2,
        // refetches the list.
        if (requestCode == 1) {
            userRole = PreferenceUtils.loadIntPreference(this, "USERROLE");
        } else {
            getData();
        }
    }

    /**
     * Builds the launch intent with the same keys that initViews reads.
     */
    public static Intent getIntent(Context context, String expoId, int userrole, String invitemessage, boolean isCustomerB) {
        Intent intent = new Intent(context, HongBaoListActivity.class);
        intent.putExtra(INTENT_EXPOID, expoId);
        intent.putExtra(INTENT_USERROLE, userrole);
        intent.putExtra(INTENT_INVITE_MESSAGE, invitemessage);
        intent.putExtra(ISCUSTOMERB, isCustomerB);
        return intent;
    }

    //各功能对应的type
    private String PUSH_TYPE_MAIN = "findfairs";
    private String PUSH_TYPE_BOOTH = "booth";
    private String PUSH_TYPE_PRODUCT = "product";
    private String PUSH_TYPE_FAIRSHOME = "fairshome";
    private String PUSH_TYPE_MESSAGE = "message";
    private String PUSH_TYPE_EVENT = "event";
    private String PUSH_TYPE_TRANSRECORDS = "transRecords";
    private String PUSH_TYPE_FAIRHOMEEXHIBITORS = "exhibitorsprefecture";
    private String PUSH_TYPE_CARD = "businesscard";

    /**
     * Parses json into the entry at index, replacing its stored historyFuncktionList, and then
     * opens the screen matching FunctionBlock. If no type matches, nothing opens.
     */
    private void switchActivity(int index, String json) {
        hongbaolist.get(index).historyFuncktionList = parseFunctionJson(json);
        String EventID;
        String ExpoID;
        boolean IsBoothEvents;
        if (PUSH_TYPE_MAIN.equals(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            ViewUtils.startActivity(this, MainActivity.getIntent(this));
        } else if (PUSH_TYPE_FAIRSHOME.equals(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            String expoID = hongbaolist.get(index).historyFuncktionList.ExpoID;
            ViewUtils.startActivity(this, FairHomeActivity.getIntent(this, expoID, "18"));
        } else if (PUSH_TYPE_BOOTH.equals(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            String boothID = hongbaolist.get(index).historyFuncktionList.boothid;
            String expoid = hongbaolist.get(index).historyFuncktionList.ExpoID;
            ViewUtils.startActivity(this, ExhibitorsHomeActivity.getIntent(this, boothID, expoid, "18"));
        } else if (PUSH_TYPE_PRODUCT.equals(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            String productid = hongbaolist.get(index).historyFuncktionList.ProductID;
            String expoid = hongbaolist.get(index).historyFuncktionList.ExpoID;
            ViewUtils.startActivity(this, ProductHomeActivity.getIntent(this, productid, expoid, "18"));
        } else if (PUSH_TYPE_EVENT.equals(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            EventID = hongbaolist.get(index).historyFuncktionList.EventID;
            ExpoID = hongbaolist.get(index).historyFuncktionList.ExpoID;
            IsBoothEvents = hongbaolist.get(index).historyFuncktionList.IsBoothEvents;
            // An EventID of "0" opens the expo's events list; any other id opens that event in
            // list mode.
            if (EventID.equals("0")) {
                ViewUtils.startActivity(this, FairHomeEventsActivity.getIntent(this, ExpoID));
            } else {
                ViewUtils.startActivity(this, EventsListModeActivity.getIntent(this, EventID, ExpoID, IsBoothEvents));
            }

        } else if (PUSH_TYPE_TRANSRECORDS.equals(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            ViewUtils.startActivity(this, TransactionRecordsActivity.getIntent(this));
        } else if (PUSH_TYPE_CARD.equalsIgnoreCase(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            ViewUtils.startActivity(this, CardActivity.class);
        } else if (PUSH_TYPE_MESSAGE.equalsIgnoreCase(hongbaolist.get(index).historyFuncktionList.FunctionBlock)) {
            String userid = hongbaolist.get(index).historyFuncktionList.UID;
            String username = hongbaolist.get(index).historyFuncktionList.UserName;
            // The private chat only starts when RongIM.getInstance returns a non-null instance.
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().startPrivateChat(this, userid, username);
            }
        }
    }

    /**
     * Always returns a fresh, non-null HistoryFuncktionList. When IsError reports the response as
     * an error, or the JSON fails to parse, its fields keep whatever the new object starts with.
     * Absent keys read as "" from optString, 0 from optInt and false from optBoolean.
     */
    private HongBaoListResponse.HistoryFuncktionList parseFunctionJson(String response) {
        HongBaoListResponse exhibitResponse = new HongBaoListResponse();
        exhibitResponse.historyFuncktionList = new HongBaoListResponse.HistoryFuncktionList();
        if (exhibitResponse.IsError(response)) {
            return exhibitResponse.historyFuncktionList;
        }
        try {
            JSONObject responseJsonObj = new JSONObject(response);
            exhibitResponse.historyFuncktionList.FunctionBlock = responseJsonObj.optString("FunctionBlock");
            exhibitResponse.historyFuncktionList.boothid = responseJsonObj.optString("BoothID");
            exhibitResponse.historyFuncktionList.ProductID = responseJsonObj.optString("ProductID");
            exhibitResponse.historyFuncktionList.ExpoID = responseJsonObj.optString("ExpoID");
            exhibitResponse.historyFuncktionList.ComeFrom = responseJsonObj.optString("ComeFrom");
            exhibitResponse.historyFuncktionList.NewsID = responseJsonObj.optInt("NewsID");
            exhibitResponse.historyFuncktionList.UserRole = responseJsonObj.optInt("UserRole");
            exhibitResponse.historyFuncktionList.FairName = responseJsonObj.optString("FairName");
            exhibitResponse.historyFuncktionList.UID = responseJsonObj.optString("UID");
            exhibitResponse.historyFuncktionList.UserName = responseJsonObj.optString("UserName");
            exhibitResponse.historyFuncktionList.EventID = responseJsonObj.optString("EventID");
            exhibitResponse.historyFuncktionList.Organizers = responseJsonObj.optString("Organizers");
            exhibitResponse.historyFuncktionList.IsBoothEvents = responseJsonObj.optBoolean("IsBoothEvents");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exhibitResponse.historyFuncktionList;
    }

    /**
     * Sends a GET with the user id, the entry's PreferentialID and the expo id as task 90.
     * onTaskFinished passes task 90 to its default branch and does nothing with the reply.
     */
    private void recordOfferVisit(String pid) {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("preferential/addpreferentialtraffic.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserInfo.getUserID(this));
        map.put("pid", pid);
        map.put("eid", expoid);
        paramsType.setMap(map);
        runBaseTask(paramsType, 90, HongBaoListActivity.this);
    }

    /**
     * 获取红包列表
     */
    private void getData() {
        // Queries with the app culture, expo id and user id; the reply is handled in
        // onTaskFinished under task id 88.
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("preferential/getpreferential.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("culture", AppConfig.CULTURE);
        map.put("eid", expoid);
        map.put("uid", UserInfo.getUserID(this));
        paramsType.setMap(map);
        runBaseTask(paramsType, 88, HongBaoListActivity.this);
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        super.onTaskFinished(object, taskID);
        switch (taskID) {
            case 88:
                String result = object.toString();
                response = HongBaoListResponse.getObjectFromJson(result);
                // On a server error the current rows stay as they are and only a toast is shown.
                if (response.HasError()) {
                    showToast(this, getErrorStrOne(response.getErrCode()));
                } else {
                    // Clearing and refilling in place keeps the same ArrayList object that the
                    // click handler indexes.
                    hongbaolist.clear();
                    hongbaolist.addAll(response.hongbaolist);
                    hongbaoadapter.setData(hongbaolist);
                    hongbaoadapter.notifyDataSetChanged();
                    // An empty but valid reply still refreshes the adapter to zero rows, then
                    // shows the no_hongbao toast.
                    if (hongbaolist.size()==0){
                        showToast(this,getString(R.string.no_hongbao));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty code maps to 0; anything else is parsed as an int and looked up in
     * GetErrorStringByCode. When no text is found, error_socket_error is returned instead.
     */
    private String getErrorStrOne(String errcode) {
        int i;
        if (errcode.equals("")) {
            i = 0;
        } else {
            i = Integer.parseInt(errcode);
        }
        String errStr = GetErrorStringByCode.showErrorString(HongBaoListActivity.this, i);
        if (errStr != null) {
            return errStr;
        } else {
            return getString(R.string.error_socket_error);
        }
    }
}

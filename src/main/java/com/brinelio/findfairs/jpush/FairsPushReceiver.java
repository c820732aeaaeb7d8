package com.brinelio.findfairs.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brinelio.findfairs.activity.CardActivity;
import com.brinelio.findfairs.activity.EventsListModeActivity;
import com.brinelio.findfairs.activity.ExhibitPrefectureActivity;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.activity.FairHomeActivity;
import com.brinelio.findfairs.activity.FairHomeEventsActivity;
import com.brinelio.findfairs.activity.MainActivity;
import com.brinelio.findfairs.activity.MessageActivity;
import com.brinelio.findfairs.activity.ProductHomeActivity;
import com.brinelio.findfairs.activity.ReportListActivity;
import com.brinelio.findfairs.activity.TransactionRecordsActivity;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.utils.OfflineStorage;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功   能：极光推送广播
 */
public class FairsPushReceiver extends BroadcastReceiver implements Serializable {
    public static final String UNREADCOUNT = "UNREADCOUNT";
    private static final String TAG = "MyReceiver";
    private static final String LOG_TAG = "FairsPushReceiver";
    private static final String PUSH_TYPE_MAIN = "findfairs";
    private static final String PUSH_TYPE_FAIRSHOME = "fairshome";
    private static final String PUSH_TYPE_BOOTH = "booth";
    private static final String PUSH_TYPE_FAIRHOMEEXHIBITORS = "exhibitorsprefecture";
    private static final String PUSH_TYPE_PRODUCT = "product";
    private static final String PUSH_FUNCATION = "FunctionBlock";
    private static final String PUSH_TYPE_EVALUATE = "evaluate";
    private static final String PUSH_TYPE_RECOMMEND = "recommend";
    private static final String PUSH_TYPE_MESSAGE = "message";
    private static final String PUSH_TYPE_EVENT = "event";
    private static final String PUSH_TYPE_TRANSRECORDS = "transRecords";
    private static final String PUSH_TYPE_REPORT = "report";
    private static final String PUSH_TYPE_CARD = "businesscard";
    private static final String KEY_EXPOID = "ExpoID";
    private static final String KEY_USERID = "UID";
    private static final String KEY_USERNAME = "UserName";
    private static final String KEY_EventID = "EventID";
    private static final String KEY_BOOTH = "BoothID";
    private static final String KEY_PRODUCT = "ProductID";
    private static final String KEY_ISBooths = "Organizers";
    private static final String KEY_FairName = "FairName";
    private static final String KEY_UserRole = "UserRole";
    private static final String KEY_ISBOOTHEVENTS = "IsBoothEvents";
    private static final String PUSH_TYPE_SYSTEM_MESSAGE = "systemmessage";
    private String functionBlock = "";
    private ArrayList<PushModel> PushList = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String extras = printBundle(bundle);
        String mUserName;
        String mUserId;
        try {
            MyApplication.getContext().init();
            if (bundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
                JSONObject jObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + extras);
                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    boolean isexist = false;
                    PushList = new ArrayList<>();
                    PushModel pushModel = new PushModel();
                    if (OfflineStorage.existsCacheFile(UNREADCOUNT)) {
                        PushList = (ArrayList<PushModel>) OfflineStorage.readSimpleOfflineData(UNREADCOUNT);
                    }

                    if (null != PushList) {
                        if (PushList.size() > 0) {
                            for (int j = 0; j < PushList.size(); j++) {
                                String jpushUid = jObject.getString("Uid");
                                if (jpushUid.equals(PushList.get(j).Uid)) {
                                    PushList.get(j).unreadcount = PushList.get(j).unreadcount + 1;
                                    isexist = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        PushList = new ArrayList<>();
                    }
                    if (!isexist) {
                        pushModel.Uid = jObject.getString("Uid");
                        pushModel.unreadcount++;
                        PushList.add(pushModel);
                    }
                    OfflineStorage.saveSimpleOfflineData(PushList, UNREADCOUNT);
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    PushList = new ArrayList<>();
                    PushModel pushModel = new PushModel();
                    if (OfflineStorage.existsCacheFile(UNREADCOUNT)) {
                        PushList = (ArrayList<PushModel>) OfflineStorage.readSimpleOfflineData(UNREADCOUNT);
                    }

                    if (null != PushList) {
                        if (PushList.size() > 0) {
                            for (int j = 0; j < PushList.size(); j++) {
                                String jpushUid = jObject.getString("Uid");
                                if (jpushUid.equals(PushList.get(j).Uid)) {
                                    PushList.get(j).unreadcount = PushList.get(j).unreadcount - 1;
                                    PushList.remove(j);
                                    OfflineStorage.saveSimpleOfflineData(PushList, UNREADCOUNT);
                                    break;
                                }
                            }
                        }
                    }
                    Intent noticeIntent = new Intent("BROADCAST_SYSTEM_MESSAGE_STATUS");
                    noticeIntent.putExtra("com.brinelio.systemmessage.status", true);
                    context.sendBroadcast(noticeIntent);
                    Intent notificationIntent = null;
                    // 打开自定义的Activity
                    Log.i(LOG_TAG, "JPush----functionBlock--------> : " + functionBlock);
                    if (PUSH_TYPE_MAIN.equals(functionBlock)) {
                        notificationIntent = MainActivity.getIntent(context);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_FAIRSHOME.equals(functionBlock)) {
                        String expoID = jObject.getString(KEY_EXPOID);
                        notificationIntent = FairHomeActivity.getIntent(context, expoID, "21");
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_BOOTH.equals(functionBlock)) {
                        String boothID = jObject.getString(KEY_BOOTH);
                        String expoid = jObject.getString(KEY_EXPOID);
                        // 跳转到展商页
                        notificationIntent = ExhibitorsHomeActivity.getIntent(context, boothID, expoid, "21");
                    } else if (PUSH_TYPE_FAIRHOMEEXHIBITORS.equals(functionBlock)) {
                        // 跳转到展团页
                        String expoid = jObject.getString(KEY_EXPOID);
                        String boothid = jObject.getString(KEY_BOOTH);
                        notificationIntent = ExhibitPrefectureActivity.getIntent(context, expoid, boothid, "");
                    } else if (PUSH_TYPE_PRODUCT.equals(functionBlock)) {
                        // 跳转到产品页面
                        String productid = jObject.getString(KEY_PRODUCT);
                        String expoId = jObject.getString(KEY_EXPOID);
                        notificationIntent = ProductHomeActivity.getIntent(context, productid, expoId, "21");
                    } else if (PUSH_TYPE_EVALUATE.equals(functionBlock)) {// 评价
                        int expoID = jObject.getInt(KEY_EXPOID);
                        notificationIntent = FairHomeActivity.getIntent(context, expoID + "", "21");
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_RECOMMEND.equals(functionBlock)) {
                        notificationIntent = MainActivity.getIntent(context);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_REPORT.equals(functionBlock)) {
                        String UserRole = "";
                        try {
                            jObject.getString(KEY_FairName);
                            UserRole = jObject.getString(KEY_UserRole);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notificationIntent = ReportListActivity.getIntent(context, jObject.optString(KEY_EXPOID));
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_MESSAGE.equals(functionBlock)) {
                        mUserId = jObject.getString(KEY_USERID);
                        mUserName = jObject.getString(KEY_USERNAME);
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(context, mUserId, mUserName);
                        }
                        return;
                    } else if (PUSH_TYPE_EVENT.equals(functionBlock)) {// 活动
                        String EventID = null;
                        String ExpoID = null;
                        boolean isBoothEvents = false;
                        try {
                            EventID = jObject.getString(KEY_EventID);
                            ExpoID = jObject.getString(KEY_EXPOID);
                            isBoothEvents = jObject.getBoolean(KEY_ISBOOTHEVENTS);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (EventID.equals("0")) {
                            notificationIntent = FairHomeEventsActivity.getIntent(context, ExpoID);
                        } else {
                            notificationIntent = EventsListModeActivity.getIntent(context, EventID, ExpoID, isBoothEvents);
                        }
                    } else if (PUSH_TYPE_TRANSRECORDS.equals(functionBlock)) {
                        notificationIntent = TransactionRecordsActivity.getIntent(context);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_SYSTEM_MESSAGE.equals(functionBlock)) {
                        notificationIntent = new Intent();
                        notificationIntent.setClass(context,
                                MessageActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (PUSH_TYPE_CARD.equalsIgnoreCase(functionBlock)) {
                        notificationIntent = new Intent();
                        notificationIntent.setClass(context, CardActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        notificationIntent = new Intent();
                        notificationIntent.setClass(context, MainActivity.class);
                    }
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(notificationIntent);
                } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                } else {
                    Log.d(TAG, "Unhandled intent - " + intent.getAction());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接 bundle 内容用于日志，同时取出推送的 FunctionBlock
     */
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                String value = bundle.getString(key);
                sb.append("\nkey:" + key + ", value:" + value);
                try {
                    JSONObject jObject = new JSONObject(value);
                    functionBlock = jObject.getString(PUSH_FUNCATION);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    public class PushModel implements Serializable {// 推送实体
        private static final long serialVersionUID = 1L;
        public String Uid;
        public int unreadcount = 0;
    }

}

package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.Rongyun.Token;
import com.brinelio.findfairs.adapter.AppHomeAdapter;
import com.brinelio.findfairs.analysis.HomeDataResponse;
import com.brinelio.findfairs.analysis.NewVersionResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.jpush.FairsPushReceiver;
import com.brinelio.findfairs.service.MessageService;
import com.brinelio.findfairs.utils.FileServer;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.Utils;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements TagAliasCallback {
    public static final String ACTION_TO_BUSINESS_CARD = "actionToCard";
    private ListView app_home_lv;
    private HomeDataResponse response;
    private HomeDataResponse responsenow;
    private int connectiontype = 2;
    public static final String UNREADCOUNT = "UNREADCOUNT";
    private int unreadcount = 0;
    public ArrayList<FairsPushReceiver.PushModel> pushlist = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (response == null) {
                        waittime(1);
                        return;
                    }
                    showHomeList();
                    break;
            }
        }
    };

    private AppHomeAdapter adapter = null;
    RelativeLayout app_home_header_rl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.home_btn_search));
        showLeftButton(R.drawable.common_user_icon);
        showRightButton(R.drawable.common_message_icon);
        MyApplication.getContext().init();
        initViews();
        loadCache();
        startService(new Intent(this, MessageService.class));
        sendBroadcast(new Intent("com.brinelio.findfairs.test.BOOT_COMPLETED"));
        if (ACTION_TO_BUSINESS_CARD.equals(getIntent().getAction())) {
            ViewUtils.startActivity(this, CardActivity.class);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        app_home_lv = (ListView) findViewById(R.id.app_home_lv);
        app_home_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewUtils.startActivity(MainActivity.this, FairHomeActivity.getIntent(MainActivity.this, response.homeList.get(i - 1).ExpoID, "9"));
            }
        });
    }

    /**
     * 获取新版本号
     */
    public void getnewversion() {
        ParamsType type = new ParamsType();
        type.setApiLevel(4);
        type.setHttpMethod("GET");
        type.setHttpUrl("getversion.aspx");
        HashMap<String, String> map = new HashMap<>();
        map.put("atype", "ubai");
        map.put("stype", "android");
        type.setMap(map);
        runBaseTask(type, 114, this);
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    private void saveNativeTag() {
        if (!OfflineStorage.OfflineDataFileExist("area.txt")) {
            doSave();
        }
    }

    private void doSave() {
        try {
            AssetManager am = getAssets();
            String fileNames[] = am.list("tag");
            String savePath = MyApplication.getAppCacheDir();
            for (String fileName : fileNames) {
                String filePath = "tag" + "/" + fileName;
                InputStream in = am.open(filePath);
                try {
                    FileOutputStream out = new FileOutputStream(savePath + File.separator + fileName);
                    try {
                        byte[] b = new byte[1024 * 5];
                        int len = 0;
                        while ((len = in.read(b)) != -1) {
                            out.write(b, 0, len);
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.clearUserResponseCache();

            try {
                stopService(new Intent(this, MessageService.class));
            } catch (Exception e) {

            }
            finish();

            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.cultureConfig();
        saveNativeTag();
        saveJpushValue();
        if (UserInfo.getLoginState(this)) {//登录状态需要做未读消息相关逻辑
            IsConnection();
        } else {
            hideunreaddot();
        }
    }

    /**
     * 判断当前链接类型，并刷新未读消息提示
     */
    private void IsConnection() {
        connectiontype = MyApplication.getContext().getconnectiontype();
        if (connectiontype == 2 || connectiontype == 5 || connectiontype == 4) {
            if (StringUtils.isEmpty(PreferenceUtils.loadStringPreference(MainActivity.this, "UBAI_FINDFAIRS_TOKEN", ""))) {
                Token token = new Token(this);
                token.getDataToken();
                return;
            } else {
                reconnect(PreferenceUtils.loadStringPreference(MainActivity.this, "UBAI_FINDFAIRS_TOKEN", ""));
            }

        } else {
            unreadcount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
            pushlist = new ArrayList<FairsPushReceiver.PushModel>();
            pushlist = (ArrayList<FairsPushReceiver.PushModel>) OfflineStorage.readSimpleOfflineData(UNREADCOUNT);
            if (pushlist != null) {
                unreadcount = unreadcount + pushlist.size();
            }
            if (unreadcount > 0) {
                showunreaddot();
            } else {
                hideunreaddot();
            }
        }
    }

    /**
     * 连接融云服务器，并刷新未读消息提示
     *
     * @param token
     */
    private void reconnect(String token) {
        if (RongIM.getInstance() != null) {
            String packageName = getApplicationInfo().packageName;
            String curProcessName = MyApplication.getContext().getCurProcessName(getApplicationContext());
            if (packageName.equals(curProcessName)) {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Token token = new Token(MainActivity.this);
                        token.getDataToken();

                    }

                    @Override
                    public void onSuccess(String s) {
                        unreadcount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
                        pushlist = new ArrayList<>();
                        pushlist = (ArrayList<FairsPushReceiver.PushModel>) OfflineStorage.readSimpleOfflineData(UNREADCOUNT);
                        if (pushlist != null) {
                            unreadcount = unreadcount + pushlist.size();
                        }
                        if (unreadcount > 0) {
                            showunreaddot();
                        } else {
                            hideunreaddot();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                });
            }
        }
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        if (isLogin(this)) {
            ViewUtils.startActivity(this, MeActivity.class);
        } else {
            ViewUtils.startActivity(this, LoginActivity.getIntent(this));
        }
    }

    @Override
    public void doRightButtonAction(View v) {
        super.doRightButtonAction(v);
        ViewUtils.startActivity(this, MessageActivity.class);
    }

    private void loadCache() {
        boolean isFirst = PreferenceUtils.loadBooleanPreference(MainActivity.this, "isFirst", true);
        if (isFirst) {
            //第一次启动
            if (com.brinelio.findfairs.bean.AppConfig.isCN()) {
                response = HomeDataResponse.getObjectFromJson(Utils.rawToString(R.raw.home_data_cache));
            } else {
                response = HomeDataResponse.getObjectFromJson(Utils.rawToString(R.raw.home_data_cache_en));
            }
            waittime(1);
            PreferenceUtils.savePreference(MainActivity.this, "isFirst", false);
            cacheDataBackground();
        } else {
            if (OfflineStorage.existsCacheFile("HOME_DATA_CACHE")) {
                response = (HomeDataResponse) OfflineStorage.readSimpleOfflineData("HOME_DATA_CACHE");
                waittime(1);
                cacheDataBackground();
            } else {
                if (!NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                    response = HomeDataResponse.getObjectFromJson(Utils.rawToString(R.raw.home_data_cache));
                    waittime(1);
                    cacheDataBackground();
                    showToast(MainActivity.this, getStringText(R.string.error_socket_error));
                    removeLoadingDialog();
                    return;
                }
                getData();
            }
        }
        getnewversion();

    }

    private void waittime(final int count) {
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = count;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * 加载数据
     */
    private void showHomeList() {
        if (app_home_header_rl == null) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.header_app_home_view, null);
            app_home_header_rl = (RelativeLayout) view.findViewById(R.id.app_home_header_rl);
            app_home_header_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.startActivity(MainActivity.this, FindFairsActivity.getIntent(MainActivity.this));
                }
            });
            app_home_lv.addHeaderView(app_home_header_rl);
        }
        if (response != null) {
            adapter = new AppHomeAdapter();
            adapter.setData(response);
            app_home_lv.setAdapter(adapter);
        }
    }

    private void cacheDataBackground() {
        if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
            getData();
        }
    }

    private void getData() {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("getapphomedata2.aspx");

        Map<String, String> map = new HashMap<String, String>();
        map.put("culture", AppConfig.CULTURE);
        map.put("pagecount", "10");
        map.put("pageindex", "1");  //第几页
        map.put("iscustom", "false");
        map.put("uid", UserInfo.getUserID(this));
        paramsType.setMap(map);
        runBaseTask(paramsType, 1, this);
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        super.onTaskFinished(object, taskID);
        removeLoadingDialog();
        String result = object.toString();
        switch (taskID) {
            case 1:
                responsenow = HomeDataResponse.getObjectFromJson(result);
                if (!responsenow.HasError()) {
                    response = responsenow;
                    //将数据写入HOME_DATA_CACHE
                    OfflineStorage.saveSimpleOfflineData(response, "HOME_DATA_CACHE");
                    //加载数据
                    showHomeList();
                } else {
                    showToast(MainActivity.this, getErrorStrOne(responsenow.getErrCode()));
                }
                break;
            case 114:
                final NewVersionResponse versionresponse = NewVersionResponse.getObjectFromJson(result);
                if (!versionresponse.HasError()) {
                    if (versionresponse.Version > 95) {//有版本升级或强制提升
                        if (versionresponse.Update) {//强制升级不升级就退出
                            UmengUpdateAgent.setUpdateOnlyWifi(false);
                            UmengUpdateAgent.update(this);
                            UmengUpdateAgent.forceUpdate(this);
                            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                                @Override
                                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                                }
                            });
                            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                                @Override
                                public void onClick(int status) {
                                    switch (status) {
                                        case 5:
                                            break;
                                        case 6:
                                            if (versionresponse.Update) {
                                                MyApplication.getContext().exit();
                                            }
                                            break;
                                        default:
                                            MyApplication.getContext().exit();
                                            break;
                                    }
                                }
                            });
                        } else {//正常升级可忽略
                            UmengUpdateAgent.update(this);
                        }
                    } else {
                        UmengUpdateAgent.update(this);
                    }
                } else {
                    UmengUpdateAgent.update(this);
                }
                break;
        }
    }

    private String getErrorStrOne(String str) {
        int num;
        if (str.equals("")) {
            num = 0;
        } else {
            num = Integer.parseInt(str);
        }
        String err = GetErrorStringByCode.showErrorString(this, num);
        if (err != null) {
            return GetErrorStringByCode.showErrorString(this, num);
        } else {
            return getResources().getString(R.string.error_socket_error);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_home_header_rl://找会展
                ViewUtils.startActivity(this, FindFairsActivity.getIntent(this));
                break;
        }
    }

    class DeleteTask extends AsyncTask<Void, Integer, Integer> {
        public DeleteTask() {
        }

        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            FileServer sever = new FileServer(getApplicationContext());
            String sdCard = Environment.getExternalStorageDirectory().getPath();
            String dir = sdCard + "/" + "Findfairs";
            File file = new File(dir);
            sever.deleteAllFiles(file);
            return null;
        }
    }

    /**
     * 保存信息到jpush别名、标签时
     */
    private void saveJpushValue() {
        if (AppConfig.getUserResponse() != null) {
            JPushInterface.setAlias(getApplicationContext(), UserInfo.getUserID(this), this);
            if (!StringUtils.isEmpty(UserInfo.getJPushExpoId(this)) || !StringUtils.isEmpty(UserInfo.getJPushTrade(this))) {

                Set<String> tagSet = new LinkedHashSet<String>();

                String[] sArray = (UserInfo.getJPushExpoId(this) + "," + UserInfo.getJPushTrade(this) + ",").replace("-", "").split(",");//字符串转集合
                for (String sTagItme : sArray) {
                    if (sTagItme != null && !"".equals(sTagItme)) {
                        tagSet.add(sTagItme);
                    }
                }
                JPushInterface.setTags(getApplicationContext(), tagSet, this);
            }

        }
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {

    }
}

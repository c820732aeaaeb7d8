package com.brinelio.findfairs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.LoginActivity;
import com.brinelio.findfairs.activity.PushShowActivity;
import com.brinelio.findfairs.adapter.LetterStationAdapter;
import com.brinelio.findfairs.analysis.StationMessageResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.jpush.FairsPushReceiver;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ExecutorAsyncTask;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.common.TaskListener;
import mobile.framework.utils.view.PullToRefreshView;

public class MessageFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        TaskListener {
    private View mainview;
    private PullToRefreshView message_pulltorefresh;
    private StationMessageResponse response;
    /**
     * Data is pushed in through setPushData. The adapter is attached to the list only once the
     * first page arrives.
     */
    private LetterStationAdapter messageAdapter = new LetterStationAdapter(getActivity(), LetterStationAdapter.TYPE_PUSH_RECORDS);
    // 展会消息
    private List<StationMessageResponse.HistoryFuncktionList> funcktionLists = new ArrayList<>();
    private ListView messagelistview;
    private int pageIndex = 1;
    public ArrayList<FairsPushReceiver.PushModel> pushlist = null;
    /**
     * This is the offline-storage key for the unread push list. It is used both to read it here
     * and to save it after an item is opened.
     */
    public final static String UNREADCOUNT = "UNREADCOUNT";
    private TextView contact_we_else_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated once, in onCreate, and reused by every onCreateView. That is why
        // onCreateView detaches it from any earlier parent.
        mainview = getActivity().getLayoutInflater().inflate(R.layout.common_item_favorite, null);
        contact_we_else_login = (TextView) mainview.findViewById(R.id.contact_we_else_login);
        message_pulltorefresh = (PullToRefreshView) mainview.findViewById(R.id.message_pulltorefresh);
        messagelistview = (ListView) mainview.findViewById(R.id.favor_list_one);
        messagelistview.setOnItemClickListener(onMessageItemClickListener);
        // 是否隐藏头部view
        message_pulltorefresh.setIsHideHeaderView(true);
        message_pulltorefresh.setOnFooterRefreshListener(this);
        pushlist = new ArrayList<FairsPushReceiver.PushModel>();
        // This replaces the empty list just created. The click handler allows pushlist to be null.
        pushlist = (ArrayList<FairsPushReceiver.PushModel>) OfflineStorage.readSimpleOfflineData(UNREADCOUNT);

        if (UserInfo.getLoginState(getActivity())) {
            //有上拉加载数据
            message_pulltorefresh.setVisibility(View.VISIBLE);
            contact_we_else_login.setVisibility(View.GONE);
            getData();

        } else {
            message_pulltorefresh.setVisibility(View.GONE);
            contact_we_else_login.setVisibility(View.VISIBLE);
            contact_we_else_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 187 is the one onActivityResult checks for.
                    ViewUtils.startActivityForResult(MessageFragment.this, new Intent(getActivity(), LoginActivity.class), 187);
                }
            });
        }
    }

    /**
     * This does not reset pageIndex or clear funcktionLists. It loads the next page and appends it
     * to what is already shown.
     */
    public void refresh() {
        message_pulltorefresh.setVisibility(View.VISIBLE);
        contact_we_else_login.setVisibility(View.GONE);
        getData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup parent = (ViewGroup) mainview.getParent();
        // A view can have only one parent. Returning it while it is still attached would make the
        // new container throw IllegalStateException. Note that removeAllViewsInLayout empties the
        // whole old parent.
        if (parent != null) {
            parent.removeAllViewsInLayout();
            Log.v("huahua", "fragment1-->移除已存在的View");
        }
        return mainview;
    }

    /**
     * This requests page pageIndex, with 10 items per page. pageIndex only advances after a
     * successful, non-empty page, so an empty or failed load retries the same page next time.
     */
    private void getData() {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("message/getpush_one.aspx");
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", UserInfo.getUserID(getActivity()));
        param.put("culture", AppConfig.CULTURE);
        param.put("pagecount", "10");
        param.put("clienttype", "ubai");
        param.put("pageindex", pageIndex + "");
        paramsType.setMap(param);
        // Type 63 sends the result to the matching case in onTaskFinished.
        runBaseTask(paramsType, 63, this);

    }

    AdapterView.OnItemClickListener onMessageItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes funcktionLists directly, so list rows must stay in step with that
            // list.
            ViewUtils.startActivity(getActivity(), PushShowActivity.getIntent(getActivity(), funcktionLists.get(position).Uid));
            if (pushlist != null) {
                for (int i = 0; i < pushlist.size(); i++) {
                    // The opened message is dropped from the unread list and the change is saved.
                    // The adapter is then refreshed so the row no longer shows as unread.
                    if (pushlist.get(i).Uid.equals(funcktionLists.get(position).Uid)) {
                        pushlist.remove(i);
                        OfflineStorage.saveSimpleOfflineData(pushlist, UNREADCOUNT);
                        messageAdapter.setPushData(funcktionLists, pushlist);
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    public void runBaseTask(ParamsType param, int type, TaskListener listener) {
        Log.d("ubai", "ubai--------------19----");
        // If starting the task fails, the exception text is shown in a long toast and nothing else
        // happens.
        try {
            new ExecutorAsyncTask(listener, type).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onTaskUpdate(Integer[] values) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getData();
    }

    @Override
    public void onTaskFinished(Object result, int type) {
        // The footer spinner is stopped first so it ends on every outcome, including errors and
        // empty pages.
        message_pulltorefresh.onFooterRefreshComplete();
        String strJson = result.toString();
        switch (type) {
            case 63:
                response = StationMessageResponse.getObjectFromJson(strJson);
                if (!response.HasError()) {
                    if (response.funcktionList != null && response.funcktionList.size() > 0) {
                        funcktionLists.addAll(response.funcktionList);
                        messageAdapter.setPushData(funcktionLists, pushlist);
                        // The first page attaches the adapter. Later pages add to the same list
                        // and only notify.
                        if (pageIndex == 1) {
                            messagelistview.setAdapter(messageAdapter);
                        } else {
                            messageAdapter.notifyDataSetChanged();
                        }
                        pageIndex++;
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.socket_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ubai", "ubai--------------" + 22 + "----");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 187:
                // resultCode is ignored. The login state itself decides whether to show the list
                // and load data.
                if (UserInfo.getLoginState(getActivity())) {
                    //有上拉加载数据
                    message_pulltorefresh.setVisibility(View.VISIBLE);
                    contact_we_else_login.setVisibility(View.GONE);
                    getData();

                }
                break;
        }
    }
}

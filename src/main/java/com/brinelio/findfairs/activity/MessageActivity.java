/*
 * Hosts a two-page ViewPager: page 0 is a MessageFragment and page 1 is a RongIM
 * ConversationListFragment, with two tab labels and an underline that slides under the selected
 * one. Swipes and tab taps both end in refreshPos, and opening page 1 goes through Refreshchat,
 * which requires a login and may reconnect to RongIM using the token stored under
 * "UBAI_FINDFAIRS_TOKEN" or request a new one via Token. Each onResume fetches the contact list;
 * the parsed members plus the current user form chatwithMembers, which this activity serves to
 * RongIM as its UserInfoProvider. Launches whose Intent carries a "rong" URI, such as push
 * notifications, are handled once in isReconnect.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.Rongyun.Token;
import com.brinelio.findfairs.analysis.ChatWithResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.fragment.MessageFragment;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.StringUtils;

public class MessageActivity extends BaseNoTitleActivity implements RongIM.UserInfoProvider {

    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private RelativeLayout letter_station_back;
    private TextView letter_station_record_message;
    private TextView letter_station_chat_log;
    private View letter_station_line_view;
    /**
     * Left x of the two tab labels, measured in onWindowFocusChanged; their difference is how far
     * the underline slides between tabs.
     */
    private int startpoint = 0;
    private int endpoint = 0;
    /**
     * Widths of the two tab labels; the underline is resized to the width of the selected tab.
     */
    private int arrowleftwidth = 0;
    private int arrowrightwidth = 0;
    private TranslateAnimation animation;
    /**
     * Index of the tab last drawn by refreshPos.
     */
    private int showfavortype = 0;
    /**
     * The two pager pages; chatrecordfragment is created lazily by enterFragment and then kept for
     * the activity's life.
     */
    private MessageFragment messagefragment;
    private ConversationListFragment chatrecordfragment;

    /**
     * 融云服务器连接类型，取自 MyApplication；2、4、5 时需要重新连接
     */
    private int connectiontype = 3;
    /**
     * Filled by onTaskFinished and read by getUserInfo; it stays null until the first successful
     * response.
     */
    private ArrayList<ChatWithResponse> chatwithMembers; // 沟通记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letter_station_viewpage);
        // The layout must be set first, because initView looks up every view by id.
        initView();
    }

    protected void initView() {
        mPager = (ViewPager) findViewById(R.id.letter_station_viewpager);
        // 返回
        letter_station_back = (RelativeLayout) findViewById(R.id.letter_station_back);
        letter_station_back.setOnClickListener(this);
        letter_station_record_message = (TextView) findViewById(R.id.letter_station_record_message);
        letter_station_record_message.setOnClickListener(this);
        letter_station_chat_log = (TextView) findViewById(R.id.letter_station_chat_log);
        letter_station_chat_log.setOnClickListener(this);
        letter_station_line_view = findViewById(R.id.letter_station_line_view);
        // This runs before layout, so startpoint, endpoint and both widths are still 0 and the
        // line gets width 0 until onWindowFocusChanged measures the tabs.
        refreshPos(0);

        mFragmentList = new ArrayList<Fragment>();

        messagefragment = new MessageFragment();
        mFragmentList.add(messagefragment);

        // enterFragment must create chatrecordfragment before it is added, or page 1 would be
        // null; the adapter serves pages straight from mFragmentList, so page index equals list
        // index.
        enterFragment();
        mFragmentList.add(chatrecordfragment);

        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mPager.setAdapter(mFragmentPagerAdapter);
        mPager.setOnPageChangeListener(onPageChangeListener);

        // Runs after the adapter is set; if it calls enterFragment again, the fragment already
        // exists and nothing changes.
        isReconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the contact list behind getUserInfo is reloaded
        // each time, not only on create.
        getData();
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The tab highlight follows swipes as well as taps; page 1 also triggers the login
            // check in Refreshchat, and any other page is redrawn as tab 0.
            refreshPos(position);
            if (position == 1) {
                Refreshchat();
            } else {
                refreshPos(0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Recolours the tabs and slides the underline, whose base x is startpoint set in
     * onWindowFocusChanged; the animation only offsets it by endpoint - startpoint. Example: tabs
     * at left 40 and 400 give a 360 px slide, so index 1 animates 0 to 360 and index 0 animates
     * 360 to 0, each over 300 ms. fillAfter keeps the end offset after the animation finishes.
     */
    private void refreshPos(int index) {
        if (index == 0) {

            letter_station_chat_log.setTextColor(getResources()
                    .getColor(R.color.black));

            letter_station_record_message.setTextColor(getResources().getColor(
                    R.color.frame_red));
            animation = new TranslateAnimation(endpoint
                    - startpoint, 0, 0, 0);
            android.view.ViewGroup.LayoutParams para;
            para = letter_station_line_view.getLayoutParams();
            para.width = arrowleftwidth;
            letter_station_line_view.setLayoutParams(para);

        } else {
            letter_station_chat_log.setTextColor(getResources().getColor(
                    R.color.frame_red));

            letter_station_record_message.setTextColor(getResources()
                    .getColor(R.color.black));

            animation = new TranslateAnimation(0, endpoint
                    - startpoint, 0, 0);
            android.view.ViewGroup.LayoutParams para;
            para = letter_station_line_view.getLayoutParams();
            para.width = arrowrightwidth;
            letter_station_line_view.setLayoutParams(para);
        }
        showfavortype = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        letter_station_line_view.startAnimation(animation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have no size during onCreate, so the tabs are measured on the first focus change,
        // with startpoint == 0 meaning not yet measured; the block runs again while
        // record_message's left is 0. setX places the line under tab 0, and refreshPos animations
        // are offsets from there.
        if (startpoint == 0) {
            startpoint = letter_station_record_message.getLeft();
            endpoint = letter_station_chat_log.getLeft();

            arrowleftwidth = letter_station_record_message.getWidth();
            arrowrightwidth = letter_station_chat_log.getWidth();
            android.view.ViewGroup.LayoutParams para;
            para = letter_station_line_view.getLayoutParams();
            para.width = arrowleftwidth;
            letter_station_line_view.setLayoutParams(para);
            letter_station_line_view.setX(startpoint);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.letter_station_record_message: // 沟通记录
                mPager.setCurrentItem(0);
                break;
            case R.id.letter_station_chat_log:// 消息
                // Switching pages lets onPageSelected run Refreshchat; on page 1 it is called
                // directly, so the login check and the reconnect also apply to taps.
                if (mPager.getCurrentItem() == 1) {
                    Refreshchat();
                } else {
                    mPager.setCurrentItem(1);
                }
                break;
            case R.id.letter_station_back:
                ViewUtils.finish(this);
                break;
        }
    }

    /**
     * Opens the chat page for a logged-in user and, when the connection type from MyApplication is
     * 2, 4 or 5, restores the RongIM link: with no stored token a Token request is started via
     * getDataToken, otherwise reconnect uses the stored one. A logged-out user is sent back to
     * page 0 and to LoginActivity with request code 188, which onActivityResult handles.
     */
    private void Refreshchat() {
        if (UserInfo.getLoginState(this)) {
            mPager.setCurrentItem(1);
            refreshPos(1);
            Log.i("ubai", "ubai----23222---" + connectiontype);
            connectiontype = MyApplication.getContext().getconnectiontype();
            Log.i("ubai", "ubai-----000----" + connectiontype);
            if (connectiontype == 2 || connectiontype == 5 || connectiontype == 4) {
                if (StringUtils.isEmpty(PreferenceUtils.loadStringPreference(this, "UBAI_FINDFAIRS_TOKEN", ""))) {
                    Token token = new Token(MessageActivity.this);
                    token.getDataToken();
                } else {
                    reconnect(PreferenceUtils
                            .loadStringPreference(this, "UBAI_FINDFAIRS_TOKEN",
                                    ""));
                }
            }
        } else {
            mPager.setCurrentItem(0);
            ViewUtils.startActivityForResult(this, LoginActivity.getIntent(this), 188);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the login request made by Refreshchat; after a successful login only the message
        // page is refreshed and the pager stays on page 0.
        if (requestCode == 188) {
            if (UserInfo.getLoginState(this)) {
                if (messagefragment != null) {
                    messagefragment.refresh();
                }
            }
        }
    }

    // 获取沟通记录列表的数据
    private void getData() {
        // Task id 64 ties this GET to the matching case in onTaskFinished; uid is the logged-in
        // user's id and culture comes from AppConfig.
        ParamsType paramstype = new ParamsType();
        paramstype.setApiLevel(4);
        paramstype.setHttpMethod("GET");
        paramstype.setHttpUrl("message/getmessageinfo.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserInfo.getUserID(MessageActivity.this));
        map.put("culture", AppConfig.CULTURE);
        paramstype.setMap(map);
        runBaseTask(paramstype, 64,
                MessageActivity.this);
    }

    @Override
    public void onTaskFinished(Object data, int taskid) {
        super.onTaskFinished(data, taskid);
        // The loading dialog is removed for every task id before the result is dispatched.
        removeLoadingDialog();
        String response = data.toString();
        switch (taskid) {
            case 64:
                ChatWithResponse chatWithResponse = ChatWithResponse.getObjectFromJson(response);
                if (!chatWithResponse.HasError()) {
                    // Each successful response builds a new list, so entries from a previous load
                    // are replaced rather than merged; on an error response the previous list
                    // stays.
                    chatwithMembers = new ArrayList<ChatWithResponse>();
                    chatwithMembers.addAll(chatWithResponse.itemList);

                    // 自己的也要放进去
                    ChatWithResponse ownEntry = new ChatWithResponse();
                    ownEntry.UserID = UserInfo
                            .getUserID(MessageActivity.this);
                    ownEntry.Name = UserInfo
                            .getUserName(MessageActivity.this);
                    ownEntry.Img = UserInfo
                            .getUserAvatar(MessageActivity.this);
                    // The current user is appended last so getUserInfo can also resolve the user's
                    // own id; with it the list holds at least one item, so the provider is
                    // registered on every successful response.
                    chatwithMembers.add(ownEntry);
                    if (chatwithMembers.size() > 0) {
                        RongIM.setUserInfoProvider(MessageActivity.this, true);
                    }
                }
                break;
        }

    }

    /**
     * 判断消息是否是 push 消息
     */
    private void isReconnect() {

        // Only launches whose Intent data has scheme "rong" can reconnect here; any other launch
        // goes straight to the conversation-list request at the end.
        Intent intent = getIntent();
        String token = null;

        // The stored token is read once and reused by both branches below; it stays null if
        // getApplication() returns null.
        if (getApplication() != null) {
            token = PreferenceUtils.loadStringPreference(getApplication(),
                    "UBAI_FINDFAIRS_TOKEN", "");
        }

        // push，通知
        if (intent != null && intent.getData() != null
                && intent.getData().getScheme().equals("rong")) {
            // 通过intent.getData().getQueryParameter("push") 为true，判断是否是push消息
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                // Push launches reconnect only for connection types 2, 4 and 5, the same set
                // Refreshchat uses.
                connectiontype = MyApplication.getContext().getconnectiontype();
                Log.i("ubai", "ubai-----000----" + connectiontype);
                if (connectiontype == 2 || connectiontype == 5 || connectiontype == 4) {
                    if (StringUtils.isEmpty(token)) {
                        Token token2 = new Token(MessageActivity.this);
                        token2.getDataToken();
                        // Returning after a Token request skips the conversation-list request at
                        // the end.
                        return;
                    } else {
                        reconnect(token);
                    }
                }
            } else {
                // Non-push rong launches reconnect only when RongIM has no instance or client yet;
                // with a client present the conversation fragment is set up directly.
                if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                    if (StringUtils.isEmpty(token)) {
                        Token token2 = new Token(MessageActivity.this);
                        token2.getDataToken();
                        return;
                    } else {
                        reconnect(token);
                    }

                } else {
                    enterFragment();
                }
            }

        }

        // Reached by every launch that did not return early, and only acts when a RongIM client
        // exists.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().getConversationList();
        }
    }


    /**
     * 加载 会话列表 ConversationListFragment
     */

    private void enterFragment() {

        // The fragment is created once; later calls from isReconnect or a successful reconnect
        // keep the existing fragment and its URI.
        if (chatrecordfragment == null) {
            chatrecordfragment = new ConversationListFragment();
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                    .build();
            chatrecordfragment.setUri(uri);
            // The behaviour listener is registered with RongIM together with the fragment's
            // creation, so it is set once per activity.
            RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        }

    }

    /**
     * Every callback returns false, so each portrait or item click and long click in the
     * conversation list falls through to RongIM's default handling.
     */
    private class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {


        /**
         * 会话列表界面，点击整个头像或者名称的事件监听。
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param targetId         被点击的用户 id 或者群组或者讨论组 id 或者聊天室 id。
         * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, 走融云默认处理方式。
         */
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            return false;
        }

        /**
         * 会话列表界面，长按整个头像或者名称的事件监听。
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param targetId         被长按的用户 id 或者群组或者讨论组 id 或者聊天室 id。
         * @return 如果用户自己处理了长按后的逻辑处理，则返回 true, 否则返回 false, 走融云默认处理方式。
         */
        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            return false;
        }


        /**
         * 会话列表界面，长按列表项事件。
         *
         * @param context 上下文。
         * @param view    触发点击的 View。
         * @param uiConversation 长按时的会话条目。
         * @return 如果用户自己处理了长按后的逻辑处理，则返回 true, 否则返回 false, 走融云默认处理方式。
         */
        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }


        /**
         * 会话列表界面，点击列表项事件。
         *
         * @param context 上下文。
         * @param view    触发点击的 View。
         * @param uiConversation 会话条目。
         * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, 走融云默认处理方式。
         */
        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }
    }


    @Override
    public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
        // Linear search of chatwithMembers by UserID; the first match becomes a RongIM user with
        // its name and an avatar URI parsed from Img, and an id not in the list yields null.
        io.rong.imlib.model.UserInfo usernode = null;
        for (int i = 0; i < chatwithMembers.size(); i++) {
            if (chatwithMembers.get(i).UserID.equals(userId)) {
                Log.i("ubai", chatwithMembers.get(i).Img);
                usernode = new io.rong.imlib.model.UserInfo(chatwithMembers.get(i).UserID, chatwithMembers.get(i).Name, Uri.parse(chatwithMembers.get(i).Img));
                return usernode;
            }
        }
        return usernode;

    }

    /**
     * 如果 token 过期，就重新连接
     *
     * @param token
     */
    private void reconnect(String token) {

        // Connects only when the current process name equals the package name, which on Android is
        // the app's default main process.
        if (getApplicationInfo().packageName
                .equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() { // token 过期
                    // An incorrect token starts a new Token request instead of retrying with the
                    // same string.
                    Token token = new Token(MessageActivity.this);
                    token.getDataToken();
                }

                @Override
                public void onSuccess(String s) {
                    // After a successful connection the conversation-list fragment is ensured; it
                    // is only created if it did not exist yet.
                    enterFragment();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }

}

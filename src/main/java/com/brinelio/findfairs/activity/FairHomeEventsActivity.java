/*
 * Shows an expo's events in two swipeable list pages, organizer events on page 0 and exhibitor
 * events on page 1, with a red tab label and a sliding underline marking the current page. On
 * start it requests both lists from the events home endpoint, using the expo id passed in the
 * intent. Each reply comes back through onTaskFinished under task id 22 (organizers) or 21
 * (exhibitors) and is appended to that page's own list. The field pagerindex, 1 or 2, records the
 * visible page and decides which list an item tap, the empty-text toggle or a sign-up refresh acts
 * on. Tapping an item opens a detail screen for result, and a returned sign-up flag clears and
 * reloads that page's list.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.EventsHomeAdapter;
import com.brinelio.findfairs.analysis.EventHomeDataResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ViewPageCpmpat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.view.PullToRefreshView;

/**
 * Relies on the base activity for onClick dispatch, running tasks, the loading dialog and toasts;
 * the tabs and back button are registered with this activity as their click listener.
 */
public class FairHomeEventsActivity extends BaseNoTitleActivity implements PullToRefreshView.OnFooterRefreshListener {
    public String expoid;
    private ViewPageCpmpat evevt_home_viewpager;
    private TranslateAnimation animation;
    private TextView event_home_exhibitors_event_tv;
    private TextView event_home_organizer_event_tv;
    private View event_home_line_view;
    private PullToRefreshView message_pulltorefresh;
    private RelativeLayout event_home_back;
    private TextView event_home_gone_tv;
    /**
     * startpoint and endpoint are the left edges of the two tab labels, and the arrow widths are
     * their widths; all stay 0 until onWindowFocusChanged measures them.
     */
    private int startpoint, endpoint, arrowleftwidth, arrowrightwidth;

    private static final String INTENT_EXPOID = "INTENT_EXPOID";

    /**
     * Builds the launch intent; the expo id is read back in initViews and sent as eid in every
     * request.
     */
    public static Intent getIntent(Context context, String expoid) {
        Intent intent = new Intent();
        intent.setClass(context, FairHomeEventsActivity.class);
        intent.putExtra(FairHomeEventsActivity.INTENT_EXPOID, expoid);
        return intent;
    }

    // 此集合保存选择展会的信息实体
    private ArrayList<EventHomeDataResponse> data = new ArrayList<>();
    /**
     * Exhibitor events for page 1, filled by task 21; data above holds organizer events for page
     * 0, filled by task 22.
     */
    private ArrayList<EventHomeDataResponse> data2 = new ArrayList<>();
    private EventsHomeAdapter exhibitorAdapter = new EventsHomeAdapter(FairHomeEventsActivity.this, EventsHomeAdapter.EXHIBITOR);
    private EventsHomeAdapter organizersAdapter = new EventsHomeAdapter(FairHomeEventsActivity.this, EventsHomeAdapter.ORGANIZERS);
    /**
     * 1 while page 0 is shown and 2 while page 1 is shown; only refreshPos sets it, and after a
     * sign-up its value is passed straight to getEventHomeData as the request type.
     */
    private int pagerindex = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_events);
        initViews();
    }

    @Override
    protected void initViews() {
        // Must run before the two requests at the end of this method, since getMapData sends
        // expoid as eid.
        expoid = getIntent().getStringExtra(INTENT_EXPOID);
        event_home_organizer_event_tv = (TextView) findViewById(R.id.event_home_organizer_event_tv);
        event_home_exhibitors_event_tv = (TextView) findViewById(R.id.event_home_exhibitors_event_tv);
        event_home_back = (RelativeLayout) findViewById(R.id.event_home_back);
        event_home_line_view = findViewById(R.id.event_home_line_view);
        evevt_home_viewpager = (ViewPageCpmpat) findViewById(R.id.evevt_home_viewpager);
        event_home_gone_tv = (TextView) findViewById(R.id.event_home_gone_tv);

        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.common_item_favorite, null);
        View view2 = mInflater.inflate(R.layout.common_item_favorite_two, null);
        listViews = new ArrayList<>();
        // Only the second page's layout supplies a pull-to-refresh view, and its header and footer
        // are left shown.
        message_pulltorefresh = (PullToRefreshView) view2.findViewById(R.id.home_refresh_view);
        message_pulltorefresh.setIsHideHeaderView(false);
        message_pulltorefresh.setIsHideFooterView(false);
        // This order fixes the mapping used throughout: index 0 is the organizer list and index 1
        // the exhibitor list, and onTaskFinished casts these same views to ListView.
        listViews.add(view.findViewById(R.id.favor_list_one));
        listViews.add(view2.findViewById(R.id.favor_list_two));
        myPagerAdapter = new MyPagerAdapter(listViews);
        evevt_home_viewpager.setCurrentItem(0);
        evevt_home_viewpager.setAdapter(myPagerAdapter);
        evevt_home_viewpager.setOnPageChangeListener(onPageChangeListener);
        event_home_back.setOnClickListener(this);
        event_home_organizer_event_tv.setOnClickListener(this);
        event_home_exhibitors_event_tv.setOnClickListener(this);
        // Runs before the tab positions are measured, so the underline animation here moves zero
        // pixels and gets width 0; onWindowFocusChanged later sets the real width and position.
        refreshPos(0);
        // Only type 1 shows the loading dialog, but the first reply of either type removes it.
        getEventHomeData(1);
        getEventHomeData(2);
    }

    /**
     * Swiping calls refreshPos, keeping pagerindex, the tab colors and the underline in step with
     * the page; taps on the tabs do the same in onClick.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            refreshPos(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Maps page 0 to pagerindex 1 and any other page to 2, then recolors the labels, resizes the
     * underline to the chosen label's width and shows the empty-text view when that page's list
     * has no items.
     */
    private void refreshPos(int i) {
        if (i == 0) {
            pagerindex = 1;
            // The underline's X stays at startpoint, so all movement is the animation offset. With
            // startpoint 40 and endpoint 220, moving to page 1 animates from 0 to 180 pixels, and
            // returning to page 0 animates from 180 back to 0.
            animation = new TranslateAnimation(endpoint - startpoint, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = event_home_line_view.getLayoutParams();
            layoutParams.width = arrowleftwidth;
            event_home_line_view.setLayoutParams(layoutParams);
            event_home_organizer_event_tv.setTextColor(getResources().getColor(R.color.frame_red));
            event_home_exhibitors_event_tv.setTextColor(getResources().getColor(R.color.black));

            if (data.size() > 0) {
                event_home_gone_tv.setVisibility(View.GONE);

            } else {
                event_home_gone_tv.setVisibility(View.VISIBLE);

            }
        } else {
            pagerindex = 2;
            animation = new TranslateAnimation(0, endpoint - startpoint, 0, 0);
            ViewGroup.LayoutParams layoutParams = event_home_line_view.getLayoutParams();
            layoutParams.width = arrowrightwidth;
            event_home_line_view.setLayoutParams(layoutParams);
            event_home_organizer_event_tv.setTextColor(getResources().getColor(R.color.black));
            event_home_exhibitors_event_tv.setTextColor(getResources().getColor(R.color.frame_red));
            if (data2.size() > 0) {
                event_home_gone_tv.setVisibility(View.GONE);

            } else {
                event_home_gone_tv.setVisibility(View.VISIBLE);

            }
        }
        // fillAfter keeps the underline at its end offset after the 300 ms run; without it the
        // line would snap back under the left tab.
        animation.setFillAfter(true);
        animation.setDuration(300);
        event_home_line_view.startAnimation(animation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A zero left width marks the tabs as not yet measured, so once a non-zero width has been
        // read this block is skipped on later focus changes.
        if (arrowleftwidth == 0) {
            startpoint = event_home_organizer_event_tv.getLeft();
            endpoint = event_home_exhibitors_event_tv.getLeft();
            arrowleftwidth = event_home_organizer_event_tv.getWidth();
            arrowrightwidth = event_home_exhibitors_event_tv.getWidth();
            ViewGroup.LayoutParams layoutParams = event_home_line_view.getLayoutParams();
            layoutParams.width = arrowleftwidth;
            event_home_line_view.setLayoutParams(layoutParams);
            // Places the underline under the left tab; the offsets in refreshPos are relative to
            // this position.
            event_home_line_view.setX(startpoint);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 187 comes from tapping an exhibitor item and 188 from an organizer item. A true
            // ISSGIN extra empties the matching list before refetching, because the reply is
            // appended with addAll and would otherwise add duplicates.
            case 187: {
                if (data != null && data.getBooleanExtra("ISSGIN", false)) {
                    data2.clear();
                    if (exhibitorAdapter != null) {
                        exhibitorAdapter.notifyDataSetChanged();
                    }
                    getEventHomeData(2);
                }
            }
            break;
            case 188: {
                if (data != null && data.getBooleanExtra("ISSGIN", false)) {
                    this.data.clear();
                    if (organizersAdapter != null) {
                        organizersAdapter.notifyDataSetChanged();
                    }
                    getEventHomeData(1);
                }
            }
            break;
        }
    }

    /**
     * Type 1 requests organizer events under task 22, and any other type requests exhibitor events
     * under task 21; the result arrives in onTaskFinished.
     */
    private void getEventHomeData(int type) {
        if (type == 1) {
            showLoadingDialog();
        }
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("event/geteventhomedata.aspx");
        paramsType.setMap(getMapData(type));
        if (type == 1) {
            runBaseTask(paramsType, 22, this);
        } else {
            runBaseTask(paramsType, 21, this);
        }
    }

    /**
     * Type 1 sends etp 1 and anything else sends etp 2; paging is fixed at page 1 with up to 50
     * items, and no code here asks for later pages.
     */
    private Map<String, String> getMapData(int eventtype) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("eid", expoid);
        map.put("uid", UserInfo.getUserID(this));
        if (eventtype == 1) {
            map.put("etp", "1");
        } else {
            map.put("etp", "2");
        }
        map.put("culture", AppConfig.CULTURE);
        map.put("pageindex", "1");
        map.put("pagecount", "50");
        return map;
    }

    private ArrayList<View> listViews;
    private MyPagerAdapter myPagerAdapter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.event_home_organizer_event_tv:
                evevt_home_viewpager.setCurrentItem(0);
                refreshPos(0);
                break;
            case R.id.event_home_exhibitors_event_tv:
                evevt_home_viewpager.setCurrentItem(1);
                refreshPos(1);
                break;
            case R.id.event_home_back:
                ViewUtils.finish(FairHomeEventsActivity.this);
                break;
        }
    }

    /**
     * Serves the two prebuilt list views as pages; destroyItem does nothing, so pages stay in the
     * container and are never rebuilt.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> viewLists;

        public MyPagerAdapter(List<View> lists) {
            this.viewLists = lists;
        }

        public View getItemView(int position) {
            return viewLists.get(position);
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        View view;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The list view was inflated inside a wrapper layout, so it already has a parent on
            // first use; the last view placed is kept in the view field.
            view = viewLists.get(position);
            try {
                if (view.getParent() == null) {
                    container.addView(view, 0);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);// 一定要添加这个语句，否则第一次进去会报错
                    container.addView(view, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    private int count = 0;

    @Override
    public void onTaskFinished(Object result, int taskId) {
        super.onTaskFinished(result, taskId);
        // Dismisses the dialog for every task id, including 21, whose request did not show it.
        removeLoadingDialog();
        // Each reply is handled as a JSON string, and the task id selects how it is parsed.
        String str = result.toString();
        switch (taskId) {
            case 21: {
                EventHomeDataResponse response = EventHomeDataResponse.getObjectFromJson(str);
                if (!response.HasError()) {
                    // The empty-text view is touched only while the exhibitor page is showing;
                    // otherwise refreshPos decides it from data2 when the user switches.
                    if (pagerindex == 2 && response.itemList.size() == 0) {
                        event_home_gone_tv.setVisibility(View.VISIBLE);
                    } else if (pagerindex == 2) {
                        event_home_gone_tv.setVisibility(View.GONE);
                    }
                    // Appends to the existing list, then reattaches the adapter and the shared tap
                    // listener to the page-1 list view on every reply.
                    data2.addAll(response.itemList);
                    exhibitorAdapter.setExhibitorData(data2);
                    ((ListView) myPagerAdapter.getItemView(1)).setAdapter(exhibitorAdapter);
                    ((ListView) myPagerAdapter.getItemView(1)).setOnItemClickListener(onItemListClick);
                } else {
                    showToast(this, getErrorStrOne(response.getErrCode()));
                }
            }
            break;
            case 22: {
                EventHomeDataResponse response = EventHomeDataResponse.getObjectFromJson(str);
                if (!response.HasError()) {
                    if (pagerindex == 1 && response.itemList.size() == 0) {
                        event_home_gone_tv.setVisibility(View.VISIBLE);
                    } else if (pagerindex == 1) {
                        event_home_gone_tv.setVisibility(View.GONE);
                    }
                    data.addAll(response.itemList);
                    organizersAdapter.setData(data);
                    ((ListView) myPagerAdapter.getItemView(0)).setAdapter(organizersAdapter);
                    ((ListView) myPagerAdapter.getItemView(0)).setOnItemClickListener(onItemListClick);
                } else {
                    showToast(this, getErrorStrOne(response.getErrCode()));
                }
            }
            break;
            // Task 72 is the reply to setSingupData. On success only the visible page's list is
            // cleared and reloaded, since pagerindex 1 or 2 equals the request type that
            // getEventHomeData expects.
            case 72: {
                ErrorResponse response = new ErrorResponse();
                if (!response.IsError(str)) {
                    showToast(this, getResources().getString(R.string.event_home_singup_success));
                    if (pagerindex == 1) {
                        data.clear();
                        organizersAdapter.notifyDataSetChanged();
                    } else {
                        data2.clear();
                        exhibitorAdapter.notifyDataSetChanged();
                    }

                    getEventHomeData(pagerindex);

                } else {
                    showToast(this, getErrorStrtwo(response.getErrCode()));
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Public so other code can start a sign-up; it shows the loading dialog, sends the user, event
     * and expo ids, and its reply arrives as task 72.
     */
    public void setSingupData(String eventid) {
        showLoadingDialog();
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("event/seteventsignup.aspx");
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfo.getUserID(this));
        map.put("eventid", eventid);
        map.put("eid", expoid);
        paramsType.setMap(map);
        runBaseTask(paramsType, 72, this);
    }

    /**
     * An empty code counts as 0, and any other code is parsed as an integer, so a non-numeric code
     * makes parseInt throw. The shared lookup wins when it has text; otherwise -4 gives the
     * already-registered message and every other code the socket error text.
     */
    public String getErrorStrtwo(String errorCode) {
        int num;
        if (errorCode.equals("")) {
            num = 0;
        } else {
            num = Integer.parseInt(errorCode);
        }

        String error;
        if (GetErrorStringByCode.showErrorString(this, num) != null) {
            error = GetErrorStringByCode.showErrorString(this, num);
        } else {
            switch (num) {
                case -4:
                    error = getString(R.string.event_home_registered);
                    break;

                default:
                    error = getString(R.string.error_socket_error);
                    break;
            }
        }
        return error;

    }

    AdapterView.OnItemClickListener onItemListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the list of the visible page, which pagerindex tracks. Organizer
            // taps pass false with request code 188 and exhibitor taps pass true with 187,
            // matching the cases in onActivityResult.
            if (pagerindex == 1) {
                ViewUtils.startActivityForResult(FairHomeEventsActivity.this,
                        EventsListModeActivity.getIntent(FairHomeEventsActivity.this, data.get(position).EventID,
                                expoid, false), 188);
            } else {
                ViewUtils.startActivityForResult(FairHomeEventsActivity.this,
                        EventsListModeActivity.getIntent(FairHomeEventsActivity.this, data2.get(position).EventID,
                                expoid, true), 187);
            }
        }
    };

    /**
     * Parses the code the same way as getErrorStrtwo but has no -4 case, so anything the shared
     * lookup cannot name becomes the socket error message.
     */
    private String getErrorStrOne(String errorCode) {
        int num;
        if (errorCode.equals("")) {
            num = 0;
        } else {
            num = Integer.parseInt(errorCode);
        }
        return GetErrorStringByCode.showErrorString(this, num) != null
                ? GetErrorStringByCode.showErrorString(this, num)
                : getResources().getString(R.string.error_socket_error);
    }

    /**
     * Required by the footer-refresh interface; it loads nothing, so each list holds only the
     * first page of up to 50 events.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

}

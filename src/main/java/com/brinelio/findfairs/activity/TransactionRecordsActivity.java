/*
 * Shows the user's orders in two swipeable tabs, "all orders" and "unpaid orders", and lets them
 * pay for or delete an order. Each tab has its own list, adapter, data list and 1-based page
 * counter. getData sends a paged GET whose task ID (50 or 51) tells onTaskFinished which list to
 * append to. A footer pull on either list loads the next page of the tab in showordertype, and
 * Refresh clears lists and counters before reloading. Tapping an order starts an AlipayConfig
 * payment, whose success callback reloads both tabs. Confirming the delete dialog sends task 54,
 * whose success also reloads both tabs.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.TransactionRecordsAdapter;
import com.brinelio.findfairs.analysis.TransactionRecordsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.CommonChoiceDialog;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ViewPageCpmpat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.view.PullToRefreshView;

/**
 * 订单记录
 */
public class TransactionRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, CommonChoiceDialog.CommitClickListener, AlipayConfig.AlipaySuccess {
    private PullToRefreshView all_RefreshView = null;//全部订单 刷新控件
    private PullToRefreshView nopay_RefreshView = null;//未支付订单 刷新控件
    private ListView all_lv, nopay_lv;//全部订单 ListView  //未支付订单 ListView
    /**
     * Both adapters are created with this activity as context and stay fixed; only their data
     * lists are replaced through setData and setData2.
     */
    private TransactionRecordsAdapter adapter = new TransactionRecordsAdapter(this,TransactionRecordsAdapter.ALLORDER);//全部订单适配器
    private TransactionRecordsAdapter adapter2 = new TransactionRecordsAdapter(this,TransactionRecordsAdapter.NOPAYORDER);//未支付订单适配器
    /**
     * Left null until the first task 51 result is parsed; onItemClick treats null as "unpaid list
     * not loaded yet" and ignores taps.
     */
    private TransactionRecordsResponse recordsResponse2 = null;//未支付订单 response
    private ArrayList<TransactionRecordsResponse> data = new ArrayList<>();//全部订单数据源
    private ArrayList<TransactionRecordsResponse> data2 = new ArrayList<>();//未支付订单数据源

    /**
     * Page counter used only when getData receives an ordertype other than 0 or 1.
     */
    private int pageIndex = 1;
    private TextView transaction_records_all_order;//全部订单
    private TextView transaction_records_not_pay_order;//未支付订单
    private RelativeLayout transaction_records_not_order;
    private View transaction_records_line_view;
    private ViewPageCpmpat transaction_records_viewpager;//订单列表

    /**
     * The four geometry fields stay 0 until onWindowFocusChanged measures the two tab labels;
     * refreshPos reads them to size and slide the underline.
     */
    private int arrowleftwidth = 0;//箭头的宽度
    private int arrowrightwidth = 0;//箭头的宽度
    private int startpoint = 0;//开始位置
    private int endpoint = 0;//结束位置
    private TranslateAnimation animation;
    /**
     * Next page to request for the all-orders tab, starting at 1. It only advances when a page
     * returns items, so an empty page is requested again on the next footer pull.
     */
    private int all_oder_pageIndex = 1;//全部订单当前选择的
    private int not_pay_pageIndex = 1;//未支付订单 当前选择
    /**
     * Left null until the first task 50 result arrives; onItemClick uses null to ignore taps on
     * the all-orders list.
     */
    private TransactionRecordsResponse recordsResponse1 = null; //全部订单response
    private List<View> listViews;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Order number shared by the payment and delete flows: onItemClick and IsDeleteOreder set it,
     * and deleteOrder sends it.
     */
    private String ticketQrCode;
    /**
     * Selected tab as set by tab clicks and onPageSelected; it decides which tab a footer pull
     * pages and which tab Refresh(1) reloads.
     */
    private int showordertype = 0;
    /**
     * Tab index last passed to refreshPos; onItemClick reads it to pick data or data2 for the
     * tapped row.
     */
    private int UIindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_records);
        setTitle(getString(R.string.me_transaction_records));
        showLeftButton(R.drawable.common_back);
        initViews();
    }

    /**
     * 返回
     *
     * @param v
     */
    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }


    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        transaction_records_all_order = (TextView) findViewById(R.id.transaction_records_all_order);
        transaction_records_all_order.setOnClickListener(this);
        transaction_records_not_pay_order = (TextView) findViewById(R.id.transaction_records_not_pay_order);
        transaction_records_not_pay_order.setOnClickListener(this);
        transaction_records_line_view = findViewById(R.id.transaction_records_line_view);
        transaction_records_viewpager = (ViewPageCpmpat) findViewById(R.id.transaction_records_viewpager);
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_item_favorite, null);
        View view2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_item_favorite_two, null);
        all_RefreshView = (PullToRefreshView) view1.findViewById(R.id.message_pulltorefresh);
        all_RefreshView.setIsHideHeaderView(true);  //隐藏头部 只使用底部加载更多
        all_RefreshView.setOnFooterRefreshListener(this);
        nopay_RefreshView = (PullToRefreshView) view2.findViewById(R.id.home_refresh_view);
        nopay_RefreshView.setIsHideHeaderView(true);  //隐藏头部 只使用底部加载更多
        nopay_RefreshView.setOnFooterRefreshListener(this);
        all_lv = (ListView) view1.findViewById(R.id.favor_list_one);
        all_lv.setOnItemClickListener(this);
        nopay_lv = (ListView) view2.findViewById(R.id.favor_list_two);
        nopay_lv.setOnItemClickListener(this);
        listViews = new ArrayList<>();
        listViews.add(view1);
        listViews.add(view2);
        myPagerAdapter = new MyPagerAdapter(listViews);
        // Runs before onWindowFocusChanged has measured anything, so the underline gets width 0
        // and a zero-length slide; onWindowFocusChanged later sets the real width and position.
        refreshPos(0);
        transaction_records_viewpager.setCurrentItem(0);
        transaction_records_viewpager.setAdapter(myPagerAdapter);
        transaction_records_viewpager.setOnPageChangeListener(onPageChangeListener);
        transaction_records_not_order = (RelativeLayout) findViewById(R.id.transaction_records_not_order);
        // One loading dialog covers both initial requests; whichever of tasks 50 or 51 finishes
        // first removes it.
        showLoadingDialog();
        getData(0);
        getData(1);
    }

    /**
     * Slides the underline between the two tab labels by the measured gap endpoint - startpoint
     * and resizes it to the target label's width. Example: labels at left 0 and 360 give a move
     * from 0 to 360 px for tab 1, and from 360 back to 0 for tab 0. setFillAfter keeps the line
     * where the slide ends, on top of the setX offset from onWindowFocusChanged.
     */
    private void refreshPos(int type) {
        UIindex = type;
        if(type == 0){
            animation = new TranslateAnimation(endpoint - startpoint,0f ,0, 0);
            ViewGroup.LayoutParams params = transaction_records_line_view.getLayoutParams();
            params.width = arrowleftwidth;
            transaction_records_line_view.setLayoutParams(params);
        }else{
            animation = new TranslateAnimation(0f,endpoint - startpoint,0, 0);
            ViewGroup.LayoutParams params = transaction_records_line_view.getLayoutParams();
            params.width = arrowrightwidth;
            transaction_records_line_view.setLayoutParams(params);
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        transaction_records_line_view.startAnimation(animation);
    }
    /**
     * 左右滑动viewpager的监听事件
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Highlights the selected tab label in red and the other in black, then records the
            // tab and moves the underline, so swiping and tapping a label end in the same state.
            if(position == 0){
                transaction_records_all_order.setTextColor(getResources().getColor(R.color.frame_red));
                transaction_records_not_pay_order.setTextColor(getResources().getColor(R.color.black));
                showordertype = position;
                refreshPos(position);
            }else{
                transaction_records_all_order.setTextColor(getResources().getColor(R.color.black));
                transaction_records_not_pay_order.setTextColor(getResources().getColor(R.color.frame_red));
                showordertype = position;
                refreshPos(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };
    /**
     * Serves the two inflated list pages as fixed views; isViewFromObject works because
     * instantiateItem returns the view itself as the page key.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> viewLists;
        View itemView;

        public MyPagerAdapter(List<View> lists) {
            viewLists = lists;
        }
        public View getItemView(int i) {
            return viewLists.get(i);
        }
        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page view may still be attached to a container, so it is detached first; adding a
            // view that already has a parent would throw. Pages are never removed in destroyItem,
            // so the same two views are reused each time.
            itemView = viewLists.get(position);
            try {
                if (itemView.getParent() == null) {
                    container.addView(itemView,0);
                } else {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                    container.addView(itemView,0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }
    /**
     * 视图加载完成以后就能获取到控件的宽高了
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Layout sizes are only known once the window has focus; the width check measures a single
        // time, unless the first label measured 0 wide, in which case it measures again on the
        // next focus change.
        if (arrowleftwidth == 0) {
            startpoint = transaction_records_all_order.getLeft();
            endpoint = transaction_records_not_pay_order.getLeft();
            arrowleftwidth = transaction_records_all_order.getWidth();
            arrowrightwidth = transaction_records_not_pay_order.getWidth();
            ViewGroup.LayoutParams params = transaction_records_line_view.getLayoutParams();
            params.width = arrowleftwidth;
            transaction_records_line_view.setLayoutParams(params);
            // Places the underline under the all-orders label; later slides from refreshPos are
            // offsets from this position.
            transaction_records_line_view.setX(startpoint);
        }
    }
    /**
     * 获取数据
     */
    private void getData(int ordertype) {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("payment/getform.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserInfo.getUserID(this));
        map.put("culture", AppConfig.CULTURE);
        map.put("pagecount", "10");
        if(ordertype == 0){
            map.put("pageindex", "" + all_oder_pageIndex);
        }else if(ordertype == 1){
            map.put("pageindex", "" + not_pay_pageIndex);
        }else{
            map.put("pageindex", "" + pageIndex);
        }
        map.put("ps", "" + ordertype);
        paramsType.setMap(map);
        if(ordertype == 0){
            runBaseTask(paramsType, 50, this);
        }else if(ordertype == 1){
            runBaseTask(paramsType, 51, this);
        }else{
            runBaseTask(paramsType, 52, this);
        }
    }

    /**
     * 是否删除 订单
     */
    public void IsDeleteOreder(String ticketnumber) {
        ticketQrCode = ticketnumber;
        CommonChoiceDialog dialog = new CommonChoiceDialog(this, R.style.dialog);
        dialog.setTitleMessage(getString(R.string.transaction_record_yes_or_no_delete));
        dialog.setCommitClickListener(this);
        dialog.show();
    }

    public void deleteOrder() {
        showLoadingDialog();
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("payment/deleteform.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserInfo.getUserID(this));
        // Whitespace is trimmed from the stored order number before it is sent.
        map.put("onum", ticketQrCode.trim());
        paramsType.setMap(map);
        runBaseTask(paramsType, 54, this);
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        super.onTaskFinished(object, taskID);
        String result = object.toString();
        switch (taskID) {
            case 50:
                removeLoadingDialog();
                all_RefreshView.onFooterRefreshComplete();
                recordsResponse1 = TransactionRecordsResponse.getObjectFromJson(result);
                // A non-empty page is appended to data. On page 1 the adapter is attached to the
                // list, and on later pages it is only notified. Once a page has loaded, the
                // counter moves to the next page.
                if (!recordsResponse1.HasError()) {
                    if (recordsResponse1.itemList.size() > 0) {
                        data.addAll(recordsResponse1.itemList);
                        adapter.setData(data);
                        if(all_oder_pageIndex == 1){
                            all_lv.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        all_oder_pageIndex++;
                        transaction_records_not_order.setVisibility(View.GONE);
                        transaction_records_viewpager.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page swaps the pager for the no-orders layout; this hides
                        // both tabs, since the check only runs on the all-orders result.
                        if(all_oder_pageIndex == 1){
                            transaction_records_not_order.setVisibility(View.VISIBLE);
                            transaction_records_viewpager.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showToast(this, getErrorStrOne(recordsResponse1.getErrCode()));
                }
                break;
            case 51:
                removeLoadingDialog();
                nopay_RefreshView.onFooterRefreshComplete();
                recordsResponse2 = TransactionRecordsResponse.getObjectFromJson(result);
                // Same paging as task 50, but an empty unpaid list leaves the layout as it is.
                if (!recordsResponse2.HasError()) {
                    if (recordsResponse2.itemList.size() > 0) {
                        data2.addAll(recordsResponse2.itemList);
                        adapter2.setData2(data2);
                        if(not_pay_pageIndex == 1){
                            nopay_lv.setAdapter(adapter2);
                        }else{
                            adapter2.notifyDataSetChanged();
                        }
                        not_pay_pageIndex++;
                    }
                } else {
                    showToast(this, getErrorStrOne(recordsResponse2.getErrCode()));
                }
                break;
            case 54:
                removeLoadingDialog();
                ErrorResponse response = new ErrorResponse();
                if(!response.IsError(result)){
                    showToast(this, getString(R.string.transaction_record_detele_success));
                    // After a successful delete, both tabs are reloaded.
                    Refresh(0);
                }
                else
                {
                    showToast(this, getErrorStrOne(response.getErrCode()));
                }
                break;
        }
    }

    /**
     * An argument of 1 reloads only the tab in showordertype; any other value clears and reloads
     * both. Resetting a counter to 1 makes the next result reattach its adapter instead of only
     * notifying it.
     */
    public void Refresh(int allorone){
        if(allorone == 1){
            if(showordertype == 0){
                data.clear();
                adapter.notifyDataSetChanged();
                all_oder_pageIndex = 1;
                getData(0);
            }else{
                data2.clear();
                adapter2.notifyDataSetChanged();
                not_pay_pageIndex = 1;
                getData(1);
            }
        }else{
            data.clear();
            adapter.notifyDataSetChanged();
            data2.clear();
            adapter2.notifyDataSetChanged();
            all_oder_pageIndex = 1;
            not_pay_pageIndex = 1;
            getData(0);
            getData(1);
        }
    }

    /**
     * 错误 信息
     *
     * @param code 错误信息代码
     * @return 转化后错误信息
     */
    private String getErrorStrOne(String code) {
        int codeInt;
        if (code.equals("")) {
            codeInt = 0;
        } else {
            codeInt = Integer.parseInt(code);
        }
        return GetErrorStringByCode.showErrorString(this, codeInt) != null ? GetErrorStringByCode.showErrorString(this, codeInt) : getString(R.string.error_socket_error);
    }

    /**
     * 列表点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        double dprice;
        // Rows with PaymentStatus 2 are ignored. Price is turned into a string and parsed as a
        // double. ProductType 1 pays as "buyTricket", types 3, 4, 6, 7 and 8 as
        // "buyExhibitReport", and any other type as "buy".
        if(UIindex == 0){
            if (recordsResponse1 != null && data.get(position).PaymentStatus != 2) {
                dprice = Double.parseDouble("" + data.get(position).Price);
                ticketQrCode = data.get(position).OrderNumber;
                // On this tab only a negative price is rejected, so a price of 0 goes on to
                // payment.
                if (dprice < 0) {
                    showToast(this, getString(R.string.transaction_record_order_price_error));
                } else if (data.get(position).ProductType == 1) {//门票
                    AlipayConfig aplipay = new AlipayConfig(this, dprice, data.get(position).ProductName, data.get(position).BriefDescription, ticketQrCode, "buyTricket");
                    aplipay.setCallback(this);
                    aplipay.buy();
                }else if (data.get(position).ProductType == 4 || data.get(position).ProductType == 3 || data.get(position).ProductType == 6 || data.get(position).ProductType == 7 || data.get(position).ProductType == 8) {//参展报告
                    AlipayConfig aplipay = new AlipayConfig(this, dprice, data.get(position).ProductName, data.get(position).BriefDescription, ticketQrCode, "buyExhibitReport");
                    aplipay.setCallback(this);
                    aplipay.buy();
                } else {
                    AlipayConfig aplipay = new AlipayConfig(this, dprice, data.get(position).ProductName, data.get(position).BriefDescription, ticketQrCode, "buy");
                    aplipay.setCallback(this);
                    aplipay.buy();
                }
            }
        }else{
            if (recordsResponse2 != null && data2.get(position).PaymentStatus != 2) {
                dprice = Double.parseDouble("" + data2.get(position).Price);
                ticketQrCode = data2.get(position).OrderNumber;
                // On the unpaid tab a price of 0 is rejected as well as negative prices.
                if (dprice <= 0) {
                    showToast(this, getString(R.string.transaction_record_order_price_error));
                } else if (data2.get(position).ProductType == 1) {//门票
                    AlipayConfig aplipay = new AlipayConfig(this, dprice, data2.get(position).ProductName, data2.get(position).BriefDescription, ticketQrCode, "buyTricket");
                    aplipay.setCallback(this);
                    aplipay.buy();
                } else if (data2.get(position).ProductType == 3 || data2.get(position).ProductType == 4|| data2.get(position).ProductType == 6 || data2.get(position).ProductType == 7 || data2.get(position).ProductType == 8) {//参展报告
                    AlipayConfig aplipay = new AlipayConfig(this, dprice, data2.get(position).ProductName, data2.get(position).BriefDescription, ticketQrCode, "buyExhibitReport");
                    aplipay.setCallback(this);
                    aplipay.buy();
                } else {
                    AlipayConfig aplipay = new AlipayConfig(this, dprice, data2.get(position).ProductName, data2.get(position).BriefDescription, ticketQrCode, "buy");
                    aplipay.setCallback(this);
                    aplipay.buy();
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Besides setting showordertype, setCurrentItem moves the pager, which in turn fires
        // onPageSelected for the colors and underline.
        switch (v.getId()) {
            case R.id.transaction_records_all_order:
                transaction_records_viewpager.setCurrentItem(0);
                showordertype = 0;
                break;
            case R.id.transaction_records_not_pay_order:
                transaction_records_viewpager.setCurrentItem(1);
                showordertype = 1;
                break;
        }
    }
    public static Intent getIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,TransactionRecordsActivity.class);
        return intent;
    }

    @Override
    public void CommitClick() {
        deleteOrder();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Both refresh views share this listener, so which tab gets its next page depends on
        // showordertype, not on the view that was pulled.
        getData(showordertype);
        Log.i("ubai----", "下拉加载更多");
    }

    @Override
    public void alipaysuccess(String ordernum,String buyttpe) {
        if(buyttpe.equals("buyTricket")){
            Refresh(0);
        }else if(buyttpe.equals("buyReport")){
            Refresh(0);
            ViewUtils.startActivity(this, ReportSuccessActivity.getIntent(this,ordernum));
        }else{
            Refresh(0);
        }
    }
}

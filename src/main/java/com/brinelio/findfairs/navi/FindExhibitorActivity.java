/*
 * Shows the booths of one expo as a paged list with hall filter tabs, plus a search overlay that
 * looks up companies or booths as the user types. initViews reads the extras and calls loadcache,
 * which shows a cached JSON page from external storage if there is one and then calls getData for
 * fresh data. Each network reply comes back through onTaskFinished under a task ID: 99 for search,
 * 100 for a booth page, 103 for the behaviour record. The fields pageindex, hallNum,
 * exhibtorisupdataui and isfrist are shared by loadcache, onTaskFinished, the hall tab clicks and
 * the footer refresh, and together they decide whether a reply is appended, cached or used to
 * build the header.
 */
package com.brinelio.findfairs.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.adapter.BoothsAdapter;
import com.brinelio.findfairs.adapter.ExhibitorAdapter;
import com.brinelio.findfairs.analysis.ExhibitorsResponse;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.view.PullToRefreshView;

/**
 * Receives footer pull-to-refresh events from the booth list and "check location" taps from
 * BoothsAdapter rows, which open NaviActivity.
 */
public class FindExhibitorActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, BoothsAdapter.LocationCheckListener{
	/**
	 * Intent extra keys written by the static getIntent and read back in initViews.
	 */
	public static final String EXPOID = "EXPOID";
	public static final String MAPTYPE = "MAPTYPE";
	private String expoid;

    /**
     * Next booth page to request; it starts at 1, goes up after each reply that has booths and
     * goes back to 1 when a hall tab is chosen.
     */
    private int pageindex = 1;
    /**
     * Hall filter sent as hallnumid; the hall header is built only while this is still "0".
     */
    private String hallNum = "0";
    private ListView find_exhibitors_list;
    private  PullToRefreshView find_exhibitors_list_refresh;
    private LinearLayout exhibitors_hlistView;
    private LinearLayout exhibitors_caption;

    /**
     * Set to false once cached data is on screen, so the next page-1 reply is saved but not
     * appended a second time; set back to true after every successful booth reply.
     */
    private boolean exhibtorisupdataui = true;

    /**
     * All booth pages loaded so far for the current hall, in order; BoothsAdapter is given this
     * list and list taps index into it.
     */
    private ArrayList<FindBoothsResponse.BoothsListData> exhibitorsresponselist = new ArrayList<FindBoothsResponse.BoothsListData>();
    private ArrayList<FindBoothsResponse.HallListData> exhibitorsHallList = new ArrayList<FindBoothsResponse.HallListData>();

    private ListView findexhibitor_search_lv;
    private ClearEditText findexhibitor_search_cev;
    private TextView findexhibitor_cancal_tv;
    private ExhibitorsResponse exhibitorsResponse;
    /**
     * Adapter of the search overlay, filled from exhibitorsResponse in task 99.
     */
    ExhibitorAdapter exhibitorAdapter = new ExhibitorAdapter();
    /**
     * Prefix of the cache file name; the expo ID is appended, so each expo has its own file and
     * folder.
     */
    private static final String FIND_EXHIBITOR = "FIND_EXHIBITOR";

    private BoothsAdapter boothsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_exhibitor);
		setTitle(getString(R.string.map_find_exhibitors_tab));
        showLeftButton(R.drawable.common_back);
		initViews();
	}
	/**
	 * Static helper with a different signature from Activity.getIntent(); the no-argument call in
	 * initViews still returns the launching intent.
	 */
	public static Intent getIntent(Context c, String expoid,int map_type){
		Intent i = new Intent(c, FindExhibitorActivity.class);
		i.putExtra(EXPOID, expoid);
		i.putExtra(MAPTYPE, map_type);
		return i;
	}

    /**
     * Map type from the extras, passed to BoothsAdapter and on to NaviActivity.
     */
    private int map_type = 0;

    @Override
    protected void initViews() {
        super.initViews();
        expoid = getIntent().getStringExtra(EXPOID);
        map_type = getIntent().getIntExtra(MAPTYPE, 0);
        boothsAdapter= new BoothsAdapter(map_type);
        find_exhibitors_list_refresh= (PullToRefreshView)findViewById(R.id.find_exhibitors_list_refresh);
        find_exhibitors_list = (ListView) findViewById(R.id.find_exhibitors_list);

        findexhibitor_search_lv = (ListView) findViewById(R.id.findexhibitor_search_lv);
        findexhibitor_search_cev = (ClearEditText) findViewById(R.id.findexhibitor_search_cev);
        findexhibitor_cancal_tv = (TextView) findViewById(R.id.findexhibitor_cancal_tv);

        // Must run after the extras and views above are set, because loadcache uses expoid,
        // boothsAdapter and find_exhibitors_list.
        loadcache();
        find_exhibitors_list_refresh.setIsHideHeaderView(true);
        find_exhibitors_list_refresh.setOnFooterRefreshListener(this);
        // The cancel view is routed to this activity's onClick switch.
        findexhibitor_cancal_tv.setOnClickListener(this);

        findexhibitor_search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // hide the keyboard while the search results are scrolled
                if (i == SCROLL_STATE_TOUCH_SCROLL || i == SCROLL_STATE_FLING) {
                    // Idle leaves the keyboard as it is.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findexhibitor_search_cev.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        findexhibitor_search_cev.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every non-empty change to the text sends a new search (task 99); empty text only
                // clears the current results, and the overlay stays visible in both cases.
                if (!StringUtils.isEmpty(editable.toString())) {
                    getexhibitorsdata(editable.toString());
                    findexhibitor_search_lv.setVisibility(View.VISIBLE);
                    findexhibitor_cancal_tv.setVisibility(View.VISIBLE);
                } else {
                    if (exhibitorsResponse != null) {
                        if (exhibitorsResponse.exhibitorlist != null) {
                            exhibitorsResponse.exhibitorlist.clear();
                            exhibitorAdapter.notifyDataSetChanged();
                        }
                    }
                    findexhibitor_search_lv.setVisibility(View.VISIBLE);
                    findexhibitor_cancal_tv.setVisibility(View.VISIBLE);
                }
            }
        });
        findexhibitor_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The search list has no header, so the position indexes exhibitorlist directly;
                // the company name is recorded (task 103) before the exhibitor page opens for that
                // booth.
                findexhibitorsaddtouch(exhibitorsResponse.exhibitorlist.get(i).CompanyName);
                ViewUtils.startActivity(FindExhibitorActivity.this,
                        ExhibitorsHomeActivity.getIntent(FindExhibitorActivity.this, exhibitorsResponse.exhibitorlist.get(i).BoothID, expoid, "10"));
            }
        });
        find_exhibitors_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The booth list carries a hall header view, so positions are shifted by the
                // header count; with one header, position 3 maps to list index 2, and a tap on the
                // header gives -1 and is ignored.
                int index = position - find_exhibitors_list.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                ViewUtils.startActivity(FindExhibitorActivity.this,
                        ExhibitorsHomeActivity.getIntent(FindExhibitorActivity.this, exhibitorsresponselist.get(index).BoothID, expoid, "10"));
            }
        });
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Cancel empties the search results and hides the overlay, but leaves the typed text
            // in the field.
            case R.id.findexhibitor_cancal_tv://取消
                if (exhibitorsResponse != null) {
                    if (exhibitorsResponse.exhibitorlist != null) {
                        exhibitorsResponse.exhibitorlist.clear();
                        exhibitorAdapter.notifyDataSetChanged();
                    }
                }
                findexhibitor_search_lv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Asks for page 1 of matches, up to 100 at once; the reply comes back as task 99.
     */
    private void getexhibitorsdata(String Text) {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("fairs/findboothinfobycompanynameorbooth.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("culture", AppConfig.CULTURE);
        map.put("eid", expoid);
        map.put("uid", UserInfo.getUserID(this));
        map.put("pageindex", "1");
        map.put("pagecount", "100");
        map.put("text", Text);
        paramsType.setMap(map);
        runBaseTask(paramsType, 99, this);
    }
    /**
     * Sends a usage record for the tapped company name as task 103; onTaskFinished has no case for
     * that ID, so only the loading dialog is removed.
     */
    public void findexhibitorsaddtouch(String Name) {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("fairs/addbehaviorrecord.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("eid", expoid);
        map.put("uid", UserInfo.getUserID(this));
        map.put("functiontype", "" + 1);
        map.put("findtype", "1");
        map.put("text", Name);
        paramsType.setMap(map);
        runBaseTask(paramsType, 103, this);
    }

    /**
     * Cache path is <external storage>/Findfairs/<expoid>/FIND_EXHIBITOR<expoid>. With a usable
     * cache, the list and hall header are shown at once and the network page 1 is fetched in the
     * background; without one, a loading dialog covers the wait. Both paths end in getData.
     */
    private void loadcache(){
        File exhibitorfile = new File(Environment.getExternalStorageDirectory().getPath()
                + "/Findfairs/"+expoid, FIND_EXHIBITOR+expoid);
        if (exhibitorfile.exists()){
            String result = OfflineStorage.readStringData(FIND_EXHIBITOR+expoid, Environment.getExternalStorageDirectory().getPath()
                    + "/Findfairs/"+expoid);
            findexhibitorsresponse = FindBoothsResponse.getObjectFromJson(result);
            if (!findexhibitorsresponse.HasError()) {
                exhibitorsresponselist.addAll(findexhibitorsresponse.boothsList);
                exhibitorsHallList.addAll(findexhibitorsresponse.hallList);
                View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_fragment_booths, null);
                exhibitors_hlistView = (LinearLayout) headerView.findViewById(R.id.booths_caption_select);
                exhibitors_caption = (LinearLayout) headerView.findViewById(R.id.booths_caption);
                bindBoothGroup();
                // The header already exists, so the coming network reply must not add a second
                // one.
                isfrist =false;
                find_exhibitors_list.addHeaderView(headerView);
                boothsAdapter.setData(exhibitorsresponselist);
                find_exhibitors_list.setAdapter(boothsAdapter);
                exhibtorisupdataui = false;
            }else {
                // A cache that parses with an error is treated like no cache: the network reply
                // will fill the list and build the header.
                exhibtorisupdataui = true;
                isfrist =true;
            }
            getData();
        }else {
            isfrist = true;
            exhibtorisupdataui = true;
            showLoadingDialog();
            getData();
        }
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(FindExhibitorActivity.this);
    }

    /**
     * Requests one page of 10 booths for the current hallNum and pageindex as task 100; the hid
     * value comes from the application object.
     */
    public void getData() {
        MyApplication application = (MyApplication) getApplication();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("fairs/getfindboothhomedata.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("eid", expoid);
        map.put("hallnumid",hallNum);
        map.put("uid", UserInfo.getUserID(this));
        map.put("hid", application.getDataehid());
        map.put("pageindex", pageindex + "");
        map.put("pagecount", 10 + "");
		paramsType.setMap(map);
        runBaseTask(paramsType, 100, this);
	}
    private FindBoothsResponse findexhibitorsresponse;
    /**
     * True while the hall header still has to be built from a network reply.
     */
    private boolean isfrist =false;
	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		// The dialog is removed for every task ID, including 103.
		removeLoadingDialog();
		String result = object.toString();
        switch (taskID) {
            case 99:
                // Old matches are cleared before the new reply is parsed, so results from an
                // earlier query don't stay on screen.
                if (exhibitorsResponse != null) {
                    if (exhibitorsResponse.exhibitorlist != null) {
                        exhibitorsResponse.exhibitorlist.clear();
                        exhibitorAdapter.notifyDataSetChanged();
                    }
                }
                exhibitorsResponse = ExhibitorsResponse.getObjectFromJson(result);
                if (!exhibitorsResponse.HasError()) {
                    exhibitorAdapter.setData(exhibitorsResponse);
                    findexhibitor_search_lv.setAdapter(exhibitorAdapter);
                } else {
                    Toast.makeText(this, getErrorStrOne(exhibitorsResponse.getErrCode()), Toast.LENGTH_LONG).show();
                }
                break;
            case 100:
                boothsAdapter.setLocationCheckListener(this);
                // Stops the footer spinner whether the reply succeeds or fails.
                find_exhibitors_list_refresh.onFooterRefreshComplete();
                findexhibitorsresponse = FindBoothsResponse.getObjectFromJson(result);
                if (!findexhibitorsresponse.IsError(result)) {
                    // Normal path: the new page is appended. The else branch handles the first
                    // reply after cached data was shown.
                    if (exhibtorisupdataui) {
                        exhibitorsresponselist.addAll(findexhibitorsresponse.boothsList);
                        //初始化展位分组显示
                        if (hallNum.equals("0")&&isfrist) {
                            exhibitorsHallList.clear();
                            exhibitorsHallList.addAll(findexhibitorsresponse.hallList);
                            View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_fragment_booths, null);
                            exhibitors_hlistView = (LinearLayout) headerView.findViewById(R.id.booths_caption_select);
                            exhibitors_caption = (LinearLayout) headerView.findViewById(R.id.booths_caption);
                            bindBoothGroup();
                            find_exhibitors_list.addHeaderView(headerView);
                            isfrist =false;
                            OfflineStorage.saveStringData(result, FIND_EXHIBITOR+expoid, Environment.getExternalStorageDirectory().getPath()
                                    + "/Findfairs/"+expoid);
                        }
                        // An empty page leaves pageindex unchanged, so the next footer pull asks
                        // for the same page again.
                        if(findexhibitorsresponse.boothsList.size()>0){
                            boothsAdapter.setData(exhibitorsresponselist);
                            // After a hall change pageindex is 1 again, so the adapter is attached
                            // anew; later pages only notify it of the added rows.
                            if (pageindex == 1) {
                                find_exhibitors_list.setAdapter(boothsAdapter);
                            }else {
                                boothsAdapter.notifyDataSetChanged();
                            }
                            pageindex++;
                        }
                    }else {
                        // Cached rows stay on screen; the fresh page 1 only replaces the cache
                        // file, and pageindex moves to 2 so the next footer pull continues after
                        // it.
                        OfflineStorage.saveStringData(result, FIND_EXHIBITOR+expoid, Environment.getExternalStorageDirectory().getPath()
                                + "/Findfairs/"+expoid);
                        if (findexhibitorsresponse.boothsList.size() > 0) {
                            pageindex++;
                        }
                    }
                    exhibtorisupdataui = true;
                } else {
                    Toast.makeText(this, getErrorStrOne(findexhibitorsresponse.getErrCode()), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
	}
    /**
     * Hides the caption when there are no halls; otherwise it rebuilds one tab per hall, and each
     * tab's tag is its index in exhibitorsHallList.
     */
    private void bindBoothGroup() {
        if (exhibitorsHallList.size() == 0) {
            exhibitors_caption.setVisibility(View.GONE);
        } else {
            exhibitors_hlistView.removeAllViews();
            int i = 0;
            for (FindBoothsResponse.HallListData temp : exhibitorsHallList) {
                exhibitors_hlistView.addView(getBoothItem(temp.HallNumName, i));
                i++;
            }
        }
    }

    /**
     * An empty code maps to 0; any other code must be numeric, or Integer.parseInt throws. A null
     * lookup falls back to the socket error text.
     */
    private String getErrorStrOne(String code) {
        int codeInt = 0;
        if (code.equals("")) {
            codeInt = 0;
        } else {
            codeInt = Integer.parseInt(code);
        }
        return GetErrorStringByCode.showErrorString(this, codeInt) != null ? GetErrorStringByCode.showErrorString(this, codeInt) : getString(R.string.error_socket_error);
    }

    /**
     * Every hall tab TextView, in the order created; a tab's tag is used as its index here to pick
     * which one to highlight.
     */
    private List<TextView> textList = new ArrayList<TextView>();

    /**
     * Builds one hall tab wrapped in a horizontal row; the tab with index 0 starts highlighted,
     * matching the initial unfiltered hallNum.
     */
    private View getBoothItem(String Text, int IsTag) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(getApplicationContext());
        textView.setText("  " + Text + "  ");
        textView.setTag(IsTag);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
                );
        linearparams.setMargins(10, 0, 10, 0);
        textView.setLayoutParams(linearparams);
        if (IsTag == 0) {
            textView.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.common_blue_btn_bg);
        } else {
            textView.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
            textView.setBackgroundResource(R.drawable.common_white_btn_bg);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set in getBoothItem holds the tab index, which picks both the
                // highlighted tab and the hall ID to filter on.
                int temp = (Integer) view.getTag();

                for(int i=0;i<textList.size();i++){
                    TextView textView = textList.get(i);
                    if(i==temp){
                        textView.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.common_blue_btn_bg);
                        textView.setPadding(10, 10, 20, 10);
                    }else{
                        textView.setTextColor(getApplicationContext().getResources().getColor(R.color.blue_n));
                        textView.setBackgroundResource(R.drawable.common_white_btn_bg);
                        textView.setPadding(10, 10, 20, 10);
                    }
                }
                // Switching hall restarts paging: the list is emptied and shown empty, then page 1
                // for the chosen hall ID is requested.
                pageindex = 1;
                exhibitorsresponselist.clear();
                boothsAdapter.notifyDataSetChanged();
                hallNum = exhibitorsHallList.get(temp).HallNumID;
                showLoadingDialog();
                getData();
            }
        });
        textList.add(textView);
        textView.setPadding(10, 10, 10, 10);
        linearLayout.addView(textView);
        // Empty view used only as a gap of 5 pixels after the tab.
        TextView textView1 = new TextView(getApplicationContext());
        textView1.setPadding(5, 0, 0, 0);
        linearLayout.addView(textView1);
        return linearLayout;
    }
    /**
     * Opens navigation for the tapped booth, passing a new booth object built from the row's
     * fields along with the expo ID and map type.
     */
    @Override
    public void checkBoothsLocation(FindBoothsResponse.BoothsListData boothsListData) {
        ViewUtils.startActivity(this, NaviActivity.getIntent(this, expoid, 0, map_type,
                toBoothsListData(boothsListData.BoothID, boothsListData.BoothNum,
                        boothsListData.BuildingType, boothsListData.Coordinate, boothsListData.HallName
                , boothsListData.JunctionCoordinate, boothsListData.Level, boothsListData.Logo
                , boothsListData.Name, boothsListData.PathNum),true));
    }
    /**
     * Copies ten fields into a new BoothsListData; fields not listed here are left at their
     * defaults.
     */
    private FindBoothsResponse.BoothsListData toBoothsListData(String BoothID, String BoothNum,
             String BuildingType, String Coordinate, String HallName, String JunctionCoordinate, String Level, String Logo,
             String Name, String PathNum) {
        FindBoothsResponse.BoothsListData exhibitors = new FindBoothsResponse.BoothsListData();
        exhibitors.BoothID = BoothID;
        exhibitors.BoothNum = BoothNum;
        exhibitors.BuildingType = BuildingType;
        exhibitors.Coordinate = Coordinate;
        exhibitors.HallName = HallName;
        exhibitors.JunctionCoordinate = JunctionCoordinate;
        exhibitors.Level = Level;
        exhibitors.Logo = Logo;
        exhibitors.Name = Name;
        exhibitors.PathNum = PathNum;
        return exhibitors;
    }
    /**
     * Loads the next page for the current hall, using the pageindex left by the last reply.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        showLoadingDialog();
        getData();
    }
}

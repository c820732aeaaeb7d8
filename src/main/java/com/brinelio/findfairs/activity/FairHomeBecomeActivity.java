/*
 * Runs a screen with two pages: one where a user registers as a visitor for one fair, and one
 * where they bind their account to an exhibitor booth. The pages sit in a ViewPager under two
 * header tabs. initViews wires both pages, prefills the visitor form from the stored user, and
 * copies tag assets into the cache. The visitor form is checked and sent as task 19; on success
 * the user is fetched as task 2, push alias and tags are set, and the ticket recommendation screen
 * opens. Typing on the exhibitor page runs a paged booth search (task 93), and setBindExhibitor
 * binds one result (task 111). All replies meet in onTaskFinished by task id, while picker results
 * return through onActivityResult into the shared userResponse and product fields that
 * getMapDataViewer reads when the form is sent.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.Rongyun.Token;
import com.brinelio.findfairs.adapter.AutoTextAdapter;
import com.brinelio.findfairs.adapter.BindExhibitorAdapter;
import com.brinelio.findfairs.analysis.BecomeViewerResponse;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;
import com.brinelio.findfairs.analysis.SearchTagResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.HttpClient;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.EditProfileDialog;
import com.brinelio.findfairs.utils.FileServer;
import com.brinelio.findfairs.utils.NativeTagType;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.view.PullToRefreshView;

/**
 * Besides its click and task callbacks, the activity takes company names back from
 * EditProfileDialog through onSaveData, push alias and tag results through gotResult, and pull-up
 * paging of the booth list through onFooterRefresh.
 */
public class FairHomeBecomeActivity extends BaseNoTitleActivity implements
        EditProfileDialog.OnSaveProfile, TagAliasCallback,
        HttpClient.OnImageUploadListener, PullToRefreshView.OnFooterRefreshListener {
    private MyPagerAdapter myPagerAdapter;
    private ViewPager mPager;
    private List<View> listViews;
    private RelativeLayout become_back;
    /**
     * Read from the MODEL_TYPE extra and only passed on to RecommendTricketActivity after a
     * visitor registers; the static getIntent below does not put this extra, so intents built by
     * it give 0.
     */
    private int type;
    private TextView become_exhibitregister_header_tv,
            become_exhibitorregister_header_tv;
    /**
     * Mirrors the selected tab: 1 for the visitor page and 2 for the exhibitor page; refreshPos
     * and the header clicks keep it in step with the pager.
     */
    private int currentIndex = 1;
    /**
     * Picker request codes as derived: department 1000, exhibitor-side department 100, area 1000 +
     * 1 = 1001, industry 1001 + 1 = 1002 and visiting purpose 1000 + 12 = 1012. onActivityResult
     * also matches the literal 110 for the phone area code, and 188 is used when the login screen
     * is opened.
     */
    private int SELECT_DEPARTMENT_REQUEST_CODE = 1000;
    private int SELECT_DEPARTMENT_REQUEST_CODE_EXHIBITOR = 100;
    private int SELECT_AREA_REQUEST_CODE = SELECT_DEPARTMENT_REQUEST_CODE + 1;
    private int SELECT_PRODUCT_CODE = SELECT_AREA_REQUEST_CODE + 1;
    private int SELECT_PRODUCT_CODE_VIEWER = SELECT_DEPARTMENT_REQUEST_CODE
            + 12;
    private View become_view_line;
    private TranslateAnimation animation;
    /**
     * Left edges of the two header tabs, captured on the first window focus; their difference is
     * how far the underline slides between tabs.
     */
    private int startpoint, endpoint;
    private EditText become_viewer_name_et, become_viewer_email_et,
            become_viewer_phone_et;
    private TextView become_viewer_companyname_tv,
            become_viewer_department_tv, become_viewer_industry_tv,
            become_viewer_companyarea_tv, become_viewer_findproduct_tv,
            become_viewer_cause_tv,become_viewer_phone_area_code;
    private CheckBox become_viewer_i_agree_cb;
    private Button become_viewer_commit_bt, bind_exhibitor_cancel;
    private ClearEditText bind_exhibitor_cet;
    /**
     * itemsDepartment and guidsDepartment are parallel arrays loaded in onActivityResult, so the
     * same index gives a department's display name and its GUID; emailArray holds the suffixes
     * used for email suggestions.
     */
    private String[] itemsDepartment, guidsDepartment, emailArray;
    private ListView become_viewer_email_lv, bind_exhibitor_email_lv;
    private PullToRefreshView bind_exhibitor_refresh;
    /**
     * Working copy of the user being edited: it is prefilled at start, written by the dialogs and
     * pickers, and read by getMapDataViewer when the form is sent.
     */
    public UserResponse userResponse = new UserResponse();
    /**
     * Visiting-purpose tags picked last time, handed back to SelectProductActivity when the
     * purpose field is opened again.
     */
    private ArrayList<TagInfo> productlist = new ArrayList<TagInfo>();
    private AutoTextAdapter adapter;
    /**
     * Email suggestions shown under the email field; the adapter and the item click handler both
     * index into this same list.
     */
    private ArrayList<SearchTagResponse> data = new ArrayList<SearchTagResponse>();
    private String expoID, invitemessage, hull_Id;
    /**
     * Comma-joined values from the pickers: industry names, industry GUIDs (used for push tags),
     * and visiting-purpose names. They start empty so trim and replace calls on them are safe
     * before any pick.
     */
    private String productlist_industry = "", productlist_industrytagguid = "",
            productlist_inestion = "";
    /**
     * False hides the company, area, department, product and industry fields and sends them as
     * empty strings; the extra also defaults to true when missing.
     */
    private boolean isCustomerB = true;
    private static final String INTENT_EXPOID = "INTENT_EXPOID";
    private static final String INTENT_INVITE_MESSAGE = "INTENT_INVITE_MESSAGE";
    private static final String INTENT_IS_CUSTOMER_B = "INTENT_IS_CUSTOMER_B";
    private static final String MODELTYPE = "MODEL_TYPE";
    private RelativeLayout bind_exhibitor_nofindexhibitor_rl;
    private LinearLayout net_not_network;
    private TextView bind_exhibitor_hint,bind_exhibitor_hint_phone;
    /**
     * Position in exhibitorsList of the booth being bound, kept so the task 111 reply can read its
     * BoothID.
     */
    private int clickbindexhibitorindex;
    /**
     * Last visitor registration reply; its uid is used to log in and fetch the user.
     */
    BecomeViewerResponse becomeResponse;
    /**
     * Builds the intent this screen expects: fair id, invite message and customer flag, all read
     * back in initViews.
     */
    public static Intent getIntent(Context context, String expoID,
                                   String invitemessage, boolean isCustomerB) {
        Intent intent = new Intent();
        intent.setClass(context, FairHomeBecomeActivity.class);
        intent.putExtra(INTENT_EXPOID, expoID);
        intent.putExtra(INTENT_INVITE_MESSAGE, invitemessage);
        intent.putExtra(INTENT_IS_CUSTOMER_B, isCustomerB);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_become_exhibitor_viewer);
        // Views are wired first; copying tag assets does not depend on them.
        initViews();
        saveNativeTag();
    }

    private void saveNativeTag() {
        // The presence of area.txt stands for the whole tag set, so the copy runs only when that
        // one file is missing.
        if (!OfflineStorage.OfflineDataFileExist("area.txt")) {
            doSave();
        }
    }

    /**
     * Copies every file under the assets folder "tag" into the app cache dir under the same name,
     * replacing any file already there.
     */
    private void doSave() {
        try {
            AssetManager am = getAssets();
            String files[];
            // Only the top level of "tag" is listed, so any subfolder entry would be opened as if
            // it were a file.
            files = am.list("tag");
            String savepath = MyApplication.getAppCacheDir();
            for (String filename : files) {
                String newFileName = "tag/" + filename;
                InputStream is = am.open(newFileName);
                try {
                    FileOutputStream output = new FileOutputStream(savepath
                            + File.separator + filename);
                    try {
                        // Streams in 5 KB chunks; read returns -1 at end of stream, and only the
                        // bytes read this round (len) are written.
                        byte[] buffer = new byte[5 * 1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so one failing file stops the copy of every file
            // after it, and the error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // Only a logged-in user has stored data to prefill; otherwise the empty UserResponse from
        // the field is kept.
        if (UserInfo.getLoginState(this)) {
            userResponse = AppConfig.getUserResponse();
        }
        // Guards against AppConfig returning no user, so later field reads never meet a null
        // userResponse.
        if (userResponse == null) {
            userResponse = new UserResponse();
        }
        type = getIntent().getIntExtra(MODELTYPE, 0);
        become_back = (RelativeLayout) findViewById(R.id.become_back);
        become_back.setOnClickListener(this);
        become_exhibitregister_header_tv = (TextView) findViewById(R.id.become_exhibitregister_header_tv);
        become_exhibitorregister_header_tv = (TextView) findViewById(R.id.become_exhibitorregister_header_tv);
        become_exhibitregister_header_tv.setOnClickListener(this);
        become_exhibitorregister_header_tv.setOnClickListener(this);
        become_view_line = findViewById(R.id.become_view_line);
        // Loaded once here and reused on every keystroke to build email suggestions.
        emailArray = this.getResources().getStringArray(R.array.common_emails);
        adapter = new AutoTextAdapter();
        expoID = getIntent().getStringExtra(INTENT_EXPOID);
        invitemessage = getIntent().getStringExtra(INTENT_INVITE_MESSAGE);
        isCustomerB = getIntent().getBooleanExtra(INTENT_IS_CUSTOMER_B, true);
        LayoutInflater mInflater = getLayoutInflater();
        // 获取ViewPager布局
        View view = mInflater.inflate(R.layout.include_become_viewer, null);
        View view1 = mInflater.inflate(R.layout.include_become_exhibitor, null);
        listViews = new ArrayList<View>();
        // Page 0 is the become_viewer_page child of the inflated visitor layout, while page 1 is
        // the whole exhibitor layout; form fields below are still looked up from the full inflated
        // view.
        listViews.add(view.findViewById(R.id.become_viewer_page));
        listViews.add(view1);
        myPagerAdapter = new MyPagerAdapter(listViews);
        mPager = (ViewPager) findViewById(R.id.letter_station_viewpager);
        mPager.setCurrentItem(0);
        mPager.setAdapter(myPagerAdapter);
        // Paging to the exhibitor page is checked for login in onPageSelected.
        mPager.setOnPageChangeListener(onPageChangeListener);
        become_viewer_name_et = (EditText) view
                .findViewById(R.id.become_viewer_name_et);
        become_viewer_email_et = (EditText) view
                .findViewById(R.id.become_viewer_email_et);
        become_viewer_phone_area_code=(TextView)view
                .findViewById(R.id.become_viewer_phone_area_code);
        become_viewer_phone_et = (EditText) view
                .findViewById(R.id.become_viewer_phone_et);
        become_viewer_companyname_tv = (TextView) view
                .findViewById(R.id.become_viewer_companyname_tv);
        become_viewer_department_tv = (TextView) view
                .findViewById(R.id.become_viewer_department_tv);
        become_viewer_industry_tv = (TextView) view
                .findViewById(R.id.become_viewer_industry_tv);
        become_viewer_companyarea_tv = (TextView) view
                .findViewById(R.id.become_viewer_companyarea_tv);
        become_viewer_findproduct_tv = (TextView) view
                .findViewById(R.id.become_viewer_findproduct_tv);
        become_viewer_i_agree_cb = (CheckBox) view
                .findViewById(R.id.become_viewer_i_agree_cb);
        become_viewer_cause_tv = (TextView) view
                .findViewById(R.id.become_viewer_cause_tv);
        become_viewer_commit_bt = (Button) view
                .findViewById(R.id.become_viewer_commit_bt);
        become_viewer_email_lv = (ListView) view
                .findViewById(R.id.become_viewer_email_lv);
        bind_exhibitor_cancel=(Button) view1.findViewById(R.id.bind_exhibitor_cancel);
        bind_exhibitor_cet=(ClearEditText)view1.findViewById(R.id.bind_exhibitor_cet);
        bind_exhibitor_refresh=(PullToRefreshView) view1.findViewById(R.id.bind_exhibitor_refresh);
        // Only the footer is used: pulling up at the list's end calls onFooterRefresh to load the
        // next page.
        bind_exhibitor_refresh.setIsHideHeaderView(true);
        bind_exhibitor_refresh.setOnFooterRefreshListener(this);
        bind_exhibitor_email_lv=(ListView) view1.findViewById(R.id.bind_exhibitor_email_lv);
        bind_exhibitor_nofindexhibitor_rl=(RelativeLayout)view1.findViewById(R.id.bind_exhibitor_nofindexhibitor_rl);
        net_not_network=(LinearLayout)view1.findViewById(R.id.net_not_network);
        net_not_network.setVisibility(View.GONE);						//设置展会页面的默认视图
        net_not_network.setOnClickListener(this);
        bind_exhibitor_hint=(TextView)view1.findViewById(R.id.bind_exhibitor_hint);
        bind_exhibitor_hint_phone=(TextView)view1.findViewById(R.id.bind_exhibitor_hint_phone);
        // The hint is built from three string resources joined in order; each span range comes
        // from the lengths of those parts.
        String hintstart =getString(R.string.bind_exhibtor_nofind_hint_one);
        String hintcenter = getString(R.string.bind_exhibtor_nofind_hint_two);
        String hintend = getString(R.string.bind_exhibtor_nofind_hint_three);
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.frame_red));
	    ForegroundColorSpan grayspan2 = new ForegroundColorSpan(
                getResources().getColor(R.color.home_list_title_text));
        String hint = hintstart + hintcenter + hintend  ;
        SpannableStringBuilder result = new SpannableStringBuilder(hint);
		//设置字体颜色
         result.setSpan(grayspan2, 0, hintstart.length(),
	         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     // 参数为：起始位置 结束位置 所要改变的对象
		 // Red covers the middle part: with parts of 5, 3 and 4 characters it spans [5, 8) of a
		 // 12-character text, since the end index is exclusive.
		 result.setSpan(redSpan2, hintstart.length(), hintstart
			 .length() + hintcenter.length(),
	         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     //范围：前面包括 后面不包括 
		 result.setSpan(grayspan2, hint.length()- hintend.length(), hint.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bind_exhibitor_hint.setText(result);
        // Two-part hint: the first part is gray, and red runs from the end of the first part to
        // the end of the text.
        String hintstart2 =getString(R.string.exhibitor_apply_success_hint2);
        String hintend2 = getString(R.string.exhibitor_apply_success_hint3);
        String hint2=hintstart2+hintend2;
         SpannableStringBuilder result2 = new SpannableStringBuilder(hint2);
        //设置字体颜色
        result2.setSpan(grayspan2, 0,hintstart2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         result2.setSpan(redSpan2, hintstart2.length(),hint2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bind_exhibitor_hint_phone.setText(result2);
        bind_exhibitor_cancel.setOnClickListener(this);
        bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
        bind_exhibitor_cet.addTextChangedListener(new TextWatcher() {  //监听搜索框内容的变化
			@Override    
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                // Every edit drops the shown results and restarts paging at page 1, so results
                // from different search texts never mix.
                exhibitorsList.clear();
                bindexhibitorAdapter.notifyDataSetChanged();
                index=1;
				// Non-empty text shows the list and the cancel button and starts a search; empty
				// text hides the list and both status panels and sends nothing.
				if (!StringUtils.isEmpty(s.toString())) {
					bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
					bind_exhibitor_refresh.setVisibility(View.VISIBLE);
					bind_exhibitor_cancel.setVisibility(View.VISIBLE);
                    net_not_network.setVisibility(View.GONE);
					getexhibitorsdata(s.toString() );     //通过获取的展商信息，设置每一条的的内容
				} else {
					bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
                    net_not_network.setVisibility(View.GONE);
					bind_exhibitor_refresh.setVisibility(View.GONE);
				}
			}
		});
         // Hides the keyboard as soon as the booth list is dragged or flung, so it doesn't cover
         // the results.
         bind_exhibitor_email_lv.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当滑动listview的时候，键盘消失
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(bind_exhibitor_cet.getWindowToken(), 0);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
        // Prefill for a logged-in user; the area code falls back to +86 when the user has none
        // stored.
        if (UserInfo.getLoginState(this)) {
            become_viewer_name_et.setText(userResponse.UserName);
            become_viewer_email_et.setText(userResponse.Email);
            become_viewer_phone_et.setText(userResponse.Mobile);
            // When the area name list is null or just ",", the list is replaced with an empty one
            // so later pickers and GUID joins get a list.
            if (TagInfo.toNameList(userResponse.AreaList) != null
                    && !TagInfo.toNameList(userResponse.AreaList).equals(",")) {
                become_viewer_companyarea_tv.setText(TagInfo
                        .toNameList(userResponse.AreaList));
            } else {
                userResponse.AreaList = new ArrayList<TagInfo>();
            }
            // The industry names and GUIDs are also copied into the string fields, because they
            // (not ProductList) are what the form sends and what push tags use.
            if (TagInfo.toNameList(userResponse.ProductList) != null
                    && !TagInfo.toNameList(userResponse.ProductList).equals(
                    ",")) {
                become_viewer_industry_tv.setText(TagInfo
                        .toNameList(userResponse.ProductList));
                productlist_industry = TagInfo
                        .toNameList(userResponse.ProductList);
                productlist_industrytagguid = TagInfo
                        .toGUIDList(userResponse.ProductList);
            } else {
                userResponse.ProductList = new ArrayList<TagInfo>();
            }
            // Company display rule: both names empty gives empty text, one name shows alone, and
            // both show as local name, newline, English name. showCompanyName repeats this rule.
            if (StringUtils.isEmpty(userResponse.CompanyEnglishName)
                    && StringUtils.isEmpty(userResponse.CompanyName)) {
                become_viewer_companyname_tv.setText("");
            } else {
                if (StringUtils.isEmpty(userResponse.CompanyEnglishName)
                        || StringUtils.isEmpty(userResponse.CompanyName)) {
                    if (!StringUtils.isEmpty(userResponse.CompanyName)) {
                        // replace removes every space, not only the outer ones: "Acme Trading Co"
                        // is shown as "AcmeTradingCo".
                        become_viewer_companyname_tv.setText(userResponse.CompanyName.trim().replace(" ", ""));
                    } else {
                        become_viewer_companyname_tv.setText(userResponse.CompanyEnglishName.trim().replace(" ", ""));
                    }
                } else {
                    become_viewer_companyname_tv.setText(userResponse.CompanyName.trim().replace(" ", "")
                            + "\n"
                            + userResponse.CompanyEnglishName.trim().replace(" ", ""));
                }
            }

            // Shown as "department-job"; JobList is not checked here, so its name list is joined
            // as it comes.
            if (!TagInfo.toNameList(userResponse.DepartmentList)
                    .equals(",")
                    && TagInfo.toNameList(userResponse.DepartmentList) != null
                    && TagInfo.toNameList(userResponse.DepartmentList) != "") {

                become_viewer_department_tv.setText(TagInfo
                        .toNameList(userResponse.DepartmentList)
                        + "-"
                        + TagInfo.toNameList(userResponse.JobList));
            }
            // A code stored without a plus gets one: "852" shows as "+852", and "+852" is shown
            // unchanged.
            if (StringUtils.isEmpty(userResponse.RegionalCoding)) {
            	become_viewer_phone_area_code.setText("+86");
            }else{
            	if (userResponse.RegionalCoding.contains("+")) {
            		become_viewer_phone_area_code
            		.setText(userResponse.RegionalCoding);
				}else {
					become_viewer_phone_area_code
					.setText("+"+userResponse.RegionalCoding);
				}
            }
        }
        become_viewer_companyname_tv.setOnClickListener(this);
        become_viewer_companyarea_tv.setOnClickListener(this);
        become_viewer_department_tv.setOnClickListener(this);
        become_viewer_industry_tv.setOnClickListener(this);
        become_viewer_commit_bt.setOnClickListener(this);
        become_viewer_phone_area_code
        .setOnClickListener(this);
        become_viewer_findproduct_tv.setOnClickListener(this);
        become_viewer_cause_tv.setOnClickListener(this);
        // Hides the company-related fields in the non-B mode; commit_to_viewer_C does not check
        // them and getMapDataViewer sends them empty.
        if (!isCustomerB) {
            become_viewer_companyname_tv.setVisibility(View.GONE);
            become_viewer_companyarea_tv.setVisibility(View.GONE);
            become_viewer_department_tv.setVisibility(View.GONE);
            become_viewer_findproduct_tv.setVisibility(View.GONE);
            become_viewer_industry_tv.setVisibility(View.GONE);

        }
        adapter.setData(data);
        become_viewer_email_lv.setAdapter(adapter);
        // Email suggestions: typing the local part lists it joined with each common suffix.
        become_viewer_email_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.clear();
                String value = s.toString();
                // Once an "@" is typed the user is writing their own domain, so suggestions are
                // cleared and hidden.
                if (value.contains("@")) {
                    adapter.notifyDataSetChanged();
                    become_viewer_email_lv.setVisibility(View.GONE);
                } else {
                    if (StringUtils.isEmpty(value)) {
                        become_viewer_email_lv.setVisibility(View.GONE);
                    } else {
                        become_viewer_email_lv.setVisibility(View.VISIBLE);
                        for (String domain : emailArray) {
                            SearchTagResponse searchTagResponse = new SearchTagResponse();
                            searchTagResponse.Name = value + domain;
                            data.add(searchTagResponse);
                        }
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }

                }

            }

        });
        become_viewer_email_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position indexes data, the same list the adapter shows, so the picked
                        // suggestion fills the field and the list hides.
                        become_viewer_email_et.setText(data.get(position).Name);
                        become_viewer_email_lv.setVisibility(View.GONE);

                    }
                });
        // Runs before layout, while startpoint and endpoint are still 0, so the underline
        // animation moves by 0 and only the tab colors change.
        refreshPos(0);
    }

    /**
     * Sends the visitor form as task 19; the loading dialog is removed in onTaskFinished.
     */
    private void commitViewer() {
        showLoadingDialog();
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("fairs/registerviewer.aspx");
        paramsType.setMap(getMapDataViewer());
        // The task id 19 is what onTaskFinished switches on to handle the registration reply.
        runBaseTask(paramsType, 19, this);
    }
     //获取所有的可绑定的展商列表
    private void getexhibitorsdata(String text){
    	// Requests one page of bookable booths matching text for this fair; the page number comes
    	// from index, which only a non-empty reply advances.
    	ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("fairs/findboothinfofornavigation.aspx");
    	Map<String,String> map=new HashMap<String,String>();
    	map.put("culture", AppConfig.CULTURE);
		map.put("eid", expoID);
		map.put("uid", UserInfo.getUserID(this));
		map.put("ehid", MyApplication.getContext().getDataehid());
		// Pages are 1-based and 10 items each: index 3 asks for items 21 to 30.
		map.put("pageindex", "" + index);
		map.put("pagecount", "" + 10);
		map.put("text", text);
		paramsType.setMap(map);
		// Counted before the task starts, so the matching decrement in onTaskFinished always has a
		// count to reduce, including for paging and retry calls.
		pendingSearches++;
		runBaseTask(paramsType, 93, this);
    }
    /**
     * The adapter and list are created once; searches refill the same list, so setBindExhibitor's
     * index refers to what the list shows now.
     */
    private BindExhibitorAdapter bindexhibitorAdapter=new BindExhibitorAdapter();
    private ArrayList<SearchExhibitorResponse.ExhibitorData> exhibitorsList=new ArrayList<SearchExhibitorResponse.ExhibitorData>();
    /**
     * Next page to request, starting at 1; reset on each text change and raised after each reply
     * that has items.
     */
    private int index=1;
    /**
     * Searches asked for and not yet answered. Replies come back in the order asked, so only the
     * last one is for the text in the box now.
     */
    private int pendingSearches=0;
    /**
     * Binds the user to the booth at the given list position as task 111; the position is kept
     * because the reply has to look up the booth again.
     */
    public  void  setBindExhibitor(int index){
       clickbindexhibitorindex =index;
       showLoadingDialog();
       ParamsType paramsType = new ParamsType();
       paramsType.setApiLevel(4);
       paramsType.setHttpMethod("GET");
       paramsType.setHttpUrl("fairs/bindcompany.aspx");
       Map<String, String> map = new HashMap<String, String>();
       map.put("eid", expoID);
       map.put("uid", UserInfo.getUserID(this));
       // Booth and site ids come from the search result at that position, so the list must not
       // change between this call and the reply.
       map.put("bid", exhibitorsList.get(index).BoothID);
       map.put("sid", exhibitorsList.get(index).SiteID);
       paramsType.setMap(map);
       runBaseTask(paramsType, 111, this);
    }

    /**
     * Collects the registration parameters; text fields have all spaces removed and the company,
     * area and department values come from userResponse rather than the text views.
     */
    private Map<String, String> getMapDataViewer() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("expoid", expoID);
        map.put("uid", UserInfo.getUserID(this));
        map.put("email", become_viewer_email_et.getText().toString().trim().replace(" ", ""));
        map.put("name", become_viewer_name_et.getText().toString().trim().replace(" ", ""));
        map.put("culture", AppConfig.CULTURE);
        // The phone goes out as area code without "+" followed by the number without spaces: "+86"
        // and "12 34" become "861234".
        map.put("mobile", become_viewer_phone_area_code.getText().toString().replace("+", "")+become_viewer_phone_et.getText().toString().trim().replace(" ", ""));
        // The server gets every company field, but as empty strings in non-B mode.
        if (!isCustomerB) {
            map.put("department", "");
            map.put("englishname", "");
            map.put("company", "");
            map.put("englishcompany", "");
            map.put("jobcategory", "");
            map.put("areacategory", "");
            map.put("productcategory", "");
            map.put("interestproduct", "");
        } else {
            // GUID lists are sent for department, job and area, but productcategory below sends
            // the industry names joined by commas.
            map.put("department",  TagInfo.toGUIDList(userResponse.DepartmentList).trim().replace(" ", ""));
            map.put("englishname", "");
            map.put("company", userResponse.CompanyName.trim().replace(" ", "") );
            map.put("englishcompany", userResponse.CompanyEnglishName.trim().replace(" ", ""));
            map.put("jobcategory", TagInfo.toGUIDList(userResponse.JobList).trim().replace(" ", ""));
            map.put("areacategory", TagInfo.toGUIDList(userResponse.AreaList).trim().replace(" ", ""));
            map.put("productcategory", productlist_industry.trim().replace(" ", ""));
            map.put("interestproduct", productlist_inestion.trim().replace(" ", ""));
        }
        // Tags every registration with its platform.
        map.put("comefrom", "android");
        return map;
    }

    /**
     * Handles every reply of this screen by task id: 93 booth search, 111 booth binding, 19
     * visitor registration, 2 user fetch. The loading dialog and the footer spinner are stopped
     * for every reply before the switch.
     */
    @Override
    public void onTaskFinished(Object obj, int taskID) {
        super.onTaskFinished(obj, taskID);
        removeLoadingDialog();
        bind_exhibitor_refresh.onFooterRefreshComplete();
        String result = obj.toString();
        switch (taskID) {
            case 93:   //获取所有的可绑定展商名称和详细信息
               // Only the reply for the newest search is used: if three searches are pending, the
               // first two replies lower the count to 2 and 1 and are dropped, and the third
               // reaches 0 and is shown.
               if (--pendingSearches > 0) {
                   break;
               }
               searchexhibitorsResponse=SearchExhibitorResponse.getObjectFromJson(result);
               // On success, a non-empty page is appended to the list that is shown.
               if (!searchexhibitorsResponse.HasError()){
               if (searchexhibitorsResponse.searchExhibitorList.size()>0){
               	bind_exhibitor_refresh.setVisibility(View.VISIBLE);
               	bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
                  net_not_network.setVisibility(View.GONE);
               	exhibitorsList.addAll(searchexhibitorsResponse.searchExhibitorList);
                   bindexhibitorAdapter.setData(this,exhibitorsList);
                   // Page 1 attaches the adapter to the list; later pages only notify it, so the
                   // list keeps its scroll position.
                   if(index==1){
                   	 bind_exhibitor_email_lv.setAdapter(bindexhibitorAdapter);
                   }else{
                   	bindexhibitorAdapter.notifyDataSetChanged();
                   }
                   // Moves paging on, so the next footer pull asks for the following page.
                   index=index+1;
               }else{
                  net_not_network.setVisibility(View.GONE);
                  // An empty first page means nothing matched, so the not-found panel replaces the
                  // list; an empty later page only means no more results and keeps the list.
                  if (index==1){
                    bind_exhibitor_refresh.setVisibility(View.GONE);
                    bind_exhibitor_nofindexhibitor_rl.setVisibility(View.VISIBLE);
                  }else {
                     bind_exhibitor_refresh.setVisibility(View.VISIBLE);
                     bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
                  }

               }} else {
                 // On error both panels hide, the network panel shows only when the device has no
                 // connection, and the code is turned into text by getErrorStrOne.
                 bind_exhibitor_refresh.setVisibility(View.GONE);
                 bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
                   if (!NetworkUtil.isNetworkAvailable(this)) {
                       net_not_network.setVisibility(View.VISIBLE);
                   }
	               showToast(this,getErrorStrOne(searchexhibitorsResponse.getErrCode()));
               }
                break;
            case 111:  //去绑定展商
	            ErrorResponse errorResponse = new ErrorResponse();
				// A bind reply with no error logs the user in as role 1 and opens the booth's area
				// page for the bound booth, then closes this screen.
				if (!errorResponse.IsError(obj.toString())) { // 绑定展商成功
					UserInfo.saveloginState(this,true);  // 保存登录状态
					PreferenceUtils.savePreference(this, "USERROLE", 1); // 改变角色
					// BoothID is looked up by clickbindexhibitorindex, the position saved in
					// setBindExhibitor.
					ViewUtils.startActivity(
					this,ExhibitPrefectureActivity.getIntent(this, expoID,exhibitorsList.get(clickbindexhibitorindex).BoothID, invitemessage)); // 成功绑定后就直接跳转到展区首页
					ViewUtils.finish(this); // 推出当前页面
				} else {
					showToast(this,getErrorStrtwo(errorResponse.getErrCode()));
				}
	            break;
            case 19:  //参观者注册
                // Registration success clears the whole app cache dir, the same folder doSave
                // copies the tag files into, before saving the login.
                becomeResponse = BecomeViewerResponse.getObjectFromJson(result);
                if (!becomeResponse.HasError()) {
	                FileServer server=new FileServer(this);
	                File file=new File(MyApplication.getAppCacheDir());
	                server.deleteAllFiles(file);    //当参观者注册成功才进行缓存删除同时将文件删除所有文件
                    showToast(FairHomeBecomeActivity.this, getResources().getString(R.string.send_ok_Go_red_envelopes));
                    // Keeps the email and phone as typed, spaces included, unlike the values that
                    // were sent.
                    PreferenceUtils.savePreference(this, "email",become_viewer_email_et.getText().toString());
                    PreferenceUtils.savePreference(this, "mobile",become_viewer_phone_et.getText().toString());
                    MobclickAgent.onEvent(this, "001");
                    UserInfo.saveloginState(this,true);  // 保存登录状态
                    UserInfo.setUserID(this,becomeResponse.uid);
                    // Starts the user fetch (task 2); the role is saved at once while the fetch
                    // reply arrives later.
                    getUserInfo(becomeResponse.uid);
                    PreferenceUtils.savePreference(this, "USERROLE", 2); // 改变角色
                           
                } else {
                    FairHomeBecomeActivity.this.showToast(this, getErrorStrOne(becomeResponse.getErrCode()));
                }
                break;


            case 2:
                // This local userResponse hides the field of the same name, so only the freshly
                // fetched user is saved and used for push tags.
                UserResponse userResponse = UserResponse.getObjectFromJson(result);
                if (!userResponse.HasError()) {
                    UserInfo.setUserInfoConfig(FairHomeBecomeActivity.this,userResponse);
                    OfflineStorage.saveSimpleOfflineData(userResponse, "USER_RESPONSE");
                    // 进行极光推送
                    JPushInterface.setAlias(getApplicationContext(), userResponse.UserID, FairHomeBecomeActivity.this);
                    // Fair ids stay joined by commas: with "E1" stored and the current fair "E2",
                    // tags are built from "E1,E2" and that string is stored; with nothing stored,
                    // only "E2".
                    if (StringUtils.isEmpty(UserInfo.getJPushExpoId(this))) {
                        JPushInterface.setTags(getApplicationContext(), userResponse.getStringTag(userResponse, expoID,productlist_industrytagguid), FairHomeBecomeActivity.this);
                        UserInfo.saveJPushExpoId(this, expoID);
                        UserInfo.saveJPushTrade(this, productlist_industrytagguid);
                    } else {
                        JPushInterface.setTags(getApplicationContext(), userResponse.getStringTag(userResponse, UserInfo.getJPushExpoId(this) + "," + expoID,productlist_industrytagguid), FairHomeBecomeActivity.this);
                        UserInfo.saveJPushExpoId(this, UserInfo.getJPushExpoId(this) + "," + expoID);
                        UserInfo.saveJPushTrade(this, productlist_industrytagguid);
                        
                    }
                }
                // When no visiting purpose was picked, a fixed default id is passed on to the next
                // screen.
                if (StringUtils.isEmpty(productlist_inestion)) {
                    productlist_inestion = "676858";
                }

                // The ticket screen opens whether or not the user fetch succeeded, since this code
                // is outside the success check.
                ViewUtils.startActivity(
                        FairHomeBecomeActivity.this,
                        RecommendTricketActivity.getIntent(
                        		FairHomeBecomeActivity.this, expoID,
                        		productlist_inestion, invitemessage, type,
                                isCustomerB)); // 成功后将跳转到到主页面去
                ViewUtils.finish(this);
                // A token is only fetched when none is stored under UBAI_FINDFAIRS_TOKEN.
                if(StringUtils.isEmpty(PreferenceUtils.loadStringPreference(this, "UBAI_FINDFAIRS_TOKEN", ""))){
                	Token	 token=new Token(this);
                	token.getDataToken();
                }
                FairHomeBecomeActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Turns an error code string into a message for the registration and search replies. An empty
     * code counts as 0, and a code that isn't a number makes parseInt throw.
     */
    private String getErrorStrOne(String s) {
        int errCode = s.equals("") ? 0 : Integer.parseInt(s);
        String error;
        // A shared message for the code takes priority, and this screen's own codes are only used
        // when showErrorString returns null.
        if (GetErrorStringByCode.showErrorString(this, errCode) != null) {
            error = GetErrorStringByCode.showErrorString(this, errCode);
        } else {
            switch (errCode) {
                case -26:
                    error = getString(R.string.error_account_exists);
                    break;
                case -9:
                    error = getString(R.string.err_eamil_format_valid);
                    break;
                case -16:
                    error = getString(R.string.edit_name_not_null);
                    break;
                case -27:
                    error = getString(R.string.valid_mobile_number);
                    break;
                case -29:  	  
                    error = getString(R.string.mobile_already_bound);//手机已被绑定
                    break;
                 case -10:
                    error = getString(R.string.mobile_already_bound);//手机已被绑定
                    break;
                case -13:
                    error = getString(R.string.error_has_submit);
                    break;
                case -12:
                    error = getString(R.string.error_has_submit);
                    break;
                case -5:
                    error = getString(R.string.error_become_company_name_notnull);//"此公司名称太短了，请勿提交无价值的公司名称"
                    break;
                case -32:
                    error = getString(R.string.fair_out_of_date);
                    break;
                default:
                    error = getResources().getString(R.string.error_socket_error);
                    break;
            }
        }
        return error;
    }

    /**
     * The same lookup for booth binding, with its own local codes; every other unknown code falls
     * back to the socket error text.
     */
    private String getErrorStrtwo(String s) {
        int errCode = s.equals("") ? 0 : Integer.parseInt(s);
        String error;
        if (GetErrorStringByCode.showErrorString(this, errCode) != null) {
            error = GetErrorStringByCode.showErrorString(this, errCode);
        } else {
            switch (errCode) {
                case -5:
                    error = getString(R.string.bind_error_no_join);//"该展商未参加本届展会，无法去进行绑定。"
                    break;
                case -6:
                    error = getString(R.string.bind_error_after_bind);//"很抱歉，该展商已经被其他用户绑定，你无法去参与绑定。"展商已经被绑定
                    break;
                default:
                    error = getResources().getString(R.string.error_socket_error);
                    break;
            }
        }
        return error;
    }
    /**
     * Serves a fixed list of pre-built page views; the views are reused, never created here.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> viewLists;
        /**
         * The last view handed out by instantiateItem.
         */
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
        public Object instantiateItem(ViewGroup container, int position) {

            // A view may still be attached to a container from an earlier call; it is detached
            // first, because addView fails for a view that already has a parent.
            itemView = viewLists.get(position);
            try {
                if (itemView.getParent() == null) {
                    container.addView(itemView, 0);
                } else {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                    container.addView(itemView, 0);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }

        /**
         * Pages are never removed; with two pages both stay attached under ViewPager's default
         * offscreen limit of one.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * instantiateItem returns the page view itself, so identity is the match.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Keeps the tabs in step with swipes and stops a logged-out user from staying on the exhibitor
     * page.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                refreshPos(position);
            } else {
                if (UserInfo.getLoginState(FairHomeBecomeActivity.this)) {
                    refreshPos(position);
                } else {
                    // A logged-out user gets the login screen (request 188), and the pager snaps
                    // back to the visitor page.
                    ViewUtils.startActivityForResult(
                            FairHomeBecomeActivity.this,
                            LoginActivity
                                    .getIntent(FairHomeBecomeActivity.this), 188);
                    mPager.setCurrentItem(0);

                }
            }

        }
    };

    /**
     * Colors the chosen tab red and the other black, and slides the underline between the two tab
     * positions.
     */
    private void refreshPos(int pos) {

        if (pos == 0) {
            currentIndex = 1;
            become_exhibitregister_header_tv.setTextColor(getResources()
                    .getColor(R.color.frame_red));
            become_exhibitorregister_header_tv.setTextColor(getResources()
                    .getColor(R.color.black));
            // TranslateAnimation moves by offsets from the view's own spot: with startpoint 40 and
            // endpoint 400 the line slides from +360 back to 0 here, and from 0 to +360 for page
            // 1.
            animation = new TranslateAnimation(endpoint - startpoint, 0,
                    0, 0);
        } else {
            currentIndex = 2;
            become_exhibitorregister_header_tv.setTextColor(getResources()
                    .getColor(R.color.frame_red));
            become_exhibitregister_header_tv.setTextColor(getResources()
                    .getColor(R.color.black));
            animation = new TranslateAnimation(0, endpoint - startpoint, 0,
                    0);
        }
        animation.setFillAfter(true);// True:图片停在动画结束位置
        // 300 ms per slide; fill-after keeps the line at the end offset between slides.
        animation.setDuration(300);
        become_view_line.startAnimation(animation);
    }

    /**
     * Tab positions are only known after layout, so the underline is sized and placed here rather
     * than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // startpoint 0 marks "not measured yet"; if the first tab really sits at left 0, this
        // block runs again on later focus changes with the same result.
        if (startpoint == 0) {
            startpoint = become_exhibitregister_header_tv.getLeft();
            endpoint = become_exhibitorregister_header_tv.getLeft();
            ViewGroup.LayoutParams params = become_view_line.getLayoutParams();
            params.width = become_exhibitregister_header_tv.getWidth();
            become_view_line.setLayoutParams(params);
            // The line's base position is the first tab's left edge, and refreshPos animations are
            // offsets from there.
            become_view_line.setX(startpoint);
        }
    }

    /**
     * Stops any running underline slide as the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Fetches the full user for the new id as task 2, handled in onTaskFinished.
     */
    private void getUserInfo(String mUserID) {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("account/getuser.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("culture", AppConfig.CULTURE);
        map.put("uid", mUserID + "");
        paramsType.setMap(map);
        runBaseTask(paramsType, 2, this);
    }

    /**
     * Loads the next page for the current text; index was already moved on by the last reply that
     * had items.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getexhibitorsdata(bind_exhibitor_cet.getText().toString());    //普通列表滑动到底部时进行内容的加载更多的
    }
    /**
     * Last booth search reply, parsed in onTaskFinished for task 93.
     */
    SearchExhibitorResponse searchexhibitorsResponse;
    /**
     * Routes clicks for tabs, back, search cancel, form fields, submit and the no-network retry.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.become_exhibitregister_header_tv: // 参观者注册
                currentIndex = 1;
                mPager.setCurrentItem(0);
                break;
            case R.id.become_exhibitorregister_header_tv: // 展商
                // The exhibitor tab needs a login; otherwise the login screen opens and the tab
                // stays as it is.
                if (UserInfo.getLoginState(this)) {
                    currentIndex = 2;
                    mPager.setCurrentItem(1);
                } else {
                    ViewUtils.startActivityForResult(
                            FairHomeBecomeActivity.this, LoginActivity.getIntent(
                            this), 188);
                }

                break;
            case R.id.become_back:
                ViewUtils.finish(FairHomeBecomeActivity.this);
                break;
            // Clearing the text also triggers afterTextChanged, which empties the list and resets
            // paging.
            case R.id.bind_exhibitor_cancel:
            	bind_exhibitor_cancel.setVisibility(View.GONE);
            	bind_exhibitor_refresh.setVisibility(View.GONE);
            	bind_exhibitor_nofindexhibitor_rl.setVisibility(View.GONE);
                net_not_network.setVisibility(View.GONE);
            	bind_exhibitor_cet.setText("");
            	break;
            case R.id.become_viewer_phone_area_code: //国家区号的
            	// The chosen code returns with request 110 and is shown with a "+" prefix.
            	ViewUtils.startActivityForResult(this,
            			PhoneCountryCodeActivity
                        .getIntent(this),
                        110);
            	break;
            // Edits the company names on userResponse; the result comes back through onSaveData.
            case R.id.become_viewer_companyname_tv:  //查看公司名称
                EditProfileDialog Dialog = new EditProfileDialog(this,
                        R.style.dialog, userResponse, "company");
                Dialog.setOnSaveProfile(this);
                Dialog.show();
                break;
            // The current department list is passed to the picker, and the result returns under
            // request 1000.
            case R.id.become_viewer_department_tv:   // 公司部门
                ViewUtils.startActivityForResult(this, SelectSingleTagActivity
                                .getIntent(this, false, userResponse.DepartmentList),
                        SELECT_DEPARTMENT_REQUEST_CODE);
                break;
            // The current industry tags and the fair id are passed to the picker, which returns
            // names and GUIDs under request 1002.
            case R.id.become_viewer_industry_tv:
	                ViewUtils.startActivityForResult(this, SelectProductActivity
	                        .getIntent(this, userResponse.ProductList, expoID),
	                SELECT_PRODUCT_CODE);
	                Log.i("ubai", "ubai----1111----"+TagInfo.toNameList(userResponse.ProductList));
            	break;
            // The current area list is passed to the picker, and the result returns under request
            // 1001.
            case R.id.become_viewer_companyarea_tv:
                ViewUtils.startActivityForResult(this, SelectNativeTagActivity
                        .getIntent(this, getString(R.string.select_tag_area),
                                true, NativeTagType.Area,
                                userResponse.AreaList), SELECT_AREA_REQUEST_CODE);

                break;
            // Reuses SelectProductActivity with the past purpose picks, and the result returns
            // under request 1012.
            case R.id.become_viewer_findproduct_tv:   //观展目地
                ViewUtils.startActivityForResult(this, SelectProductActivity
                                .getIntent(this, productlist, expoID),
                        SELECT_PRODUCT_CODE_VIEWER);
                break;
            case R.id.become_viewer_cause_tv:
                ViewUtils
                        .startActivity(this, ClauseActivity.getIntent(this, "viewer"));

                break;
            // Non-B mode checks only email, phone, name and the terms box, while B mode also
            // checks the company fields.
            case R.id.become_viewer_commit_bt:
                if (!isCustomerB) {
                    commit_to_viewer_C();
                } else {
                    commit_to_viewer();
                }

                break;
                // Retries the search with the current text and page; a failed reply does not
                // advance index, so the same page is asked for again.
                case R.id.net_not_network: //重新点击获取展商
                getexhibitorsdata(bind_exhibitor_cet.getText().toString());
                break;
        }
    }

    /**
     * Checks in this order: email format, numeric phone, empty email, empty name, empty phone,
     * terms accepted. The first check that fails shows a toast and nothing is sent.
     */
    private void commit_to_viewer_C() {
        String emailResult = become_viewer_email_et.getText().toString();
        String nameResult = become_viewer_name_et.getText().toString();
        String mobileResult = become_viewer_phone_et.getText().toString();
        if (!StringUtils.isEmailValid(emailResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.err_eamil_format_valid));
        } else {
            if (!StringUtils.isNumeric(mobileResult)) {
                showToast(FairHomeBecomeActivity.this,
                        getString(R.string.err_phone_format));
            } else {
                if (StringUtils.isEmpty(emailResult)) {
                    showToast(FairHomeBecomeActivity.this,
                            getString(R.string.err_email_empty));
                } else if (StringUtils.isEmpty(nameResult)) {
                    showToast(FairHomeBecomeActivity.this,
                            getString(R.string.edit_name_not_null));
                } else if (StringUtils.isEmpty(mobileResult)) {
                    showToast(FairHomeBecomeActivity.this,
                            getString(R.string.err_phone_empty));
                } else {
                    if (!become_viewer_i_agree_cb.isChecked()) {
                        showToast(
                                FairHomeBecomeActivity.this,
                                getString(R.string.conditions_agreed_terms_to_continue_registration));
                    } else {
                        commitViewer();
                    }

                }
            }

        }

    }

    /**
     * Checks in this order: empty email, email format, numeric phone, name, phone, company name,
     * visiting purpose, department, industry, area, terms. The first check that fails shows a
     * toast, and only full success sends the form.
     */
    private void commit_to_viewer() {
        String emailResult = become_viewer_email_et.getText().toString();
        String nameResult = become_viewer_name_et.getText().toString();
        String mobileResult = become_viewer_phone_et.getText()
                .toString();
        String CompanyProduct = become_viewer_findproduct_tv.getText().toString();
        // The company is checked from userResponse, where onSaveData writes it, not from the
        // two-line text in the view.
        String companyResult = userResponse.CompanyName;
        String editCompayResult = become_viewer_companyarea_tv.getText()
                .toString();
        String departmentResult = become_viewer_department_tv.getText()
                .toString();
        String productResult = become_viewer_industry_tv.getText()
                .toString();
        if (StringUtils.isEmpty(emailResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.err_email_empty));
        } else if (!StringUtils.isEmailValid(emailResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.err_eamil_format_valid));
        } else if (!StringUtils.isNumeric(mobileResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.err_phone_format));
        } else if (StringUtils.isEmpty(nameResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.edit_name_not_null));
        } else if (StringUtils.isEmpty(mobileResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.err_phone_empty));
        } else if (StringUtils.isEmpty(companyResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.common_companyname_not_null));
        }  else if (StringUtils.isEmpty(CompanyProduct)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.edit_product_not_null));
        } else if (StringUtils.isEmpty(departmentResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.edit_department_not_null));
        } else if (StringUtils.isEmpty(productResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.edit_product_interestion));
        } else if (StringUtils.isEmpty(editCompayResult)) {
            showToast(FairHomeBecomeActivity.this,
                    getString(R.string.edit_area_not_null));
        } else {
            if (!become_viewer_i_agree_cb.isChecked()) {
                showToast(
                        FairHomeBecomeActivity.this,
                        getString(R.string.conditions_agreed_terms_to_continue_registration));
            } else {
                commitViewer();
            }

        }

    }

    @Override
    public void onImageUploadFinished(String imageName) {

    }

    @Override
    public void onImageUploadPre() {

    }

    /**
     * Push alias and tag results are only logged.
     */
    @Override
    public void gotResult(int arg0, String arg1, Set<String> arg2) {
        Log.i("ubai", "ubai----arg0----" + arg0 + "----arg1---" + arg1
                + "----2-----" + arg2);
    }

    /**
     * Copies both company names from the dialog into the working user, then redraws them by the
     * same rule as the prefill.
     */
    @Override
    public void onSaveData(String id, UserResponse mUserResponse) {
        userResponse.CompanyName = mUserResponse.CompanyName;
        userResponse.CompanyEnglishName = mUserResponse.CompanyEnglishName;
        showCompanyName(mUserResponse.CompanyName,
                mUserResponse.CompanyEnglishName);

    }

    /**
     * Empty and empty gives "", one name shows alone, and both give "local\nEnglish", each without
     * spaces.
     */
    private void showCompanyName(String companyName, String companyEnglishName) {
        if (StringUtils.isEmpty(companyEnglishName)
                && StringUtils.isEmpty(companyName)) {
            become_viewer_companyname_tv.setText("");
        } else {
            if (StringUtils.isEmpty(companyEnglishName)
                    || StringUtils.isEmpty(companyName)) {
                if (!StringUtils.isEmpty(companyName)) {
                    become_viewer_companyname_tv.setText(companyName.trim().replace(" ", ""));
                } else {
                    become_viewer_companyname_tv
                            .setText(companyEnglishName.trim().replace(" ", ""));
                }
            } else {
                become_viewer_companyname_tv.setText(companyName.trim().replace(" ", "")
                        + "\n" + companyEnglishName.trim().replace(" ", ""));
            }
        }
    }

    /**
     * Writes picker results into userResponse and the product strings, which getMapDataViewer
     * reads at submit time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            // The picked tag becomes the job, and the department is rebuilt from the returned
            // index into the two parallel resource arrays.
            if (requestCode == SELECT_DEPARTMENT_REQUEST_CODE) {
                TagInfo tag = (TagInfo) data
                        .getSerializableExtra("INTENT_SINGLE_DATA_RESULT");
                ArrayList<TagInfo> taglist = new ArrayList<TagInfo>();
                taglist.add(tag);
                userResponse.JobList = taglist;
                itemsDepartment = getResources().getStringArray(
                        R.array.new_department);
                guidsDepartment = getResources().getStringArray(
                        R.array.new_department_guid);
                // The index comes back as a string and is parsed for both arrays, so
                // new_department and new_department_guid must have the same length and order.
                String Department_index = data.getStringExtra("INTENT_SINGLE_DATA_RESULT_ONE");
                TagInfo taginfo = new TagInfo();
                taginfo.TagGUID = guidsDepartment[Integer
                        .parseInt(Department_index)];   //已经获取到gud值
                // The name goes into TagName or TagEnglishName depending on AppConfig.isCN(); the
                // other name is left unset.
                if (AppConfig.isCN()) {
                    taginfo.TagName = itemsDepartment[Integer.parseInt(Department_index)];
                } else {
                    taginfo.TagEnglishName = itemsDepartment[Integer.parseInt(Department_index)];
                }
                ArrayList<TagInfo> department = new ArrayList<TagInfo>();
                department.add(taginfo);   // 已经装进了数组列表中的guid值
                userResponse.DepartmentList = department;
                become_viewer_department_tv.setText(TagInfo
                        .toNameList(userResponse.DepartmentList)
                        + "-"
                        + TagInfo.toNameList(userResponse.JobList));
            }
            // Fills the same job and department fields as request 1000, but shows the department's
            // GUID list in the view.
            if (requestCode ==SELECT_DEPARTMENT_REQUEST_CODE_EXHIBITOR) {
                TagInfo tag = (TagInfo) data
                        .getSerializableExtra("INTENT_SINGLE_DATA_RESULT");
                ArrayList<TagInfo> taglist = new ArrayList<TagInfo>();
                taglist.add(tag);
                userResponse.JobList = taglist;
                itemsDepartment = getResources().getStringArray(
                        R.array.new_department);
                guidsDepartment = getResources().getStringArray(
                        R.array.new_department_guid);
                String Department_index = data
                        .getStringExtra("INTENT_SINGLE_DATA_RESULT_ONE");
                TagInfo taginfo = new TagInfo();
                taginfo.TagGUID = guidsDepartment[Integer
                        .parseInt(Department_index)];
                if (AppConfig.isCN()) {
                    taginfo.TagName = itemsDepartment[Integer
                            .parseInt(Department_index)]; 
                } else {
                    taginfo.TagEnglishName = itemsDepartment[Integer
                            .parseInt(Department_index)];
                }
                ArrayList<TagInfo> department = new ArrayList<TagInfo>();
                department.add(taginfo);
                userResponse.DepartmentList = department;
                become_viewer_department_tv.setText(TagInfo
                        .toGUIDList(userResponse.DepartmentList));
            }
            // The picker returns the full area list, which replaces the old one.
            if (requestCode == SELECT_AREA_REQUEST_CODE) {  //所在地区
                userResponse.AreaList = (ArrayList<TagInfo>) data
                        .getSerializableExtra("INTENT_MULTIPLE_DATA_RESULT");
                become_viewer_companyarea_tv.setText(TagInfo
                        .toNameList(userResponse.AreaList));

            }
            // Names and GUIDs come back as separate comma lists, paired by position.
            if (requestCode == SELECT_PRODUCT_CODE) {   //选择行业
                productlist_industry = data
                        .getStringExtra("tagname");   //行业的名称
                become_viewer_industry_tv.setText(productlist_industry);
                String[] tagnames=productlist_industry.split(",");                                            //这是集合的产品分类的名称集合
                productlist_industrytagguid=data.getStringExtra("tagguid");  //这里获取的是产品分类的guid顺序的
                String[] tagguids=data.getStringExtra("tagguid").split(",");  //这是集合的产品分类的guid列表集合
                ArrayList<TagInfo> tagInfos=new ArrayList<TagInfo>();
                // Names lead the pairing: names "A,B,C" with GUIDs "g1,g2" give three tags, and
                // the third has no GUID.
                for (int i = 0; i < tagnames.length; i++) {
                    TagInfo tagInfo=new TagInfo();
                    tagInfo.TagName=tagnames[i];
                    if (i<tagguids.length){
                        tagInfo.TagGUID=tagguids[i];
                    }
                    tagInfos.add(tagInfo);
                }
                userResponse.ProductList=tagInfos;
            }
            // Purpose picks keep only names; the joined names are what gets sent as
            // interestproduct.
            if (requestCode == SELECT_PRODUCT_CODE_VIEWER) {  //这里是参观者的观展目的

                productlist_inestion = data
                        .getStringExtra("tagname");
                String[] tagnames=productlist_inestion.split(",");
                ArrayList<TagInfo> tagInfos=new ArrayList<TagInfo>();
                for(int i=0;i<tagnames.length;i++){
                	TagInfo tagInfo=new TagInfo();
                	tagInfo.TagName=tagnames[i];
                	tagInfos.add(tagInfo);
                }
                 // Kept so the next open of the purpose picker starts from these tags.
                 productlist=tagInfos;
                // An empty result keeps the old text in the view, though the purpose string is
                // already replaced.
                if (!StringUtils.isEmpty(productlist_inestion)) {
                    become_viewer_findproduct_tv.setText(productlist_inestion);
                }
                Log.i("ubai", "ubai----1116----" + productlist_inestion);
            }
            // The area code comes back without a plus and is stored the same way; only the view
            // adds the "+".
            if (requestCode ==110) {   //区号
				String code = data.getStringExtra("RESULT");
				userResponse.RegionalCoding  = code;
				become_viewer_phone_area_code.setText("+"
						+ userResponse.RegionalCoding);
			}
        }
    }

}

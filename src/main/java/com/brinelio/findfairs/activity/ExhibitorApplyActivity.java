/*
 * Collects an exhibitor application for one expo and sends it to the server. The expo id arrives
 * as an intent extra built by getIntent. initViews fills the form from the stored profile when the
 * user is logged in. The department, industry, area and phone area code fields are picked in other
 * screens, and onActivityResult writes those choices into the shared userResponse. On submit,
 * doSetUserInfo checks the fields in order and shows a toast for the first failure; if all pass,
 * setUserInfo sends getMapData's parameters as task 110, and onTaskFinished either shows the
 * success panel or turns the error code into a message.
 */
package com.brinelio.findfairs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.AutoTextAdapter;
import com.brinelio.findfairs.analysis.SearchTagResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.NativeTagType;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;

/**
 * 展商申请
 *
 * */

public class ExhibitorApplyActivity extends BaseActivity {

    private RelativeLayout exhibitor_apply_edit_rl, exhibitor_apply_success_rl;
    private TextView exhibitor_apply_success_hint;
    private EditText exhibitor_apply_name_et, exhibitor_apply_email_et, exhibitor_apply_mobile_et;
    private TextView exhibitor_apply_phone_area_tv, exhibitor_apply_companyname_tv, exhibitor_apply_department_tv,
            exhibitor_apply_industry, exhibitor_apply_area_tv;
    private ListView exhibitor_apply_email_lv;
    private Button exhibitor_apply_commit_bt;
    /**
     * Expo id read from the EXPOID extra in onCreate and sent to the server as "eid".
     */
    private String expoid;
    /**
     * Extra key shared by getIntent and onCreate, so both must use this same constant.
     */
    private static final String EXPOID = "EXPOID";

    /**
     * Builds the launch intent with the expo id under EXPOID, which is where onCreate reads it.
     */
    public static Intent getIntent(Context context, String expoid) {
        Intent intent = new Intent();
        intent.setClass(context, ExhibitorApplyActivity.class);
        intent.putExtra(EXPOID, expoid);
        return intent;
    }

    /**
     * The codes chain, so the department picker ends up with 1002; the area code, area and
     * industry pickers use the literals 2000, 187 and 188 in onClick and onActivityResult.
     */
    private int SELECT_ROLE_REQUEST_CODE = 1000;
    private int SELECT_JOB_REQUEST_CODE = SELECT_ROLE_REQUEST_CODE + 1;
    private int SELECT_DEPARTMENT_REQUEST_CODE = SELECT_JOB_REQUEST_CODE + 1;
    /**
     * Working copy of the form: the pickers write their choices here, and validation and
     * submission read from it. It starts as an empty object so its fields can be read before any
     * profile is loaded.
     */
    private UserResponse userResponse = new UserResponse();
    private String[] itemsDepartment, guidsDepartment;
    /**
     * Department position returned by the picker as a string, used as an index into both
     * department resource arrays.
     */
    private String Department_index = "";
    private AutoTextAdapter adapter;
    /**
     * Email suggestion rows. The watcher, the adapter and the item click listener share this one
     * list, so a clicked position matches a row here.
     */
    private ArrayList<SearchTagResponse> data = new ArrayList<SearchTagResponse>();
    private String[] emailArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_apply);
        Intent intent = getIntent();
        expoid = intent.getStringExtra(EXPOID);
        setTitle(getString(R.string.fairhome_exhibitor_apply));
        showLeftButton(R.drawable.common_back);
        initViews();
    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }

    @Override
    protected void initViews() {
        // Only a logged-in user gets the stored profile; if that lookup gives null, a fresh empty
        // object keeps the later field reads from failing.
        if(UserInfo.getLoginState(this)){
            userResponse = AppConfig.getUserResponse();
        }
        if(userResponse == null){
            userResponse = new UserResponse();
        }
        exhibitor_apply_edit_rl = findViewById(R.id.exhibitor_apply_edit_rl);
        // The form panel shows first; the success panel stays hidden until the server accepts the
        // application.
        exhibitor_apply_edit_rl.setVisibility(View.VISIBLE);
        exhibitor_apply_success_rl = findViewById(R.id.exhibitor_apply_success_rl);
        exhibitor_apply_success_rl.setVisibility(View.GONE);
        exhibitor_apply_success_hint = findViewById(R.id.exhibitor_apply_success_hint);
        exhibitor_apply_name_et = findViewById(R.id.exhibitor_apply_name_et);
        exhibitor_apply_email_et = findViewById(R.id.exhibitor_apply_email_et);
        exhibitor_apply_phone_area_tv = findViewById(R.id.exhibitor_apply_phone_area_tv);
        exhibitor_apply_mobile_et = findViewById(R.id.exhibitor_apply_mobile_et);
        exhibitor_apply_companyname_tv = findViewById(R.id.exhibitor_apply_companyname_tv);
        exhibitor_apply_department_tv = findViewById(R.id.exhibitor_apply_department_tv);
        exhibitor_apply_industry = findViewById(R.id.exhibitor_apply_industry);
        exhibitor_apply_area_tv = findViewById(R.id.exhibitor_apply_area_tv);
        exhibitor_apply_email_lv = findViewById(R.id.exhibitor_apply_email_lv);
        exhibitor_apply_commit_bt = findViewById(R.id.exhibitor_apply_commit_bt);

        exhibitor_apply_phone_area_tv.setOnClickListener(this);
        exhibitor_apply_companyname_tv.setOnClickListener(this);
        exhibitor_apply_industry.setOnClickListener(this);
        exhibitor_apply_area_tv.setOnClickListener(this);
        exhibitor_apply_department_tv.setOnClickListener(this);

        if(UserInfo.getLoginState(this)){
            exhibitor_apply_name_et.setText(userResponse.UserName);
            exhibitor_apply_email_et.setText(userResponse.Email);

            // An empty region code falls back to "+86"; otherwise a code such as "44" shows as
            // "+44". doSetUserInfo strips the "+" again when it builds the mobile number.
            if(StringUtils.isEmpty(userResponse.RegionalCoding)){
                exhibitor_apply_phone_area_tv.setText("+" + "86");
            } else {
                exhibitor_apply_phone_area_tv.setText("+" + userResponse.RegionalCoding);
            }
            exhibitor_apply_mobile_et.setText(userResponse.Mobile);

            // Chooses the Chinese or English company name to match the app language.
            if(AppConfig.isCN()){
                exhibitor_apply_companyname_tv.setText(userResponse.CompanyName);
            } else{
                exhibitor_apply_companyname_tv.setText(userResponse.CompanyEnglishName);
            }
            // A joined name list equal to "," counts as no names. The department label joins
            // department and job names with "-", for example "Sales-Manager".
            if (!TagInfo.toNameList(userResponse.DepartmentList).equals(",") && TagInfo.toNameList(userResponse.DepartmentList) != null) {
                exhibitor_apply_department_tv.setText(TagInfo.toNameList(userResponse.DepartmentList) + "-" + TagInfo.toNameList(userResponse.JobList));
            }

            if (!TagInfo.toNameList(userResponse.ProductList).equals(",") && TagInfo.toNameList(userResponse.ProductList) != null) {
                exhibitor_apply_industry.setText(TagInfo.toNameList(userResponse.ProductList));

            }

            if (!TagInfo.toNameList(userResponse.AreaList).equals(",") && TagInfo.toNameList(userResponse.AreaList) != null) {
                exhibitor_apply_area_tv.setText(TagInfo.toNameList(userResponse.AreaList));
            }
        }

        // Domain suffixes that are appended to the typed text to build the suggestion rows.
        emailArray = getResources().getStringArray(R.array.common_emails);
        adapter = new AutoTextAdapter();
        adapter.setData(data);
        exhibitor_apply_email_lv.setAdapter(adapter);
        exhibitor_apply_email_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The list is cleared first, so every path below leaves no old suggestions behind.
                data.clear();
                String text = editable.toString();
                // Once the text has an "@", the domain is being typed by hand, so suggestions are
                // hidden.
                if (text.contains("@")) {
                    adapter.notifyDataSetChanged();
                    exhibitor_apply_email_lv.setVisibility(View.GONE);
                    return;
                }
                if (StringUtils.isEmpty(text)) {
                    exhibitor_apply_email_lv.setVisibility(View.GONE);
                    return;
                }
                exhibitor_apply_email_lv.setVisibility(View.VISIBLE);
                for (String domain: emailArray) {
                    SearchTagResponse searchTagResponse = new SearchTagResponse();
                    searchTagResponse.Name = text + domain;
                    data.add(searchTagResponse);
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        });
        exhibitor_apply_email_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // setText fires afterTextChanged first, so hiding the list after it keeps the list
                // hidden whatever the watcher decided.
                exhibitor_apply_email_et.setText(data.get(position).Name);
                exhibitor_apply_email_lv.setVisibility(View.GONE);
            }
        });
        exhibitor_apply_commit_bt.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are used; a cancelled picker leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_DEPARTMENT_REQUEST_CODE) {
                // The department picker returns the chosen job as a tag and the department
                // position as a string. The job list is replaced by that single tag.
                TagInfo tag = (TagInfo) data.getSerializableExtra("INTENT_SINGLE_DATA_RESULT");
                ArrayList<TagInfo> taglist = new ArrayList<TagInfo>();
                taglist.add(tag);
                userResponse.JobList = taglist;
                itemsDepartment = getResources().getStringArray(R.array.new_department);
                guidsDepartment = getResources().getStringArray(R.array.new_department_guid);
                Department_index = data.getStringExtra("INTENT_SINGLE_DATA_RESULT_ONE");
                TagInfo taginfo = new TagInfo();
                // The same parsed index is used in both arrays, so new_department and
                // new_department_guid must line up entry for entry. The name goes in TagName for
                // Chinese and TagEnglishName otherwise.
                taginfo.TagGUID = guidsDepartment[Integer.parseInt(Department_index)];
                if (AppConfig.isCN()) {
                    taginfo.TagName = itemsDepartment[Integer.parseInt(Department_index)];
                } else {
                    taginfo.TagEnglishName = itemsDepartment[Integer.parseInt(Department_index)];
                }
                ArrayList<TagInfo> department = new ArrayList<TagInfo>();
                department.add(taginfo);
                userResponse.DepartmentList = department;
                exhibitor_apply_department_tv.setText(TagInfo.toNameList(userResponse.DepartmentList) + "-" + TagInfo.toNameList(userResponse.JobList));
            }

            // The phone code picker returns the code without "+", so it is added for display.
            if(requestCode ==2000){
                String code = data.getStringExtra("RESULT");
                exhibitor_apply_phone_area_tv.setText("+" + code);
            }

            // The area picker returns a full multi-select list, which replaces the old one.
            if(requestCode== 187){
                userResponse.AreaList = (ArrayList<TagInfo>) data.getSerializableExtra("INTENT_MULTIPLE_DATA_RESULT");
                exhibitor_apply_area_tv.setText(TagInfo.toNameList(userResponse.AreaList));
            }

            // The industry picker returns comma-separated names and GUIDs as parallel strings; for
            // example "A,B" with "g1,g2" gives two tags. A name whose position has no GUID is not
            // added to the list, but it still appears in the displayed text set above.
            if(requestCode == 188){
                String industry_tagnamelist = data.getStringExtra("tagname");
                exhibitor_apply_industry.setText(industry_tagnamelist);

                String[] tagnames = industry_tagnamelist.split(",");
                String tagguidlist = data.getStringExtra("tagguid");
                String[] tagguids = tagguidlist.split(",");

                ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();

                for (int i = 0; i < tagnames.length; i++) {
                    TagInfo tagInfo = new TagInfo();
                    if (AppConfig.isCN()) {
                        tagInfo.TagName = tagnames[i];
                    } else {
                        tagInfo.TagEnglishName = tagnames[i];
                    }
                    if (i < tagguids.length) {
                        tagInfo.TagGUID = tagguids[i];
                        tagInfos.add(tagInfo);
                    }
                }
                userResponse.ProductList = tagInfos;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each picker gets the current selection so it can open with it; results come back to
        // onActivityResult under the matching request code.
        switch (v.getId()) {
            case R.id.exhibitor_apply_phone_area_tv:
                ViewUtils.startActivityForResult(this, PhoneCountryCodeActivity.getIntent(this), 2000);
                break;
            case R.id.exhibitor_apply_department_tv:
                ViewUtils.startActivityForResult(this, SelectSingleTagActivity.getIntent(this,false,userResponse.DepartmentList), SELECT_DEPARTMENT_REQUEST_CODE);
                break;
            case R.id.exhibitor_apply_industry:
                ViewUtils.startActivityForResult(this, SelectProductActivity.getIntent(this,userResponse.ProductList,""), 188);
                break;
            case R.id.exhibitor_apply_area_tv:
                ViewUtils.startActivityForResult(this, SelectNativeTagActivity.getIntent(this,getString(R.string.select_tag_area),true, NativeTagType.Area,userResponse.AreaList), 187);
                break;
            case R.id.exhibitor_apply_commit_bt:
                doSetUserInfo();
                break;
        }
    }

    /*
    * 提交数据
    * */
    private void doSetUserInfo() {
        // Checks run in this order and only the first failure is shown. The name and mobile checks
        // trim the text; the empty checks for email and company do not.
        if (StringUtils.isEmpty(exhibitor_apply_name_et.getText().toString().trim())) {
            showToast(this, getStringText(R.string.edit_name_not_null));

        } else if (StringUtils.isEmpty(exhibitor_apply_email_et.getText().toString())) {
            showToast(this, getStringText(R.string.err_email_empty));

        } else if (!StringUtils.isEmailValid(exhibitor_apply_email_et.getText().toString())) {
            showToast(this, getStringText(R.string.err_eamil_format_valid));

        } else if (StringUtils.isEmpty(exhibitor_apply_mobile_et.getText().toString())) {
            showToast(this, getStringText(R.string.err_phone_empty));

        } else if (!StringUtils.isNumeric(exhibitor_apply_mobile_et.getText().toString().trim())) {
            showToast(this, getStringText(R.string.err_phone_format));

        } else if (StringUtils.isEmpty(exhibitor_apply_companyname_tv.getText().toString())) {
            showToast(this, getStringText(R.string.edit_companyname_not_null));

        }  else if (StringUtils.isEmpty(TagInfo.toNameList(userResponse.JobList))) {
            showToast(this, getStringText(R.string.edit_department_not_null));

        } else if (StringUtils.isEmpty(TagInfo.toNameList(userResponse.ProductList)) || TagInfo.toNameList(userResponse.ProductList).equals(",")) {
            showToast(this, getStringText(R.string.edit_industry_not_null));

        } else if (StringUtils.isEmpty(TagInfo.toNameList(userResponse.AreaList))) {
            showToast(this, getStringText(R.string.edit_area_not_null));
        } else {

            // Spaces are removed from each value. Mobile is the area code digits followed by the
            // number; for example "+86" and "138 0000" give "861380000".
            userResponse.Email = exhibitor_apply_email_et.getText().toString().trim().replace(" ", "");
            userResponse.Mobile = exhibitor_apply_phone_area_tv.getText().toString().replace("+", "") + exhibitor_apply_mobile_et.getText().toString().trim().replace(" ", "");
            userResponse.UserName = exhibitor_apply_name_et.getText().toString().trim().replace(" ", "");
            setUserInfo();
        }
    }

    /**
     * @Purpose 提交展商申请
     */
    private void setUserInfo() {
        // The loading dialog stays up until onTaskFinished removes it.
        showLoadingDialog();
        ParamsType paramsType = new ParamsType();
        paramsType.setHttpUrl("fairs/exhibitionintention.aspx");
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setMap(getMapData());
        // Task id 110 is how onTaskFinished recognises the reply to this request.
        runBaseTask(paramsType, 110, this);
    }

    /**
     * Builds the request parameters. The list fields are the joined names from toNameList with
     * spaces removed; company comes straight from the text view, not from userResponse.
     */
    public Map<String, String> getMapData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", userResponse.Email);
        map.put("eid", expoid);
        map.put("phone", userResponse.Mobile);
        map.put("uname", userResponse.UserName);
        map.put("company", exhibitor_apply_companyname_tv.getText().toString().replace(" ", "").trim());
        map.put("job", TagInfo.toNameList(userResponse.JobList).trim().replace(" ", ""));
        map.put("department", TagInfo.toNameList(userResponse.DepartmentList).trim().replace(" ", ""));
        map.put("add", TagInfo.toNameList(userResponse.AreaList).trim().replace(" ", ""));
        map.put("industry", TagInfo.toNameList(userResponse.ProductList).trim().replace(" ", ""));
        return map;
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {
        super.onTaskFinished(object, taskID);
        // The dialog is removed before the task id is checked, so it closes for any finished task.
        removeLoadingDialog();
        switch (taskID) {
            case 110: //展商申请
                ErrorResponse ER = new ErrorResponse();
                // ErrorResponse parses the raw reply; no error means the form panel is swapped for
                // the success panel.
                if (!ER.IsError(object.toString())) {
                    exhibitor_apply_edit_rl.setVisibility(View.GONE);
                    exhibitor_apply_success_rl.setVisibility(View.VISIBLE);

                    String hintstart = getString(R.string.exhibitor_apply_success_hint2);
                    String hintend = getString(R.string.exhibitor_apply_success_hint3);

                    // The first string is drawn black and the second red. For example, a
                    // 10-character start and a 5-character end make 0–10 black and 10–15 red.
                    ForegroundColorSpan span = new ForegroundColorSpan(this.getResources().getColor(R.color.frame_red));
                    ForegroundColorSpan span1 = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
                    String hint2 = hintstart + hintend;
                    SpannableStringBuilder msp = new SpannableStringBuilder(hint2);
                    msp.setSpan(span1, 0, hintstart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(span, hintstart.length(), hint2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    exhibitor_apply_success_hint.setText(msp);
                }else{
                    // The error code from the parsed reply is turned into a message by
                    // getErrorStrOne.
                    showToast(this,getErrorStrOne(ER.getErrCode()));
                }
                break;
        }  
    }
    
    /**
     * An empty code becomes 0. Any other code must be numeric, since Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    private String getErrorStrOne(String ErrorString){
        String str;
        int errorcode;
        if (ErrorString.equals("")) {
            errorcode = 0;
        } else {
            errorcode = Integer.parseInt(ErrorString);
        }

        // 判断 common中是否有errorcode
        if (GetErrorStringByCode.showErrorString(this, errorcode) != null) {
            str = GetErrorStringByCode.showErrorString(this, errorcode);
        } else {
            switch (errorcode) {
                //电话号码 匹配错误
                case -9:
                    str = getString(R.string.err_phone_format) ;
                    break;
                case -8: // 请填写姓名
                    str = getString(R.string.common_username_not_correct);
                    break;
                case -7: // 邮箱 匹配错误
                    str = getString(R.string.email_format_is_incorrect);
                    break;
                case -6: // 请填写所在行业
                    str = getString(R.string.common_companyindustry_not_correct);
                    break;
                case -5: // 请填写地区
                    str = getString(R.string.common_companyadd_not_correct);
                    break;
                case -4: // 请填写部门
                    str = getString(R.string.edit_department_not_null);
                    break;

                // Any code not known to the shared lookup or listed here gets the socket error
                // message.
                default:
                    str = getString(R.string.error_socket_error);
                    break;
            }
        }
        
        return str;
    }
}

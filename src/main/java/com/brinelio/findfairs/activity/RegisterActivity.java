/*
 * Runs the account sign-up screen. It collects name, email, phone with country code, company
 * names, department and job, industry, and area. Company names come from a dialog and the other
 * choices from picker activities, and all of them build up in the shared userResponse object.
 * Submitting runs checkData, then doRegister, then getData, which posts the form as task 5. On
 * success, onTaskFinished saves the login state, requests the profile as task 2, then caches it,
 * registers push alias and tags, and opens the main screen.
 */
package com.brinelio.findfairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.AutoTextAdapter;
import com.brinelio.findfairs.analysis.SearchTagResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.analysis.ResultResponse;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.EditProfileDialog;
import com.brinelio.findfairs.utils.FileServer;
import com.brinelio.findfairs.utils.NativeTagType;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.Encrypt;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.ToolUtil;

/**
 * Acts as the push SDK's alias/tag callback and as the company dialog's save listener, so both
 * report back to this activity.
 */
public class RegisterActivity extends BaseActivity implements TagAliasCallback, EditProfileDialog.OnSaveProfile {
    public static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText et_phone, et_email, et_pwd1, et_pwd2, et_name;
    private TextView rg_companyname, rg_department, rg_industry, rg_company_area, login_pohne_area_code;
    /**
     * Holds the comma-separated industry names returned by the product picker; they are shown as
     * typed and also sent as industrycategory.
     */
    private String industry_tagnamelist, phone;
    private Button rg_check;
    private CheckBox rg_cb;
    /**
     * Parallel resource arrays loaded on each department result; the same returned index picks the
     * GUID from one and the display name from the other.
     */
    private String itemsDepartment[], guidsDepartment[];
    /**
     * The email-suggestion list; the adapter holds this same instance, so the clear and add calls
     * in the text watcher are exactly what the list shows.
     */
    private ArrayList<SearchTagResponse> data = new ArrayList<>();
    private String emailArray[];
    private ListView rg_email_lv;
    private AutoTextAdapter adapter;
    /**
     * Gathers every picker and dialog result. It is passed back to the pickers as the current
     * selection and read by getData when building the request.
     */
    public UserResponse userResponse = new UserResponse();
    /**
     * Set when the request is built, so that on success the stored email is the one actually
     * submitted rather than whatever the field holds later.
     */
    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register);
        setTitle(getString(R.string.registered));
        showLeftButton(R.drawable.common_back);
        showRightButton(R.drawable.common_red_box);
        showRightTextview(R.string.login);
        initViews();

    }

    @Override
    public void doRightButtonAction(View view) {
        super.doRightButtonAction(view);
        // Opens the login screen on top of this one without finishing it, so Back returns here.
        ViewUtils.startActivity(this, LoginActivity.getIntent(RegisterActivity.this));

    }

    @Override
    public void doLeftButtonAction(View view) {
        super.doLeftButtonAction(view);
        finish();

    }

    @Override
    protected void initViews() {
        et_phone = (EditText) findViewById(R.id.rg_phone);
        et_email = (EditText) findViewById(R.id.rg_email);
        rg_companyname = (TextView) findViewById(R.id.rg_companyname);
        rg_department = (TextView) findViewById(R.id.rg_department);
        rg_industry = (TextView) findViewById(R.id.rg_industry);
        rg_company_area = (TextView) findViewById(R.id.rg_company_area);
        et_pwd1 = (EditText) findViewById(R.id.rg_password);
        et_pwd2 = (EditText) findViewById(R.id.rg_r_password);
        login_pohne_area_code = (TextView) findViewById(R.id.login_pohne_area_code);

        rg_email_lv = (ListView) findViewById(R.id.rg_email_lv);
        // Domain suffixes appended to the typed text to build suggestions.
        emailArray = getResources().getStringArray(R.array.common_emails);
        adapter = new AutoTextAdapter();
        adapter.setData(data);
        rg_email_lv.setAdapter(adapter);
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared first on every edit, so suggestions from earlier text never linger, even
                // in the early-return branches.
                data.clear();
                String s = editable.toString();
                // Typing "@" ends suggestions. For example, "anna" lists "anna" followed by each
                // suffix, while "anna@" hides the list.
                if (s.contains("@")) {
                    adapter.notifyDataSetChanged();
                    rg_email_lv.setVisibility(View.GONE);
                    return;
                } else if (StringUtils.isEmpty(s)) {
                    rg_email_lv.setVisibility(View.GONE);
                    return;
                } else {
                    rg_email_lv.setVisibility(View.VISIBLE);
                }
                for (String domain : emailArray) {
                    SearchTagResponse searchTagResponse = new SearchTagResponse();
                    searchTagResponse.Name = s + domain;
                    data.add(searchTagResponse);
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        });

        rg_email_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the same list the adapter displays, so the picked row's
                // Name becomes the field text. Setting that text fires the watcher, which sees "@"
                // if the suffix contains it and hides the list.
                et_email.setText(data.get(i).Name);
                rg_email_lv.setVisibility(View.GONE);
            }
        });

        // Each of these clicks reaches onClick below and is told apart by view ID.
        login_pohne_area_code.setOnClickListener(this);
        rg_companyname.setOnClickListener(this);
        rg_department.setOnClickListener(this);
        rg_industry.setOnClickListener(this);
        rg_company_area.setOnClickListener(this);

        rg_cb = (CheckBox) findViewById(R.id.cb_i_agree);
        rg_check = (Button) findViewById(R.id.rg_check);
        rg_check.setOnClickListener(this);
        findViewById(R.id.tv_cause).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.rg_user);
        adapter.setData(data);
    }

    /**
     * Request codes 1, 188, 2000 and 187 started here must match the branches in onActivityResult.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_pohne_area_code:
                ViewUtils.startActivityForResult(this, PhoneCountryCodeActivity.getIntent(this), 1);
                break;
            case R.id.rg_companyname:
                // The dialog edits the company names and reports back through onSaveData.
                EditProfileDialog dialog = new EditProfileDialog(RegisterActivity.this, R.style.dialog, userResponse, "company");
                dialog.setOnSaveProfile(RegisterActivity.this);
                dialog.show();
                break;
            case R.id.rg_department:
                ViewUtils.startActivityForResult(this, SelectSingleTagActivity.getIntent(this, false, userResponse.DepartmentList), 188);
                break;
            case R.id.rg_industry:
                ViewUtils.startActivityForResult(this, SelectProductActivity.getIntent(this, userResponse.ProductList, ""), 2000);
                break;
            case R.id.rg_company_area:
                ViewUtils.startActivityForResult(this, SelectNativeTagActivity.getIntent(this, getString(R.string.select_tag_area), true, NativeTagType.Area, userResponse.AreaList), 187);
                break;
            case R.id.tv_cause:
                ViewUtils.startActivity(RegisterActivity.this, ClauseActivity.getIntent(RegisterActivity.this, "ubai"));
                break;
            case R.id.rg_check:
                // checkData covers empty fields and formats; doRegister then checks the agreement
                // box and the passwords before anything is sent.
                if (checkData())
                    doRegister();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no RESULT_OK, so the earlier selection and label stay as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // The department picker returns two things: a tag, which becomes JobList, and an
                // index string into the department resource arrays. For example, "2" gives
                // guidsDepartment[2] and itemsDepartment[2]. The name is stored as TagName for
                // Chinese and as TagEnglishName otherwise.
                TagInfo tagInfo = (TagInfo) data.getSerializableExtra("INTENT_SINGLE_DATA_RESULT");
                ArrayList<TagInfo> list = new ArrayList<TagInfo>();
                list.add(tagInfo);
                userResponse.JobList = list;
                itemsDepartment = getResources().getStringArray(R.array.new_department);
                guidsDepartment = getResources().getStringArray(R.array.new_department_guid);
                String Department_index = data.getStringExtra("INTENT_SINGLE_DATA_RESULT_ONE");
                TagInfo taginfo = new TagInfo();
                taginfo.TagGUID = guidsDepartment[Integer.parseInt(Department_index)];
                if (AppConfig.isCN())
                    taginfo.TagName = itemsDepartment[Integer.parseInt(Department_index)];
                else
                    taginfo.TagEnglishName = itemsDepartment[Integer.parseInt(Department_index)];
                ArrayList<TagInfo> list1 = new ArrayList<TagInfo>();
                list1.add(taginfo);
                userResponse.DepartmentList = list1;
                // Shows the selection as "department-job", built from the name lists of the two
                // one-item lists.
                rg_department.setText(TagInfo.toNameList(userResponse.DepartmentList) + "-" + TagInfo.toNameList(userResponse.JobList));
            }
            if (requestCode == 187) {
                // Replaces the area list wholesale with the picker's multi-select result.
                userResponse.AreaList = (ArrayList<TagInfo>) data.getSerializableExtra("INTENT_MULTIPLE_DATA_RESULT");
                rg_company_area.setText(TagInfo.toNameList(userResponse.AreaList));
            }
            if (requestCode == 2000) {
                industry_tagnamelist = data.getStringExtra("tagname");
                rg_industry.setText(industry_tagnamelist);
                // Names and GUIDs are split on commas and paired by position, and a name without a
                // matching GUID is dropped. For example, names "A,B,C" with GUIDs "g1,g2" give two
                // tags, A/g1 and B/g2.
                String names[] = industry_tagnamelist.split(",");
                String guids[] = data.getStringExtra("tagguid").split(",");
                ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
                for (int i = 0; i < names.length; i++) {
                    TagInfo t = new TagInfo();
                    if (AppConfig.isCN())
                        t.TagName = names[i];
                    else
                        t.TagEnglishName = names[i];
                    if (i < guids.length) {
                        t.TagGUID = guids[i];
                        tags.add(t);
                    }
                }
                userResponse.ProductList = (tags);
            }
            if (requestCode == 1) {
                String code = data.getStringExtra("RESULT");
                // Shown with a leading "+"; getData strips that first character with substring(1).
                login_pohne_area_code.setText("+" + code);
            }

        }
    }


    private void doRegister() {
        // Checks run in order: agreement, then password match, then length. A mismatch clears both
        // password fields so the user types them again.
        if (!rg_cb.isChecked()) {
            showToast(RegisterActivity.this, R.string.conditions_agreed_terms_to_continue_registration);
        } else if (!et_pwd1.getText().toString().equals(et_pwd2.getText().toString())) {
            et_pwd1.setText("");
            et_pwd2.setText("");
            showToast(RegisterActivity.this, R.string.password_confirmation_does_not_match);
        } else if (ToolUtil.checkLength(et_pwd1, 6, 15, getString(R.string.tickets_signup_pwd_from_0_to_20))
                && ToolUtil.checkLength(et_pwd2, 6, 15, getString(R.string.tickets_signup_pwd_from_0_to_20))) {
            getData();
        }
    }

    private void getData() {
        email = et_email.getText().toString();
        // The loading dialog stays up until onTaskFinished removes it.
        showLoadingDialog(getStringText(R.string.register_registering));
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("POST");
        paramsType.setHttpUrl("account/register.aspx");
        Map<String, String> params1 = new HashMap<>();
        params1.put("name", et_name.getText().toString().trim().replace(" ", ""));
        params1.put("email", email);
        // Sends the code without "+", a space, then the number with spaces removed. For example,
        // "+86" and "138 0000 0000" become "86 13800000000".
        params1.put("mobile", login_pohne_area_code.getText().toString().substring(1) + " " + et_phone.getText().toString().trim().replace(" ", ""));
        // Spaces are removed from the company names before sending, the same way they are stripped
        // for display in onSaveData.
        params1.put("company", userResponse.CompanyName.trim().replace(" ", ""));
        params1.put("englishcompany", userResponse.CompanyEnglishName.trim().replace(" ", ""));
        params1.put("culture", AppConfig.CULTURE);
        // Both the password and its confirmation are passed through the same Encrypt.Encryption
        // call, so the server receives two matching encrypted values.
        params1.put("pwd", Encrypt.Encryption(et_pwd1.getText().toString()));
        params1.put("cpwd", Encrypt.Encryption(et_pwd2.getText().toString()));
        params1.put("areacategory", TagInfo.toGUIDList(userResponse.AreaList));
        params1.put("industrycategory", industry_tagnamelist.trim().replace(" ", ""));
        params1.put("department", TagInfo.toGUIDList(userResponse.DepartmentList));
        params1.put("jobcategory", TagInfo.toGUIDList(userResponse.JobList));
        // Fixed flag sent with every registration from this screen.
        params1.put("isgyz", "false");
        paramsType.setMap(params1);
        // Task ID 5 sends the response to the registration branch of onTaskFinished.
        runBaseTask(paramsType, 5, this);
    }

    /**
     * The first failing check shows its toast and returns false, so emptiness is reported before
     * format. Department, industry and area are checked through their labels, which only the
     * picker results in onActivityResult set.
     */
    private boolean checkData() {
        boolean flag = false;
        if (StringUtils.isEmpty(et_name.getText().toString().trim().replace(" ", ""))) {
            showToast(RegisterActivity.this, getString(R.string.edit_name_not_null));
        } else if (StringUtils.isEmpty(et_email.getText().toString().replace(" ", ""))) {
            showToast(RegisterActivity.this, getString(R.string.err_email_empty));
        } else if (StringUtils.isEmpty(et_phone.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.err_phone_empty));
        } else if (StringUtils.isEmpty(userResponse.CompanyName)) {
            showToast(RegisterActivity.this, getString(R.string.common_companyname_not_null));
        } else if (StringUtils.isEmpty(rg_department.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.edit_department_not_null));
        } else if (StringUtils.isEmpty(rg_industry.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.edit_industry_not_null));
        } else if (StringUtils.isEmpty(rg_company_area.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.edit_area_not_null));
        } else if (StringUtils.isEmpty(et_pwd1.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.err_password_empty));
        } else if (StringUtils.isEmpty(et_pwd2.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.err_password_empty));
        } else if (!StringUtils.isEmailValid(et_email.getText().toString())) {
            showToast(RegisterActivity.this, getString(R.string.err_eamil_format_valid));
        } else if (!StringUtils.isNumeric(et_phone.getText().toString().trim().replace(" ", ""))) {
            showToast(this, getString(R.string.err_phone_format));
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onTaskFinished(Object pObject, int pTaskID) {
        super.onTaskFinished(pObject, pTaskID);
        // Removed for every task result, whichever request finished.
        removeLoadingDialog();
        String result = pObject.toString();
        UserResponse response1 = null;
        switch (pTaskID) {
            case 5:
                // On success, the result message carries the new user ID. It is saved, used to
                // fetch the profile as task 2, and the login broadcast tells other listeners the
                // user is now signed in.
                ResultResponse resultResponse = ResultResponse.getObjectFromJson(result);
                if (!resultResponse.HasError()) {
                    showToast(RegisterActivity.this, R.string.register_success);
                    PreferenceUtils.savePreference(this, "email", email);
                    MobclickAgent.onEvent(this, "001");
                    UserInfo.saveloginState(RegisterActivity.this, true);
                    UserInfo.setUserID(RegisterActivity.this, resultResponse.getResultMsg());
                    getUserInfo(resultResponse.getResultMsg());
                    sendBroadcast(new Intent("com.brinelio.findfairs.userlogin"));
                } else {
                    // On failure, the server error code is turned into a readable message by
                    // getErrorStr.
                    showToast(RegisterActivity.this, getErrorStr(resultResponse.getErrCode()));
                }
                break;
            case 2:
                // Task 2 is the profile fetch started by getUserInfo.
                response1 = UserResponse.getObjectFromJson(result);
                if (!response1.HasError()) {
                    // A successful profile fetch clears the app cache directory first, so cached
                    // data does not carry over, then saves the profile to the config and to
                    // offline storage.
                    FileServer fileServer = new FileServer(RegisterActivity.this);
                    File cacheFile = new File(MyApplication.getAppCacheDir());
                    fileServer.deleteAllFiles(cacheFile);
                    UserInfo.setUserInfoConfig(RegisterActivity.this, response1);
                    OfflineStorage.saveSimpleOfflineData(response1, "USER_RESPONSE");
                    // The user ID becomes the push alias. Push tags are set only when a stored
                    // expo ID or trade value exists.
                    JPushInterface.setAlias(getApplicationContext(), response1.UserID, this);
                    if (!StringUtils.isEmpty(UserInfo.getJPushExpoId(this)) || !StringUtils.isEmpty(UserInfo.getJPushTrade(this)))
                        JPushInterface.setTags(getApplicationContext(), response1.getStringTag(response1, UserInfo.getJPushExpoId(this), UserInfo.getJPushTrade(this)), this);
                }
                // Runs whether or not the profile fetch succeeded, so registration always ends on
                // the main screen.
                ViewUtils.startActivity(this, MainActivity.getIntent(RegisterActivity.this));
                ViewUtils.finish(this);
                break;
        }
    }


    /**
     * Results of setting the push alias and tags are ignored.
     */
    public void gotResult(int i, String s, Set<String> set) {

    }


    /**
     * Sends a GET request as task 2 for the newly registered user's profile.
     */
    private void getUserInfo(String userID) {
        ParamsType paramsType = new ParamsType();
        paramsType.setApiLevel(4);
        paramsType.setHttpMethod("GET");
        paramsType.setHttpUrl("account/getuser.aspx");
        Map<String, String> params = new HashMap<String, String>();
        params.put("culture", AppConfig.CULTURE);
        params.put("uid", "" + userID);
        paramsType.setMap(params);
        runBaseTask(paramsType, 2, this);
    }

    /**
     * An empty code is treated as 0. The shared GetErrorStringByCode lookup is tried first, and
     * only when it returns null does the local table apply. Codes -5 and -7 share one message, and
     * any other code falls back to the socket error text.
     */
    private String getErrorStr(String errorStr) {
        int errorCode = 0;
        if (errorStr.equals(""))
            errorCode = 0;
        else
            errorCode = Integer.parseInt(errorStr);
        String str = null;
        // The shared lookup runs twice with the same arguments: once to test for null, once to
        // read the value.
        if (GetErrorStringByCode.showErrorString(RegisterActivity.this, errorCode) != null)
            str = GetErrorStringByCode.showErrorString(RegisterActivity.this, errorCode);
        else
            switch (errorCode) {
                case -1:
                    str = getResources().getString(R.string.err_eamil_format_valid);
                    break;
                case -2:
                    str = getResources().getString(R.string.err_password_empty);
                    break;
                case -4:
                    str = getResources().getString(R.string.err_eamil_twice);
                    break;
                case -5:
                    str = getResources().getString(R.string.mobile_already_bound);
                    break;
                case -6:
                    str = getResources().getString(R.string.rg_name_not_null_and_size_not_more_than_20);
                    break;
                case -7:
                    str = getResources().getString(R.string.mobile_already_bound);
                    break;
                default:
                    str = getString(R.string.error_socket_error);
                    break;
            }
        return str;
    }


    @Override
    public void onSaveData(String type, UserResponse mUserResponse) {
        userResponse.CompanyEnglishName = mUserResponse.CompanyEnglishName;
        userResponse.CompanyName = mUserResponse.CompanyName;
        if (StringUtils.isEmpty(userResponse.CompanyEnglishName) && StringUtils.isEmpty(userResponse.CompanyName)) {
            rg_companyname.setText("");
            return;
        } else if (!StringUtils.isEmpty(userResponse.CompanyEnglishName) && !StringUtils.isEmpty(userResponse.CompanyName)) {
            rg_companyname.setText(userResponse.CompanyName.trim().replace(" ", "") + "\n" + userResponse.CompanyEnglishName.trim().replace(" ", ""));
            return;
        } else if (!StringUtils.isEmpty(userResponse.CompanyName)) {
            rg_companyname.setText(userResponse.CompanyName.trim().replace(" ", ""));
            return;
        }
        rg_companyname.setText(userResponse.CompanyEnglishName.trim().replace(" ", ""));

    }
}

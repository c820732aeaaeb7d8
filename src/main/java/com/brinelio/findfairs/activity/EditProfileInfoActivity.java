/*
 * Lets a signed-in user edit their profile, working on one UserResponse passed in as an intent
 * extra. initViews fills the fields from that object and wires click handlers. Taps open picker
 * screens or a company dialog, and their results come back through onActivityResult or onSaveData,
 * which write into the same userResponse. The commit button validates the text fields, copies them
 * into userResponse, and sends a GET request built by getMapData as task 16. onTaskFinished then
 * either finishes with a result or shows a message mapped from the server error code.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.brinelio.findfairs.dialog.EditProfileDialog;
import com.brinelio.findfairs.utils.NativeTagType;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;

/**
 * 编辑用户信息
 */
public class EditProfileInfoActivity extends BaseActivity implements EditProfileDialog.OnSaveProfile {


	/**
	 * Extra key shared by getIntent and initViews; both must use the same key or the profile
	 * arrives as null.
	 */
	private static final String INTENT_USER_RESPONSE = "user_response";
	/**
	 * Request codes are 1000, 1001 and 1002; the department one, 1002, must stay distinct from the
	 * literal codes 2000, 188 and 187 used below.
	 */
	private int SELECT_ROLE_REQUEST_CODE = 1000;
	private int SELECT_JOB_REQUEST_CODE = SELECT_ROLE_REQUEST_CODE + 1;
	private int SELECT_DEPARTMENT_REQUEST_CODE = SELECT_JOB_REQUEST_CODE + 1;
	
	private TextView userinfo_pohne_area_code_tv, userinfo_edit_area,userinfo_edit_department,
	userinfo_edit_companyname,userinfo_edit_industry;
	private EditText userinfo_mobile_tv,userinfo_email_edit,userinfo_name_edit;
	private Button userinfo_commit_btn;
	/**
	 * The single mutable model for this screen: every picker result and text edit is written here,
	 * and getMapData reads only from it.
	 */
	private UserResponse userResponse = null;
	/** 用户部门*/
	private String[] itemsDepartment,guidsDepartment;
	
	/**
	 * 部门代码
	 */
	private String Department_index = "";
	
	/**
	 * Shows email address suggestions under the email field while the user types.
	 */
	private ListView edit_profile_email_lv;
	
	/**
	 * Each entry is appended to the typed text to form one suggestion row.
	 */
	private String[] emailArray;
	private AutoTextAdapter adapter;
	/**
	 * Shared by the text watcher, the adapter and the item click handler, so a clicked position
	 * indexes straight into this list.
	 */
	private ArrayList<SearchTagResponse> data = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_info);

		setTitle(getString(R.string.change_me_info));
		showLeftButton(R.drawable.common_back);
		initViews();
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(EditProfileInfoActivity.this);
	}
	

	@Override
	protected void initViews() {
		//获得intent中UserResponse
		userResponse = (UserResponse) getIntent().getSerializableExtra(
				INTENT_USER_RESPONSE);
		
		//获得显示的用户名
		userinfo_name_edit = findViewById(R.id.userinfo_name_edit);
		// Precondition: the activity must be started through getIntent with a profile, otherwise
		// userResponse is null and this dereference throws.
		userinfo_name_edit.setText(userResponse.UserName);
		
		//获得显示用户邮箱
		userinfo_email_edit = findViewById(R.id.userinfo_email_edit);
		userinfo_email_edit.setText(userResponse.Email);
		
		//获得显示用户的区号
		userinfo_pohne_area_code_tv = (TextView) findViewById(R.id.userinfo_pohne_area_code_tv);
		userinfo_pohne_area_code_tv.setOnClickListener(this);
		
		//如果没有则默认设置为86 否则+区号
		if(!StringUtils.isEmpty(userResponse.RegionalCoding)){
			userinfo_pohne_area_code_tv.setText("+" + userResponse.RegionalCoding);
		}else{
			userinfo_pohne_area_code_tv.setText("+86");
		}
		
		
		//获得显示的手机号码
		userinfo_mobile_tv = (EditText) findViewById(R.id.userinfo_mobile_tv);
		userinfo_mobile_tv.setText(userResponse.Mobile);
		
		
		//编辑公司名称的
		userinfo_edit_companyname = (TextView) findViewById(R.id.userinfo_edit_companyname);
		// Must run after the TextView is looked up, because showCompanyName writes into it.
		showCompanyName(userResponse.CompanyName, userResponse.CompanyEnglishName);
		//编辑公司名称建立监听
		userinfo_edit_companyname.setOnClickListener(this);
		
		
		userinfo_edit_department = (TextView) findViewById(R.id.userinfo_edit_department);
		 if(!TagInfo.toNameList(userResponse.DepartmentList).equals(",")&&TagInfo.toNameList(userResponse.DepartmentList)!=null){
			 // Shows departments and jobs joined by a dash, for example "Sales" and "Manager"
			 // display as "Sales-Manager".
			 userinfo_edit_department.setText(TagInfo.toNameList(userResponse.DepartmentList)+"-"+TagInfo.toNameList(userResponse.JobList));
		 }
		 
		 
		userinfo_edit_industry = (TextView) findViewById(R.id.userinfo_edit_industry);
		userinfo_edit_industry.setOnClickListener(this);
		
		if(!TagInfo.toNameList(userResponse.ProductList).equals(",") && TagInfo.toNameList(userResponse.ProductList) != null ){
			userinfo_edit_industry.setText(TagInfo.toNameList(userResponse.ProductList));
		}
		
		
		
        
       userinfo_edit_area = (TextView) findViewById(R.id.userinfo_edit_area);
       userinfo_edit_area.setOnClickListener(this);
       
       if( !TagInfo.toNameList(userResponse.AreaList).equals(",") && TagInfo.toNameList(userResponse.AreaList) != null ){
    	   userinfo_edit_area.setText(TagInfo.toNameList(userResponse.AreaList));
       }
       
       
       //设置userinfo_edit_area前面多‘,’号处理
       if(TagInfo.toNameList(userResponse.AreaList).startsWith(",") ){
    	   userinfo_edit_area.setText(TagInfo.toNameList(userResponse.AreaList).substring(1,TagInfo.toNameList(userResponse.AreaList).length()));
       }
       
       userinfo_edit_department.setOnClickListener(this);
        
       userinfo_commit_btn = (Button) findViewById(R.id.userinfo_commit_btn);
       
       edit_profile_email_lv = (ListView) findViewById(R.id.edit_profile_email_lv);
       emailArray = getResources().getStringArray(R.array.common_emails);
       
       adapter = new AutoTextAdapter();
   	   // The adapter gets the same list instance, so later clears and adds show up after
   	   // notifyDataSetChanged.
   	   adapter.setData(data);
   	   edit_profile_email_lv.setAdapter(adapter);
       
   	   userinfo_email_edit.addTextChangedListener(new TextWatcher() {
   		
   		@Override
   		public void onTextChanged(CharSequence text, int start, int before, int count) {
   		}
   		
   		@Override
   		public void beforeTextChanged(CharSequence text, int start, int count,
   				int after) {
   		}
   		
   		@Override
   		public void afterTextChanged(Editable editable) {
   			// Cleared on every edit so suggestions never mix text typed earlier with text typed
   			// now.
   			data.clear();
   			String str = editable.toString();
   			// Once an "@" is typed the user is writing the domain, so the list is hidden; notify
   			// first because data was just emptied.
   			if(str.contains("@")){
   				adapter.notifyDataSetChanged();
   				edit_profile_email_lv.setVisibility(View.GONE);
   			}else if(StringUtils.isEmpty(str)){
   				edit_profile_email_lv.setVisibility(View.GONE);
   			}else{
   				edit_profile_email_lv.setVisibility(View.VISIBLE);
       			// With n suffixes, typing "anna" produces n rows, each "anna" followed by one
       			// suffix, in array order.
       			for (String string : emailArray) {
   					SearchTagResponse searchTagResponse = new SearchTagResponse();
   					searchTagResponse.Name = str + string;
   					data.add(searchTagResponse);
   				}
       			adapter.setData(data);
       			adapter.notifyDataSetChanged();
   			}
   		}
   	});
   	   
   	   edit_profile_email_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		
   		@Override
   		public void onItemClick(AdapterView<?> parent, View view, int position,
   				long id) {
   			// setText fires the watcher synchronously, which rebuilds data for the new text and
   			// may make the list visible again, so hiding it on the next line must come after.
   			userinfo_email_edit.setText(data.get(position).Name);
   			edit_profile_email_lv.setVisibility(View.GONE);
   		}
   	});
   	   
       userinfo_commit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each picker is started with its own request code, and onActivityResult uses that code to
		// tell the results apart.
		switch (v.getId()) {
		case R.id.userinfo_pohne_area_code_tv:
			Intent intent = PhoneCountryCodeActivity.getIntent(this);
			// 2000 is matched in onActivityResult, which reads the chosen code from the "RESULT"
			// extra.
			ViewUtils.startActivityForResult(this, intent, 2000);
			break;
		case R.id.userinfo_edit_companyname:
			// The dialog reports back through onSaveData because this activity registers itself as
			// the listener.
			EditProfileDialog editProfileDialog = new EditProfileDialog(this, R.style.dialog, userResponse,"company");
			editProfileDialog.setOnSaveProfile(this);
			editProfileDialog.show();
			break;
		case R.id.userinfo_edit_department:
			// Passes the current departments; the result returns under
			// SELECT_DEPARTMENT_REQUEST_CODE (1002).
			Intent departmentIntent = SelectSingleTagActivity.getIntent(this,false, userResponse.DepartmentList);
			ViewUtils.startActivityForResult(this, departmentIntent,
					SELECT_DEPARTMENT_REQUEST_CODE);
			break;
		case R.id.userinfo_edit_industry:
			// Result comes back under 188 as comma-separated name and GUID strings.
			Intent ProductNameIntent = SelectProductActivity.getIntent(this, userResponse.ProductList,"");
			ViewUtils.startActivityForResult(this, ProductNameIntent,
					188);
			break;
		case R.id.userinfo_edit_area:
			// Result comes back under 187 as a serialized TagInfo list.
			Intent AreaNameIntent = SelectNativeTagActivity.getIntent(this, getString(R.string.select_tag_area),
					true, NativeTagType.Area, userResponse.AreaList);
			ViewUtils.startActivityForResult(this, AreaNameIntent,
					187);
			break;
		case R.id.userinfo_commit_btn:
			//提交用户信息方法处理
			 doSetUserInfo();
			 break;
		}
		
	}

	/**
	 * Builds the explicit intent callers must use, because initViews needs the profile under
	 * INTENT_USER_RESPONSE.
	 */
	public static Intent getIntent(Context context, UserResponse user) {
		Intent intent = new Intent();
		intent.setClass(context, EditProfileInfoActivity.class);
		intent.putExtra(INTENT_USER_RESPONSE, user);
		return intent;
	}
	
	@Override
	public void onSaveData(String type, UserResponse mUserResponse) {
		// Updates the display and also copies both names into the model so getMapData sends the
		// edited values.
		showCompanyName(
				mUserResponse.CompanyName, mUserResponse.CompanyEnglishName
				);
		userResponse.CompanyName = mUserResponse.CompanyName;
		userResponse.CompanyEnglishName = mUserResponse.CompanyEnglishName;
	}

	private void showCompanyName(String CompanyName, String CompanyEnglishName) {
		
		// Spaces are removed, not only trimmed, so "Big Fair Co" displays as "BigFairCo"; when
		// both names exist, CompanyName is on the first line and the English name on the second.
		if(StringUtils.isEmpty(CompanyEnglishName) && StringUtils.isEmpty(CompanyName)){
			userinfo_edit_companyname.setText("");
		} else if(!StringUtils.isEmpty(CompanyEnglishName) && !StringUtils.isEmpty(CompanyName)){
			userinfo_edit_companyname.setText(CompanyName.trim().replace(" ", "") + "\n" + CompanyEnglishName.trim().replace(" ", ""));
		}else if(!StringUtils.isEmpty(CompanyName)){
			userinfo_edit_companyname.setText(CompanyName.trim().replace(" ", ""));
		} else {
			userinfo_edit_companyname.setText(CompanyEnglishName.trim().replace(" ", ""));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled pickers are ignored; on RESULT_OK each branch assumes data is non-null and
		// carries its extras.
		if (resultCode == RESULT_OK) {
			
			if(requestCode == SELECT_DEPARTMENT_REQUEST_CODE){
				// The picked tag becomes the single-element JobList, while the index extra below
				// chooses the department.
				TagInfo itag = (TagInfo) data.getSerializableExtra("INTENT_SINGLE_DATA_RESULT");
				ArrayList<TagInfo> taglist = new ArrayList<TagInfo>();
				taglist.add(itag);
				userResponse.JobList = taglist;
				itemsDepartment = getResources().getStringArray(R.array.new_department);
				guidsDepartment = getResources().getStringArray(R.array.new_department_guid);
				Department_index= data.getStringExtra("INTENT_SINGLE_DATA_RESULT_ONE");
				TagInfo taginfo = new TagInfo();
				// The index string selects the same slot in two parallel resource arrays, for
				// example "2" takes guidsDepartment[2] and itemsDepartment[2]; a non-numeric index
				// throws NumberFormatException.
				taginfo.TagGUID = guidsDepartment[Integer.parseInt(Department_index)];
				// The name goes into the field for the current language only; the other name field
				// stays null.
				if(AppConfig.isCN()){
					taginfo.TagName = itemsDepartment[Integer.parseInt(Department_index)];
				}else{
					taginfo.TagEnglishName = itemsDepartment[Integer.parseInt(Department_index)];
				}
				ArrayList<TagInfo> department = new ArrayList<TagInfo>();
				department.add(taginfo);
				userResponse.DepartmentList = department;	
				userinfo_edit_department.setText(TagInfo.toNameList(userResponse.DepartmentList)+"-"+TagInfo.toNameList(userResponse.JobList));
			}
			
			
			if(requestCode == 2000){
				String code = data.getStringExtra("RESULT");
				userinfo_pohne_area_code_tv.setText("+" + code);
			}
			if(requestCode == 187){
				// Replaces the whole area list with the picker's selection.
				userResponse.AreaList = (ArrayList<TagInfo>) data.getSerializableExtra("INTENT_MULTIPLE_DATA_RESULT");
				userinfo_edit_area.setText(TagInfo.toNameList(userResponse.AreaList));
			}
			if(requestCode == 188){
				// Names and GUIDs are parallel comma lists; with names "A,B,C" and GUIDs "g1,g2",
				// only A and B become tags, because a tag is added only while i is within the GUID
				// count, yet the label still shows all three names.
				String industry_tagnamelist = data.getStringExtra("tagname");
				userinfo_edit_industry.setText(industry_tagnamelist);
				String[] tagnames = industry_tagnamelist.split(",");
				String tagguidlist = data.getStringExtra("tagguid");
				String[] tagguids = tagguidlist.split(",");
				ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
				for(int i = 0; i < tagnames.length; i++){
					TagInfo tagInfo = new TagInfo();
					if(AppConfig.isCN()){
						tagInfo.TagName = tagnames[i];
					}else{
						tagInfo.TagEnglishName = tagnames[i];
					}
					if(i < tagguids.length){
						tagInfo.TagGUID = tagguids[i];
						tagInfos.add(tagInfo);
					}
				}
				userResponse.ProductList = tagInfos;
			}
		}
	}
	
	
	/**
	 * Sends the profile as a GET to account/setuser.aspx under task id 16, which onTaskFinished
	 * handles with this activity as the callback.
	 */
	private void setUserInfo(){
		ParamsType paramsType = new ParamsType();
		paramsType.setHttpUrl("account/setuser.aspx");
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setMap(getMapData());
		runBaseTask(paramsType, 16, this);
	}
	
	
	//提交修改的用户信息
		private void doSetUserInfo() {		
			// Checks run in the order name, email, phone; the first failure shows a toast and
			// stops before the model is touched.
			String name = userinfo_name_edit.getText().toString().trim();
			String email = userinfo_email_edit.getText().toString();
			String phone = userinfo_mobile_tv.getText().toString().trim();
			
			if (StringUtils.isEmpty(name)) {
				showToast(this, getStringText(R.string.edit_name_not_null));
				return;
			} else if (!StringUtils.isEmailValid(email)) {
				showToast(this, getStringText(R.string.err_eamil_format_valid));
				return;
			} else if (!StringUtils.isNumeric(phone)) {
				showToast(this, getStringText(R.string.err_phone_format));
				return;
			}

			// Stored values have every space removed, not only leading and trailing ones.
			userResponse.Email = userinfo_email_edit.getText().toString().trim().replace(" ", "");
			userResponse.Mobile = userinfo_mobile_tv.getText().toString().trim().replace(" ", "");
			userResponse.UserName = userinfo_name_edit.getText().toString().trim().replace(" ", "");
			
			// The loading dialog is removed in onTaskFinished once the request returns.
			showLoadingDialog();
			setUserInfo();
		}
		

		private Map<String, String> getMapData(){

			// Each value is trimmed and stripped of spaces; company names must be non-null here or
			// trim throws.
			Map<String, String> data = new HashMap<String, String>();
			data.put("uid", UserInfo.getUserID(this));
			data.put("email", userResponse.Email.trim().replace(" ", ""));
			data.put("phone", userResponse.Mobile.trim().replace(" ", ""));
			data.put("name", userResponse.UserName.trim().replace(" ", ""));
			data.put("companyname", userResponse.CompanyName.trim().replace(" ", ""));
			data.put("companyenglishname", userResponse.CompanyEnglishName.trim().replace(" ", ""));
			// Tag lists are sent as GUID lists, not names, for job, department, area and product.
			data.put("job", TagInfo.toGUIDList(userResponse.JobList).trim().replace(" ", ""));
			data.put("department", TagInfo.toGUIDList(userResponse.DepartmentList).trim().replace(" ", ""));
			data.put("area", TagInfo.toGUIDList(userResponse.AreaList).trim().replace(" ", ""));
			data.put("product", TagInfo.toGUIDList(userResponse.ProductList).trim().replace(" ", ""));
			
			return data;
		}
	
	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		// Removed before the switch, so the dialog closes for any finished task id.
		removeLoadingDialog();
		switch (taskID) {
		case 16:
			String result = object.toString();
			ErrorResponse error1 = new ErrorResponse();

			// IsError fills the same ErrorResponse instance, whose getErrCode is read in the
			// failure branch.
			if (!error1.IsError(result)) {
				showToast(this, getStringText(R.string.edit_completed));
				// Finishes with a result so the caller knows the profile changed.
				ViewUtils.finishForResult(this);
			} else {
				showToast(this, getErrorStrOne(error1.getErrCode()));
			}
			break;
		}
	}
	
	private String getErrorStrOne(String ErroeCod){
		String errorStr;
		int code = 0;
		// An empty code maps to 0 instead of reaching parseInt, which would throw on an empty
		// string.
		if (ErroeCod.equals("")) {
			code = 0;
		} else {
			code = Integer.parseInt(ErroeCod);
		}

		// The shared code table is tried first; only codes it returns null for fall through to the
		// local switch.
		if(GetErrorStringByCode.showErrorString(EditProfileInfoActivity.this, code)!=null){
			errorStr = GetErrorStringByCode.showErrorString(EditProfileInfoActivity.this, code);
		}else{
			// Local fallbacks cover -1, -3 and -9; any other code, 0 included, shows the socket
			// error message.
			switch (code) {
				case -1:
					errorStr = getString(R.string.email_format_is_incorrect);
					break;
				case -3:
					errorStr = getString(R.string.error_exception);
					break;
				case -9:
					errorStr = getString(R.string.common_companyname_not_null);
					break;
				default:
					errorStr = getString(R.string.error_socket_error);
					break;
			}
		}
		return errorStr;
	}
}

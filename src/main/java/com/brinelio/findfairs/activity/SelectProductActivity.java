/*
 * Lets the user pick product keyword tags and returns the picks comma-joined as the "tagname" and
 * "tagguid" results. On start it reads the caller's TagInfo list and requests up to 10 hot tags as
 * task 38. onTaskFinished lays the hot tags out as chips in the FixGridLayout, marking as selected
 * those that match a caller name. Once a result has been parsed into response2, typing requests
 * suggestions as task 66 and shows them in the ListView, and tapping a suggestion adds a selected
 * chip. Chips, suggestions and the save button all share saveResponseList (the current selection,
 * in order) and savetagguid (name to GUID), which doRightButtonAction reads to build the result.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.SelectAdapter;
import com.brinelio.findfairs.analysis.TagAutotResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.TagProductResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.FixGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.view.PullToRefreshView;

/**
 *  产品关键字选择
 */
public class SelectProductActivity extends BaseActivity{
	/**
	 * Passed as issub to getProductItem: SELECT_TO builds a selected chip (red, hook icon), and
	 * any other value builds an unselected one (white, cross icon).
	 */
	public String SELECT_TO="LIST";
	public String NOT_SELECT_TO="NOT_LIST";
	private ListView listview;
	/**
	 * Caller names not yet matched to a hot tag; onTaskFinished removes each name as it is
	 * matched, then turns the rest into selected chips.
	 */
	private List<String> userResponseList = new ArrayList<String>();
	/**
	 * The current selection in the order it was made; Isexist searches it and doRightButtonAction
	 * returns it.
	 */
	private List<String> saveResponseList = new ArrayList<String>();
	
	public static final String INTENT_SELECTED_DATA = "INTENT_SELECTED_DATA";

	public static final String INTENT_EXPOID = "INTENT_EXPOID";
	public static final int TAG_FAIR_PRODUCT=1;
	public static final int TAG_BOOTHS_PRODUCT=2;
	/**
	 * GUID of each name met in the caller's tags, the hot tags and the suggestions; the "tagguid"
	 * result holds one for each selected name that has one.
	 */
	private Map<String, String> savetagguid=new HashMap<String, String>();
	private FixGridLayout fixGridLayout=null;
	private SelectAdapter adapter=new SelectAdapter();
	private TagProductResponse response=new TagProductResponse();
	private EditText edit_select_product;
	/**
	 * Stays null until the first onTaskFinished for task 38 or 66, so the text watcher requests no
	 * suggestions before then.
	 */
	private TagAutotResponse response2;
	private String expoid="";
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Sent as "pageindex"; nothing in this class changes it, so every suggestion request asks for
	 * page 1.
	 */
	private int pagerindex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product);
		setTitle(getString(R.string.industry));
		setTitle(getString(R.string.industry));
		showLeftButton(R.drawable.common_back);
		showRightTextview(R.string.save);
		initview();
	}

	@Override
	public void doLeftButtonAction(View view) {
		super.doLeftButtonAction(view);
		ViewUtils.finish(this);
	}
	/**
	 * Save: adds any typed text to the selection, then returns the names and their GUIDs as two
	 * comma-joined strings.
	 */
	@Override
	public void doRightButtonAction(View view) {
		super.doRightButtonAction(view);
		Intent intent = new Intent();
		// Typed text is trimmed and has every space removed before the duplicate check, so " red
		// wine " is saved as "redwine".
		if(!StringUtils.isEmpty(edit_select_product.getText().toString())){
			if(!Isexist(edit_select_product.getText().toString().trim().replace(" ", "")))
				saveResponseList.add(edit_select_product.getText().toString().trim().replace(" ", ""));
		}
		// Joins with a trailing comma and then strips the last one: ["A","B"] gives "A,B," and
		// then "A,B"; an empty selection gives "".
		String tagname="";
		for(int i=0;i<saveResponseList.size();i++){
			tagname+=saveResponseList.get(i)+",";
		}
		if(tagname.endsWith(",")){
			tagname=tagname.substring(0, tagname.length()-1);
		}
		
		String tagguidlist="";
		// One GUID for each selected name, in the names' order; a typed name no list knows adds none.
		for(int i=0;i<saveResponseList.size();i++){
			if(savetagguid.containsKey(saveResponseList.get(i)))
				tagguidlist+=savetagguid.get(saveResponseList.get(i))+",";
		}
		if(tagguidlist.endsWith(",")){
			tagguidlist=tagguidlist.substring(0, tagguidlist.length()-1);
		}
		// Both extras are always set, even when empty, so the caller can read them without null
		// checks on the strings.
		intent.putExtra("tagname", tagname);
		intent.putExtra("tagguid", tagguidlist);
		ViewUtils.finishForResult(this, intent);
	}
	
	/**
	 * 初始化
	 */
	private void initview(){
		// Reads the caller's selection, wires up the search box and the suggestion list, and then
		// starts the hot-tag request.
		listview=(ListView) findViewById(R.id.listView1);
		fixGridLayout=(FixGridLayout) findViewById(R.id.tag_product_view);
		ArrayList<TagInfo> infolist=(ArrayList<TagInfo>) getIntent().getSerializableExtra(INTENT_SELECTED_DATA);
		String tagnamelist=TagInfo.toNameList(infolist);
		// A tag without a TagName is keyed by its TagEnglishName instead, so its GUID can still be
		// found by the name shown on its chip.
		if(infolist!=null){
			for(TagInfo info:infolist)
				savetagguid.put(info.TagName!=null?info.TagName:info.TagEnglishName, info.TagGUID);
		}
		// The comma-split names wait in userResponseList until the hot tags arrive and are matched
		// against them.
		if(!StringUtils.isEmpty(tagnamelist)){
			String[] array=tagnamelist.split(",");
			for(int i=0;i<array.length;i++){
				userResponseList.add(array[i]);
			}
		}
		expoid=getIntent().getStringExtra(INTENT_EXPOID);
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.product_refresh_view);
		mPullToRefreshView.setIsHideAnimationView(true);
		edit_select_product=(EditText) findViewById(R.id.edit_select_product);
		edit_select_product.setOnEditorActionListener(searchEdit);
		edit_select_product.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Example: "  sea food " becomes "seafood"; text equal to the search hint string
				// counts as empty.
				String keys=s.toString().trim().replace(" ", "");
				if(keys.length()>0&&keys!=null&&!keys.equals(getString(R.string.select_tag_search_fairs))){
					// No request is made until response2 exists; old suggestions are cleared first
					// so the list does not show stale entries while the new request runs.
					if(response2!=null){
						if(response2.itemList!=null)response2.itemList.clear();
						listview.setVisibility(View.VISIBLE);
						getData(keys);
					}
				}else{
					listview.setVisibility(View.GONE);
					if(response2!=null){
						if(response2.itemList!=null)response2.itemList.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// position indexes response2.itemList, the same list handed to the adapter;
					// any failure here is printed and the tap is ignored.
					TagAutotResponse tagerresponse=response2.itemList.get(position);
					if(!Isexist(tagerresponse.TagName)){
						savetagguid.put(tagerresponse.TagName, tagerresponse.TagGUID);
						fixGridLayout.addView(getProductItem(tagerresponse.TagName,SELECT_TO));
						saveResponseList.add(tagerresponse.TagName);
					}
					// Clearing the text fires onTextChanged with an empty string, which hides the
					// list and clears the suggestions.
					edit_select_product.setText("");
					listview.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the soft keyboard once the user starts dragging or flinging the suggestion
				// list.
				if(scrollState==SCROLL_STATE_FLING||scrollState==SCROLL_STATE_TOUCH_SCROLL){
					InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_select_product.getWindowToken(), 0);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		getData();
	}
	/**
	 * 判断是否存在
	 */
	private boolean Isexist(String key){
		// Exact, case-sensitive linear search of the current selection.
		boolean exist=false;
		for(int i=0;i<saveResponseList.size();i++){
			if(saveResponseList.get(i).equals(key)){
				exist=true;
				break;
			}
		}
		return exist;
	}
	
	 /**
	  * expoid must not be null, because isEmpty is called on it; an empty expoid leaves the extra
	  * out, so getStringExtra later returns null.
	  */
	 public static Intent getIntent(Context context,
				ArrayList<TagInfo> taginfolist,String expoid) {
			Intent intent = new Intent();
			intent.setClass(context, SelectProductActivity.class);
			intent.putExtra(INTENT_SELECTED_DATA, taginfolist);
			if (!expoid.isEmpty())
				intent.putExtra(INTENT_EXPOID, expoid);
			return intent;
		}
	
	//选当前展示的产品
	private View getProductItem(String result,String issub){
		// Each chip is a TextView inside its own padded LinearLayout; its CheckTagInfo tag records
		// whether it is currently unselected (isTag true).
		LinearLayout layout=new LinearLayout(this);
		layout.setPadding(0, 15, 15, 10);
		final TextView product= new TextView(this);
		product.setTextColor(Color.WHITE);
	    product.setGravity(Gravity.CENTER);
	    product.setTextSize(20);
	    product.setText(result);
	    if(issub.equals(SELECT_TO)){
	    	Drawable img = product.getResources().getDrawable(R.drawable.common_white_hook);
			// setCompoundDrawables draws with the drawable's own bounds, so these are set to its
			// minimum size first.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
			product.setCompoundDrawables(null, null, img, null);
			product.setBackgroundResource(R.drawable.common_red_btn_bg);
			product.setPadding(40, 0, 40, 0);
			LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(10, 0, 10, 0);
			product.setTextColor(getResources().getColor(R.color.white));
			CheckTagInfo info=new CheckTagInfo();
			info.TagName=product.getText().toString();
			info.isTag=false;
			product.setTag(info);
			product.setLayoutParams(para);
			product.setCompoundDrawablePadding(20);
	    }else{
	    	product.setBackgroundResource(R.drawable.common_white_btn_bg);
			Drawable img = product.getResources().getDrawable(R.drawable.common_blue_cross);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
			product.setCompoundDrawables(null, null, img, null);
			LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(10, 0, 10, 0);
			product.setPadding(40, 0, 40, 0);
			product.setTextColor(getResources().getColor(R.color.blue_n));
			CheckTagInfo info=new CheckTagInfo();
			info.TagName=product.getText().toString();
			info.isTag=true;
			product.setTag(info);
			product.setCompoundDrawablePadding(20);
			product.setLayoutParams(para);
		}
	    // A tap toggles the chip: unselected becomes selected and is appended to saveResponseList,
	    // and selected becomes unselected and is removed from it.
	    product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView inner_text=(TextView) v;
				CheckTagInfo info=(CheckTagInfo) inner_text.getTag();
				if(info.isTag){
					// If the name is already selected, for example through a suggestion, tapping
					// the unselected chip leaves it unchanged.
					if(!Isexist(info.TagName)){
						Drawable img = inner_text.getResources().getDrawable(R.drawable.common_white_hook);
						img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
						LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						para.setMargins(10, 0, 10, 0);
						inner_text.setCompoundDrawables(null, null, img, null);
						inner_text.setBackgroundResource(R.drawable.common_red_btn_bg);
						inner_text.setPadding(40, 0, 40, 0);
						saveResponseList.add(info.TagName);
						info.isTag=false;
						inner_text.setTag(info);
						inner_text.setTextColor(getResources().getColor(R.color.white));
						inner_text.setLayoutParams(para);
						inner_text.setCompoundDrawablePadding(20);
					}
				}else{
					Drawable img = inner_text.getResources().getDrawable(R.drawable.common_blue_cross);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
					inner_text.setCompoundDrawables(null, null, img, null);
					LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					para.setMargins(10, 0, 10, 0);
					inner_text.setBackgroundResource(R.drawable.common_white_btn_bg);
					inner_text.setPadding(40, 0, 40, 0);
					// List.remove(Object) drops only the first equal entry.
					saveResponseList.remove(info.TagName);
					info.isTag=true;
					inner_text.setTag(info);
					inner_text.setTextColor(getResources().getColor(R.color.blue_n));
					inner_text.setLayoutParams(para);
					inner_text.setCompoundDrawablePadding(20);
				}
			}
	    });
		layout.addView(product);
		return layout;
	}
	
	/**
	 * Hot-tag request: GET tag/hottag.aspx with top=10 and the app culture, plus expoid when one
	 * was given; its result comes back as task 38.
	 */
	private void getData(){
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("tag/hottag.aspx");
		Map<String, String> param = new HashMap<String, String>();
		param.put("top", "10");
		param.put("culture", AppConfig.CULTURE);
		if(!StringUtils.isEmpty(expoid))
		param.put("expoid", expoid);
		params.setMap(param);
		runBaseTask(params,38, this);
	}
	
	/**
	 * Handles both requests; any other task id returns after the loading dialog is removed, and a
	 * hot-tag error shows a toast before suggestion parsing.
	 */
	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		removeLoadingDialog();
		String json = object.toString();
		switch (taskID) {
		//  获取热门关键字
		case 38:
			response=TagProductResponse.getObjectFromJson(json);
			if (!response.HasError()) {
					for(TagProductResponse hot:response.itemList)
						savetagguid.put(hot.TagName, hot.TagGUID);
					// Each hot tag that matches a caller name becomes a selected chip and is
					// removed from both lists. Unmatched hot tags are shown unselected.
					if(userResponseList!=null&&!userResponseList.isEmpty()){
						// responses is the same list as response.itemList, so removing matched
						// tags shrinks the hot-tag list itself.
						ArrayList<TagProductResponse> responses=response.itemList;
						boolean isTure=false;
						// Example: hot [A,B,C] and caller [B,X]: A gets an unselected chip, B a
						// selected chip and is removed from both lists, C gets an unselected chip,
						// and then X is added as selected, so saveResponseList ends as [B,X].
						for (int i = 0; i < responses.size(); i++) {
							String productNAME=responses.get(i).TagName;
							for (int j = 0; j < userResponseList.size(); j++) {
								String userResponse=userResponseList.get(j);
								if(productNAME.equals(userResponse)){
									fixGridLayout.addView(getProductItem(userResponseList.get(j),SELECT_TO));
									saveResponseList.add(userResponseList.get(j));
									// Removing the matched name keeps it from being added again by
									// the loop below.
									userResponseList.remove(j);
									isTure=true;
								}
							}
							if(isTure){
								// i-- makes up for the removal, so the tag that slides into slot i
								// is checked on the next pass.
								responses.remove(i--);
								isTure=false;
							}else{
								fixGridLayout.addView(getProductItem(responses.get(i).TagName,NOT_SELECT_TO));
							}
						}
						// Caller names that no hot tag matched still appear as selected chips,
						// after the hot tags.
						if(userResponseList.size()>0){
							for (int j = 0; j < userResponseList.size(); j++) {
								saveResponseList.add(userResponseList.get(j));
								fixGridLayout.addView(getProductItem(userResponseList.get(j),SELECT_TO));
						} 
						}
					}else{
						// With no caller names, every hot tag is shown unselected.
						for (int i = 0; i < response.itemList.size(); i++) {
							TagProductResponse tagInfo=response.itemList.get(i);
							fixGridLayout.addView(getProductItem(tagInfo.TagName,NOT_SELECT_TO));
						}
					}
					
			} else {
				showToast(this, getErrorStrOne(response.getErrCode()));
			}
			break;
	    // Suggestion results need no extra work here and go straight to the shared parsing below.
	    case 66:
			break;
		default:
			return;
		}
		// 两个任务的结果都按联想关键字解析
		response2=TagAutotResponse.getObjectFromJson(json);
		// After the hot-tag result this sets response2 for the first time, which allows typing to
		// request suggestions; an empty list hides the ListView.
		if (!response2.HasError()) {
				if(response2.itemList.size()==0){
					listview.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}else{
					listview.setVisibility(View.VISIBLE);
					// The adapter holds response2.itemList, the same list that onItemClick indexes
					// by position.
					adapter.setData(response2.itemList);
					listview.setAdapter(adapter);
				}
		} else {
			showToast(this, getErrorStrOne(response2.getErrCode()));
		}
	}
	
	/**
	 * Suggestion request: GET tag/gettagsbyinput.aspx with the culture, the typed text, the page
	 * index and 10 per page; its result comes back as task 66.
	 */
	private void getData(String keywords){
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("tag/gettagsbyinput.aspx");
		Map<String, String> param = new HashMap<String, String>();
		param.put("culture", AppConfig.CULTURE);
		param.put("txt", keywords);
		param.put("pageindex", ""+pagerindex);
		param.put("pagecount", "10");
		params.setMap(param);
		runBaseTask(params, 66, this);
	}
	
	/**
	 * 搜索键
	 */
	TextView.OnEditorActionListener searchEdit = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the IME send action or to the Enter key.
			if (actionId == EditorInfo.IME_ACTION_SEND ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { 
				String key=edit_select_product.getText().toString();
					if(key.length()<=0||key==null){
						if(response2!=null){
							if(response2.itemList!=null)response2.itemList.clear();
							listview.setVisibility(View.VISIBLE);
							getData(key);
						}
					}
			}
			// Returning false leaves the key event to the default handling as well.
			return false;
		} 
	};
	
	//错误提示一个
	private String getErrorStrOne(String code) {
		// An empty code maps to 0, and any other code must parse as an int or parseInt throws;
		// when no message exists for the code, the socket error string is used.
		int  newcode=0;
		if (code.equals("")) {
			newcode=0;
		}else{
			newcode=Integer.parseInt(code);
		}
		return GetErrorStringByCode.showErrorString(this, newcode) != null ? GetErrorStringByCode
				.showErrorString(this, newcode) : getResources().getString(
				R.string.error_socket_error);
	}
	
	/**
	 * Tag stored on each chip view: isTag true means the chip is unselected and a tap selects it,
	 * false means it is selected.
	 */
	private class CheckTagInfo{
	   public Boolean isTag;
	   public String TagName;
	}

}

/*
 * Collects one visitor's evaluation of a fair and submits it, then finishes and tells the caller
 * whether to reload. Eight seek bars echo their values into labels. A text box and two
 * multi-select buttons fill in the rest, with choices made in EvaluateFairWindow popups and handed
 * back through onSaveData. On submit, evaluate checks the text and both choices, and
 * getFairMapData rebuilds the scores by parsing the label text and reads the index strings that
 * onSaveData stored. The server reply comes back to onTaskFinished as task 20.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.EvaluateFairWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.ToolUtil;

public class EvaluateFairActivityViewer extends BaseActivity implements EvaluateFairWindow.OnSaveProfile{
	
	/**
	 * Extra keys shared by the static getIntent builder and initViews; both sides must use the
	 * same constants.
	 */
	private static final String INTENT_EXPOID = "INTENT_EXPOID";
	
	private static final String INTENT_USERROLE = "INTENT_USERROLE";
	
	private String expoID;
	
	private int userrole;
	
	private EditText editText;

	private SeekBar sb1,sb2,sb3,sb4,sb5,sb6,sb7,sb8;
	
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
	
	private Button mBtnHowToKnow,mBtnPurpose,evaluate_submit;
	
	private String[] mHowToKnowStr,mPurposeStr;
	
	//Index
	private String wayindex="",aimindex="";
	
	/**
	 * Full option lists, copied from the string arrays on the first click of each button; a
	 * choice's position here is the index sent to the server.
	 */
	List<String> wayalllist=new ArrayList<String>();
	List<String> aimalllist=new ArrayList<String>();
	
	/**
	 * Current selections, replaced by the list object that onSaveData receives and handed back to
	 * each new popup.
	 */
	private List<String> wayclicklist=new ArrayList<String>(),aimclicklist=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_fair_viewer);
		setTitle(getString(R.string.common_evaluate_list));
		showLeftButton(R.drawable.common_back);
		initViews();
	}

	/**
	 * Both the title-bar back button and the hardware back key finish with IsRefresh false, so
	 * EvaluateListActivity does not reload.
	 */
	@Override
	public void doLeftButtonAction(View v)
	{
		super.doLeftButtonAction(v);
		Intent intent = new Intent();
		intent.putExtra("IsRefresh", false);
		ViewUtils.finishForResult(this, intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Acting only on repeat count 0 keeps a held back key from finishing twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			intent.putExtra("IsRefresh", false);
			ViewUtils.finishForResult(this, intent);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void initViews() {
		expoID = getIntent().getStringExtra(INTENT_EXPOID);
		// A missing role extra becomes 0.
		userrole=getIntent().getIntExtra(INTENT_USERROLE, 0);
		initSeekBarView();
	}
	
	private void initSeekBarView()
	{
		sb1 = (SeekBar) findViewById(R.id.seekbar_01);
		sb1.setOnSeekBarChangeListener(mSeekChange);
		sb2 = (SeekBar) findViewById(R.id.seekbar_02);
		sb2.setOnSeekBarChangeListener(mSeekChange);
		sb3 = (SeekBar) findViewById(R.id.seekbar_03);
		sb3.setOnSeekBarChangeListener(mSeekChange);
		sb4 = (SeekBar) findViewById(R.id.seekbar_04);
		sb4.setOnSeekBarChangeListener(mSeekChange);
		sb5 = (SeekBar) findViewById(R.id.seekbar_05);
		sb5.setOnSeekBarChangeListener(mSeekChange);
		sb6 = (SeekBar) findViewById(R.id.seekbar_06);
		sb6.setOnSeekBarChangeListener(mSeekChange);
		sb7 = (SeekBar) findViewById(R.id.seekbar_07);
		sb7.setOnSeekBarChangeListener(mSeekChange);
		sb8 = (SeekBar) findViewById(R.id.seekbar_08);
		sb8.setOnSeekBarChangeListener(mSeekChange);
		tv1 = (TextView) findViewById(R.id.tv_01);
		tv2 = (TextView) findViewById(R.id.tv_02);
		tv3 = (TextView) findViewById(R.id.tv_03);
		tv4 = (TextView) findViewById(R.id.tv_04);
		tv5 = (TextView) findViewById(R.id.tv_05);
		tv6 = (TextView) findViewById(R.id.tv_06);
		tv7= (TextView) findViewById(R.id.tv_07);
		tv8= (TextView) findViewById(R.id.tv_08);
		evaluate_submit=(Button) findViewById(R.id.evaluate_submit);
		// The submit button and both choice buttons use this activity as listener, so clicks
		// arrive in onClick.
		evaluate_submit.setOnClickListener(this);
		mBtnHowToKnow=(Button) findViewById(R.id.howtoknow);
		mBtnHowToKnow.setOnClickListener(this);
		mBtnPurpose=(Button) findViewById(R.id.purpose);
		mBtnPurpose.setOnClickListener(this);
		// The order of these arrays sets the index numbers that onSaveData builds and the server
		// receives.
		mHowToKnowStr=getResources().getStringArray(R.array.howtoknow);
		mPurposeStr=getResources().getStringArray(R.array.purpose);
		editText=(EditText) findViewById(R.id.evaluate_fair);
	}

	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener()
	{

		// Each label shows the progress followed by the score suffix, and getFairMapData strips
		// that suffix to read the number back, so the label format must stay progress plus suffix.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			if (seekBar.getId() == R.id.seekbar_01)
			{
				tv1.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_02)
			{
				tv2.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_03)
			{
				tv3.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_04)
			{
				tv4.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_05)
			{
				tv5.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_06)
			{
				tv6.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_07)
			{
				tv7.setText(seekBar.getProgress()+getString(R.string.evaluate_scroes_one));
			}
			else
			{
				tv8.setText(sb8.getProgress()+getString(R.string.evaluate_scroes_one));
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	};
	
	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		String json = result.toString();
		switch (taskID) {
		// 20 is the task id that evaluate() passes to runBaseTask.
		case 20:
			ErrorResponse errRespnse = new ErrorResponse();
			// On success the activity finishes with IsRefresh true, which makes the list screen
			// reload; on error it stays open so the user can retry.
			if (!errRespnse.IsError(json)) {
				showToast(this, getString(R.string.commit_success));
				Intent intent = new Intent();
				intent.putExtra("IsRefresh", true);
				ViewUtils.finishForResult(EvaluateFairActivityViewer.this, intent);
			} else {
				showToast(this, getErrorStr(errRespnse.getErrCode()));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps a server error code to a message: an empty code becomes 0, a non-numeric code makes
	 * parseInt throw NumberFormatException, and a code without a known message falls back to
	 * commit_failure.
	 */
	private String getErrorStr(String ErrorString){
		int codeInt;
		if(ErrorString.equals("")){
			codeInt=0;
		}else{
			codeInt=Integer.parseInt(ErrorString);
		}
		String str="";
		if(GetErrorStringByCode.showErrorString(this, codeInt)!=null){
			str=GetErrorStringByCode.showErrorString(this, codeInt);
		}else{
			Log.i("chu", ErrorString);
			str=getString(R.string.commit_failure);
		}
		return str;
	}
	
	private void evaluate(){
		// The comment must be 1 to 200 characters; the message passed along is built with the
		// current length, and a failed check stops the submit.
		if(!ToolUtil.checkLength(editText, 1, 200, getString(R.string.No_more_than_200_characters_current_number_of_characters,editText.getText().length()))){
			return;
		}
		// A button still showing the please-select text means nothing was chosen, because
		// onSaveData restores that text when a selection is emptied; only the first missing choice
		// is reported.
		if(mBtnHowToKnow.getText().toString().equals(getString(R.string.please_select))){
			showToast(this, getString(R.string.please_select)+getString(R.string.viewer_evaluate_howtoknow));
		}else if(mBtnPurpose.getText().toString().equals(getString(R.string.please_select))){
			showToast(this, getString(R.string.please_select)+getString(R.string.viewer_evaluate_purpose));
		}else{
			// The task id 20 used here is the one onTaskFinished matches.
			ParamsType type= new ParamsType();
			type.setApiLevel(4);
			type.setHttpMethod("GET");
			type.setHttpUrl("fairs/evaluate.aspx");
			type.setMap(getFairMapData());
			runBaseTask(type, 20, this);
		}
	}
	
	private Map<String, String> getFairMapData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("expoid",expoID);
		map.put("etype", "fairs");
		map.put("userrole", userrole+"");
		map.put("etext", editText.getText().toString());
		// Each score is the label with its suffix removed, parsed as an integer and divided by 20
		// with integer division. For example, 87 gives 4, 100 gives 5 and 19 gives 0.
		map.put("Specialization", Integer.valueOf((tv1.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("ForeignerCount", Integer.valueOf((tv2.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("ExpoPropaganda", Integer.valueOf((tv3.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("ExpoEnvironment", Integer.valueOf((tv4.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("OrganizersOrderManagement", Integer.valueOf((tv5.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("NewProducts", Integer.valueOf((tv6.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("ExpoBrands", Integer.valueOf((tv7.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		map.put("DigitalLevel", Integer.valueOf((tv8.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")))/20+"");
		// Comma-separated option indexes built by onSaveData, such as "2,0"; evaluate refuses to
		// submit while either choice is empty.
		map.put("WhichWayUnderstandTheFair", wayindex);
		map.put("PurposeOfVisit", aimindex);
		// These three fields are always sent as "0" from this screen.
		map.put("CustomerInquiry", "0");
		map.put("Transaction", "0");
		map.put("CustomerOrganization", "0");
		return map;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.howtoknow:
			// The option list is filled only once, so later clicks reuse the same list.
			if(wayalllist.size()==0){
				for(int i=0;i<mHowToKnowStr.length;i++){
					wayalllist.add(mHowToKnowStr[i]);
				}
			}
			// onSaveData treats DIALOG_TYPE_AIM as purpose and any other value as how-to-know, so the
			// types passed here must match that.
			EvaluateFairWindow mWindow1=new EvaluateFairWindow(EvaluateFairActivityViewer.this, wayalllist, wayclicklist,EvaluateFairWindow.DIALOG_TYPE_WAY);
			mWindow1.setOnSaveProfile(this);
			mWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.purpose:
			if(aimalllist.size()==0){
				for(int i=0;i<mPurposeStr.length;i++){
					aimalllist.add(mPurposeStr[i]);
				}
			}
			EvaluateFairWindow mWindow2=new EvaluateFairWindow(EvaluateFairActivityViewer.this, aimalllist, aimclicklist,EvaluateFairWindow.DIALOG_TYPE_AIM);
			mWindow2.setOnSaveProfile(this);
			mWindow2.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.evaluate_submit:
			evaluate();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Launching code uses this to pass the fair id and user role that initViews reads back.
	 */
	public static Intent getIntent(Context context, String expoID,int userrole)
	{
		Intent intent = new Intent();
		intent.setClass(context, EvaluateFairActivityViewer.class);
		intent.putExtra(INTENT_EXPOID, expoID);
		intent.putExtra(INTENT_USERROLE, userrole);
		return intent;
	}

	@Override
	public void onSaveData(List<String> clicklist,int type) {
		String str="";
		if(type==EvaluateFairWindow.DIALOG_TYPE_AIM){
			aimindex="";
			// The popup's list object is kept by reference, so the clear below also empties that
			// same object.
			aimclicklist=clicklist;
			for (int i = 0; i < aimclicklist.size(); i++) {
				for(int j=0;j<aimalllist.size();j++){
					if(aimclicklist.get(i).equals(aimalllist.get(j))){
						aimindex += j + ",";
					}
				}
				str += aimclicklist.get(i) + ",";
			}
			if (aimindex.endsWith(",")) {
				aimindex = aimindex.substring(0, aimindex.length() - 1);
			}
			if (str.endsWith(",")) {
				str = str.substring(0, str.length() - 1);
			}
			// An empty selection resets the button to the please-select text, which evaluate
			// treats as not chosen.
			if (StringUtils.isEmpty(str)) {
				aimclicklist.clear();
				mBtnPurpose.setText(getString(R.string.please_select));
			} else {
				mBtnPurpose.setText(str);
			}
			mBtnPurpose.setTextColor(getResources().getColor(R.color.home_list_path_text));
		}else{
			wayindex="";
			wayclicklist=clicklist;
			for (int i = 0; i < wayclicklist.size(); i++) {
				for(int j=0;j<wayalllist.size();j++){
					if(wayclicklist.get(i).equals(wayalllist.get(j))){
						wayindex += j + ",";
					}
				}
				str += wayclicklist.get(i) + ",";
			}
			if (wayindex.endsWith(",")) {
				wayindex = wayindex.substring(0, wayindex.length() - 1);
			}
			if (str.endsWith(",")) {
				str = str.substring(0, str.length() - 1);
			}
			if (StringUtils.isEmpty(str)) {
				wayclicklist.clear();
				mBtnHowToKnow.setText(getString(R.string.please_select));
			} else {
				mBtnHowToKnow.setText(str);
			}
			mBtnHowToKnow.setTextColor(getResources().getColor(R.color.home_list_path_text));
		}
	}
}

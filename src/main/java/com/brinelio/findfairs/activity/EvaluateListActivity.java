/*
 * Lists the evaluations of one fair with pull-to-refresh and offers a button to add an evaluation.
 * onCreate reads the fair id and role from the intent built by getIntent, then initViews wires the
 * views and calls LoadData. LoadData clears the shared list and sends task 19, and onTaskFinished
 * appends the returned items and sets isEvaluate from the response Status. The button opens one of
 * two evaluation screens depending on role, and a result carrying IsRefresh true reloads the list.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.EvaluateFairAdapter;
import com.brinelio.findfairs.analysis.FairEvaluteResponse;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.view.PullToRefreshView;

public class EvaluateListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	
	private static final String INTENT_ID = "INTENT_ID";
	
	private static final String INTENT_ROLE = "INTENT_ROLE";
	
	private String ID;
	
	private ImageLoader imageLoader;
	
	private EvaluateFairAdapter mDataAdapter;
	
	private PullToRefreshView pull_refresh_view;
	
	/**
	 * The adapter's dataset, cleared at the start of every load and appended on success.
	 */
	public ArrayList<FairEvaluteResponse> fairevaluteresponse=new ArrayList<FairEvaluteResponse>();
	
	public int pagecount=10,pageindex=1;
	
	private ListView mListView;
	
	/**
	 * Updated only when a response contains at least one item, so an empty response keeps the
	 * previous value, which starts as false.
	 */
	public boolean isEvaluate=false;
	
	private TextView evaluate_fair_list_toast;
	
	private Button evaluate;
	
	private int userrole;
	
	private FairEvaluteResponse fairrResponse=null;
	
	public static Intent getIntent(Context context, String ID,int userrole)
	{
		Intent intent = new Intent();
		intent.setClass(context, EvaluateListActivity.class);
		intent.putExtra(INTENT_ID, ID);
		intent.putExtra(INTENT_ROLE, userrole);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_evaluate_fair_list);
		setTitle(getString(R.string.common_evaluate_list));
		showLeftButton(R.drawable.common_back);
		ID = getIntent().getStringExtra(INTENT_ID);
		userrole=getIntent().getIntExtra(INTENT_ROLE, 0);
		imageLoader = ImageLoader.getInstance();
		initViews();
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}

	@Override
	protected void initViews() {
		evaluate_fair_list_toast=(TextView) findViewById(R.id.evaluate_fair_list_toast);
		pull_refresh_view=(PullToRefreshView) findViewById(R.id.pull_refresh_view);
		evaluate=(Button) findViewById(R.id.evaluate_btn);
		evaluate.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mDataAdapter = new EvaluateFairAdapter(this,imageLoader);
		mListView.setAdapter(mDataAdapter);
		pull_refresh_view.setIsHideFooterView(true);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		LoadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void LoadData()
	{
		// The list is cleared before the request because onTaskFinished appends, so a refresh
		// would otherwise duplicate rows.
		fairevaluteresponse.clear();
		mDataAdapter.notifyDataSetChanged();
		showLoadingDialog();
		ParamsType type=new ParamsType();
		type.setHttpUrl("fairs/getevaluate.aspx");
		type.setHttpMethod("GET");
		type.setApiLevel(4);
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("objid", ID);
		param.put("etype", "fairs");
		param.put("uid", UserInfo.getUserID(this));
		type.setMap(param);
		// Task id 19 is the one onTaskFinished matches.
		runBaseTask(type, 19, EvaluateListActivity.this);
	}
	
	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		// Ends the pull-refresh header on every result, whether the load began from a pull or from
		// code.
		pull_refresh_view.onHeaderRefreshComplete();
		String json = result.toString();
		switch (taskID) {
		case 19:
			fairrResponse = FairEvaluteResponse.getObjectFromJson(json);
			if(!fairrResponse.HasError()) {
				// An empty list only shows a toast; the hint text and button keep their current
				// state.
				if(fairrResponse.itemList.size()==0){
					showToast(this, getString(R.string.evaluate_empty));
				}else{
					fairevaluteresponse.addAll(fairrResponse.itemList);
					mDataAdapter.setDataset(fairevaluteresponse);
					mDataAdapter.notifyDataSetChanged();
					isEvaluate=fairrResponse.Status;
					updateEvaluateButton();
				}
			} else{
				showToast(this,getErrorStrOne(fairrResponse.getErrCode()));
			}
			break;
		default:
			break;
		}
	}
	
	private void updateEvaluateButton(){
		// A user who has not evaluated yet sees the prompt text, while one who has gets the hint
		// hidden and the button restyled to say it is done.
		if(!isEvaluate){
			evaluate_fair_list_toast.setVisibility(View.VISIBLE);
			evaluate_fair_list_toast.setText(getString(R.string.evaluate_you));
		}else{
			evaluate_fair_list_toast.setVisibility(View.GONE);
			evaluate.setText(getString(R.string.survey_you_over));
			evaluate.setTextColor(getResources().getColor(R.color.home_list_path_text));
			evaluate.setBackgroundResource(R.color.exhibitor_info);
		}
	}
	
	private String getErrorStrOne(String ErrorString){
		// An empty code becomes 0, and a non-numeric code makes parseInt throw. Codes without a
		// known message map to fair-not-found for -2 and to the socket error for any other.
		int codeInt=ErrorString.equals("")?0:Integer.parseInt(ErrorString);
		String str="";
		if(GetErrorStringByCode.showErrorString(this, codeInt)!=null){
			str=GetErrorStringByCode.showErrorString(this, codeInt);
		}else{
			switch (codeInt) {
			case -2:
				str=getString(R.string.error_fair_not_found);
				break;
			default:
				str=getString(R.string.error_socket_error);
				break;
			}
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.evaluate_btn:
			// Logged-out users are sent to the login screen instead of the evaluation screen.
			if(UserInfo.getLoginState(this)){
				if(isEvaluate){
					showToast(this,getString(R.string.survey_you_over));
				}else{
					// Role 1 opens EvaluateFairActivity with request 188, and roles 0 and 2 open
					// EvaluateFairActivityViewer with request 187; any other role does nothing.
					if(userrole==1){
						ViewUtils.startActivityForResult(EvaluateListActivity.this,EvaluateFairActivity.getIntent(this, ID), 188);
					}else if(userrole==2||userrole==0){
						ViewUtils.startActivityForResult(EvaluateListActivity.this,EvaluateFairActivityViewer.getIntent(this, ID,userrole), 187);
					}
				}
			}else{
				showToast(this, getString(R.string.login_prompt));
				ViewUtils.startActivity(this, LoginActivity.getIntent(this));
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case 187:
			// The viewer returns IsRefresh true only after a successful submit and false on back,
			// so only a completed evaluation reloads; data is null when the screen is closed
			// without a result.
			if(data!=null&&data.getBooleanExtra("IsRefresh",false)){
				fairevaluteresponse.clear();
				mDataAdapter.notifyDataSetChanged();
				pageindex=1;
				LoadData();
			}
			break;
		case 188:
			if(data!=null&&data.getBooleanExtra("IsRefresh",false)){
				fairevaluteresponse.clear();
				mDataAdapter.notifyDataSetChanged();
				pageindex=1;
				LoadData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LoadData();
	}
}

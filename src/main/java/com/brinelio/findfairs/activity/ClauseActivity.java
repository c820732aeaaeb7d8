/*
 * Shows the terms text of the kind named by the "type" extra. onCreate reads the extra, getData
 * requests the text, and onTaskFinished renders the HTML reply or shows an error toast.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ClauseResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;

public class ClauseActivity extends BaseActivity {
	private TextView clause_home_tv;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_clause);
		initTitle(this.getString(R.string.register_terms_conditions));
		showRightButton(R.drawable.common_delete_red_fork);
		type = getIntent().getStringExtra("type");
		clause_home_tv = (TextView) findViewById(R.id.clause_home_tv);
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void doRightButtonAction(View v) {
		super.doRightButtonAction(v);
		ViewUtils.finish(this);
	}

	/**
	 * Starting this screen through this Intent sets the "type" extra that getData sends to the
	 * server.
	 */
	public static Intent getIntent(Context activity, String type) {
		Intent intent = new Intent(activity, ClauseActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	/**
	 * Sends a GET to agreement.aspx as task 108 with the type, the app's CULTURE setting and
	 * version "0".
	 */
	public void getData() {
		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("agreement.aspx");

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("culture", AppConfig.CULTURE);
		map.put("ver", "0");
		paramsType.setMap(map);

		runBaseTask(paramsType, 108, this);
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		removeLoadingDialog();
		final ClauseResponse response = ClauseResponse.getObjectFromJson(object
				.toString());
		// The msg field is HTML, so Html.fromHtml turns its markup into styled text. An error
		// reply leaves the view empty and shows the socket-error toast.
		if (!response.HasError()) {
			clause_home_tv.setText(Html.fromHtml(response.msg));
		} else {
			showToast(this, getString(R.string.socket_error));
		}

	}
}

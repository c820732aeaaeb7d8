/*
 * Collects an evaluation of one expo and posts it to the server: fifteen seek bars, a three-way
 * radio choice and a free-text comment. Moving a seek bar writes its progress plus a suffix string
 * into a paired text view. On submit, getFairMapData reads the scores back from those text views,
 * not the seek bars, and scales each by integer division by 20. The request runs as task 20, and
 * onTaskFinished handles the reply by that same id. Every exit returns an "IsRefresh" extra to the
 * caller: true only after a successful submit, false on back.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ToolUtil;

public class EvaluateFairActivity extends BaseActivity
{
	/**
	 * Extra key shared by getIntent, which writes the expo id, and initViews, which reads it back.
	 */
	private static final String INTENT_EXPOID = "INTENT_EXPOID";
	private SeekBar sb1, sb2, sb3, sb4, sb5, sb6, sb7, sb8, sb9, sb10, sb11, sb12, sb13, sb14, sb15;
	private RadioGroup rg;
	private RadioButton radioButton1, radioButton2, radioButton3;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15;
	private Button evalute_fair_submit;
	private EditText editText;
	private String expoID;
	/**
	 * Starts at 1, the same value the listener sets for radioButton1, so the request carries 1 if
	 * the user never changes the radio group.
	 */
	private int IsJoinTheNext = 1;

	/**
	 * One listener serves all fifteen bars and picks the target text view by the bar's view id.
	 * The text it writes is the only place getFairMapData reads scores from, so the
	 * number-plus-suffix format must stay in step with that method.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{

			// Ids 01 to 14 each have a branch, and any other bar falls through to tv15; this is
			// correct only because initSeekView registers the listener on exactly these fifteen
			// bars.
			if(seekBar.getId() == R.id.seekbar_exhibitor_01)
			{
				tv1.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_02)
			{
				tv2.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_03)
			{
				tv3.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_04)
			{
				tv4.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_05)
			{
				tv5.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_06)
			{
				tv6.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_07)
			{
				tv7.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_08)
			{
				tv8.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_09)
			{
				tv9.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_10)
			{
				tv10.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_11)
			{
				tv11.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_12)
			{
				tv12.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_13)
			{
				tv13.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else if(seekBar.getId() == R.id.seekbar_exhibitor_14)
			{
				tv14.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}
			else
			{
				tv15.setText((seekBar.getProgress()) + getString(R.string.evaluate_scroes_one));
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById call there resolves
		// against it.
		setContentView(R.layout.activity_evaluate_fair);
		setTitle(getString(R.string.common_evaluate_list));
		showLeftButton(R.drawable.common_back);
		initViews();
	}

	@Override
	public void doLeftButtonAction(View v)
	{
		// Hands the caller IsRefresh false, so it can tell that nothing was submitted.
		super.doLeftButtonAction(v);
		Intent intent = new Intent();
		intent.putExtra("IsRefresh", false);
		ViewUtils.finishForResult(this, intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Only the first back event finishes the screen with IsRefresh false and is reported as
		// handled. A repeated back event (repeat count above 0) and every other key go to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			intent.putExtra("IsRefresh", false);
			ViewUtils.finishForResult(this, intent);
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void initViews()
	{
		// The expo id comes from the extra set by getIntent and is later sent as "expoid".
		expoID = getIntent().getStringExtra(INTENT_EXPOID);
		initSeekView();
	}

	private void initSeekView()
	{
		sb1 = (SeekBar) findViewById(R.id.seekbar_exhibitor_01);
		sb1.setOnSeekBarChangeListener(mSeekChange);

		sb2 = (SeekBar) findViewById(R.id.seekbar_exhibitor_02);
		sb2.setOnSeekBarChangeListener(mSeekChange);

		sb3 = (SeekBar) findViewById(R.id.seekbar_exhibitor_03);
		sb3.setOnSeekBarChangeListener(mSeekChange);

		sb4 = (SeekBar) findViewById(R.id.seekbar_exhibitor_04);
		sb4.setOnSeekBarChangeListener(mSeekChange);

		sb5 = (SeekBar) findViewById(R.id.seekbar_exhibitor_05);
		sb5.setOnSeekBarChangeListener(mSeekChange);

		sb6 = (SeekBar) findViewById(R.id.seekbar_exhibitor_06);
		sb6.setOnSeekBarChangeListener(mSeekChange);

		sb7 = (SeekBar) findViewById(R.id.seekbar_exhibitor_07);
		sb7.setOnSeekBarChangeListener(mSeekChange);

		sb8 = (SeekBar) findViewById(R.id.seekbar_exhibitor_08);
		sb8.setOnSeekBarChangeListener(mSeekChange);

		sb9 = (SeekBar) findViewById(R.id.seekbar_exhibitor_09);
		sb9.setOnSeekBarChangeListener(mSeekChange);

		sb10 = (SeekBar) findViewById(R.id.seekbar_exhibitor_10);
		sb10.setOnSeekBarChangeListener(mSeekChange);

		sb11 = (SeekBar) findViewById(R.id.seekbar_exhibitor_11);
		sb11.setOnSeekBarChangeListener(mSeekChange);

		sb12 = (SeekBar) findViewById(R.id.seekbar_exhibitor_12);
		sb12.setOnSeekBarChangeListener(mSeekChange);

		sb13 = (SeekBar) findViewById(R.id.seekbar_exhibitor_13);
		sb13.setOnSeekBarChangeListener(mSeekChange);

		sb14 = (SeekBar) findViewById(R.id.seekbar_exhibitor_14);
		sb14.setOnSeekBarChangeListener(mSeekChange);

		sb15 = (SeekBar) findViewById(R.id.seekbar_exhibitor_15);
		sb15.setOnSeekBarChangeListener(mSeekChange);

		// The three radio buttons are held so the listener can compare their ids with the checked
		// id.
		rg = (RadioGroup) findViewById(R.id.RG);
		radioButton1 = (RadioButton) findViewById(R.id.b1);
		radioButton2 = (RadioButton) findViewById(R.id.b2);
		radioButton3 = (RadioButton) findViewById(R.id.b3);
		// Track the "join next time" choice from the start, not only after the first click
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Three separate checks rather than else-if; an id matching none of the buttons
				// leaves the previous value unchanged.
				if(checkedId == radioButton1.getId())
				{
					IsJoinTheNext = 1;
				}
				if(checkedId == radioButton2.getId())
				{
					IsJoinTheNext = 2;
				}
				if(checkedId == radioButton3.getId())
				{
					IsJoinTheNext = 3;
				}
			}
		});

		tv1 = (TextView) findViewById(R.id.tv_exhibitor_01);
		tv2 = (TextView) findViewById(R.id.tv_exhibitor_02);
		tv3 = (TextView) findViewById(R.id.tv_exhibitor_03);
		tv4 = (TextView) findViewById(R.id.tv_exhibitor_04);
		tv5 = (TextView) findViewById(R.id.tv_exhibitor_05);
		tv6 = (TextView) findViewById(R.id.tv_exhibitor_06);
		tv7 = (TextView) findViewById(R.id.tv_exhibitor_07);
		tv8 = (TextView) findViewById(R.id.tv_exhibitor_08);
		tv9 = (TextView) findViewById(R.id.tv_exhibitor_09);
		tv10 = (TextView) findViewById(R.id.tv_exhibitor_10);
		tv11 = (TextView) findViewById(R.id.tv_exhibitor_11);
		tv12 = (TextView) findViewById(R.id.tv_exhibitor_12);
		tv13 = (TextView) findViewById(R.id.tv_exhibitor_13);
		tv14 = (TextView) findViewById(R.id.tv_exhibitor_14);
		tv15 = (TextView) findViewById(R.id.tv_exhibitor_15);
		evalute_fair_submit = (Button) findViewById(R.id.evalute_fair_submit);
		// The activity itself handles the click, and onClick routes the submit id to evaluate.
		evalute_fair_submit.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.evaluate_fair);
	}

	private void evaluate()
	{
		// The request is built and sent only when checkLength returns true for a length range of 1
		// to 200. The message passed in is formatted with the current character count.
		if(ToolUtil.checkLength(editText, 1, 200,
				getString(R.string.No_more_than_200_characters_current_number_of_characters, editText.getText().length())))
		{
			ParamsType paramsType = new ParamsType();
			paramsType.setApiLevel(4);
			paramsType.setHttpMethod("POST");
			paramsType.setHttpUrl("fairs/evaluate.aspx");
			// The map is built at submit time, so it reflects the latest text view contents and
			// radio choice.
			paramsType.setMap(getFairMapData());

			// Task id 20 is the value onTaskFinished switches on; the two must match or the reply
			// is ignored.
			runBaseTask(paramsType, 20, this);
		}
	}

	/**
	 * Builds the POST form. The score keys are not filled in text view order: the trailing number
	 * on each line gives the key's position, and each tv index names the bar that feeds it. For
	 * example, ExpoPropaganda comes from tv4, so renumbering layout ids means re-pairing these
	 * lines.
	 */
	private Map<String, String> getFairMapData()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("expoid", expoID);
		map.put("etype", "fairs");
		map.put("etext", editText.getText().toString());

		// Each score strips the suffix and parses the remaining integer, then divides by 20 with
		// truncation. For example, a progress of 87 gives "87" and 87 / 20 = 4, 100 gives 5, and
		// 19 gives 0.
		map.put("ExpoPropaganda", (Integer.valueOf(tv4.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 展会宣传
																																						// 1
		map.put("Specialization",
				(Integer.valueOf(tv1.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 主办方专业度
																																						// 2
		map.put("ExpoEnvironment", (Integer.valueOf(tv7.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 展会环境
																																						// 3
		map.put("InformationConsulting", (Integer.valueOf(tv11.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20)
				+ "");// 主办方信息咨询 4
		// Same pattern as above, reading tv8.
		map.put("OrganizersOrderManagement",
				(Integer.valueOf(tv8.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 主办方订单管理
																																						// 5
		map.put("ExhibitorReception",
				(Integer.valueOf(tv10.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 参展商接待
																																						// 6
		map.put("CustomerOrganization", (Integer.valueOf(tv3.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20)
				+ "");// 展会组织 7
		// Same pattern as above, reading tv6.
		map.put("ExpoEvent",
				(Integer.valueOf(tv6.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 展会活动
																																			// 8
		map.put("DigitalLevel",
				(Integer.valueOf(tv5.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 数字化水平
																																			// 9
		map.put("ForeignerCount",
				(Integer.valueOf(tv2.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 外商数量
																																			// 10
		map.put("Traffic", (Integer.valueOf(tv12.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 交通和行程安排
																																			// 11
		map.put("CateringService",
				(Integer.valueOf(tv13.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 住宿和餐饮
																																			// 12
		map.put("Transaction",
				(Integer.valueOf(tv14.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 交易
																																			// 13
		map.put("CustomerInquiry",
				(Integer.valueOf(tv15.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 客户咨询
																																			// 14
		map.put("GoodsTransportation",
				(Integer.valueOf(tv9.getText().toString().replace(getString(R.string.evaluate_scroes_one), "")) / 20) + "");// 展品运输
																																			// 15

		map.put("IsJoinTheNext", IsJoinTheNext + "");
		// These three values are constant for every submission from this screen.
		map.put("NewProducts", "0");
		map.put("ExpoBrands", "0");
		map.put("userrole", "1");

		return map;
	}

	@Override
	public void onTaskFinished(Object obj, int taskID)
	{
		super.onTaskFinished(obj, taskID);
		removeLoadingDialog();
		// The result is converted with toString, so a reply object of null would throw here.
		String result = obj.toString();
		switch(taskID)
		{
		case 20:
			ErrorResponse errorResponse = new ErrorResponse();
			// On success the caller gets IsRefresh true. The comment box is cleared and the
			// success toast is shown after finishForResult is called.
			if(!errorResponse.IsError(result))
			{
				Intent intent = new Intent();
				intent.putExtra("IsRefresh", true);
				ViewUtils.finishForResult(this, intent);
				editText.setText("");
				showToast(this, getString(R.string.commit_success));//提交成功
			}
			else
			{
				// On failure the screen stays open and shows the text derived from the server's
				// error code.
				showToast(this, getErrorStr(errorResponse.getErrCode()));
			}
			break;
		}
	}

	/**
	 * Converts an error code string to a message. An empty code maps to 0, and any other code is
	 * parsed as an integer, so non-numeric text throws.
	 */
	private String getErrorStr(String code)
	{
		String str = "";
		int pos = 0;
		if(code.equals(""))
		{
			pos = 0;
		}
		else
		{
			pos = Integer.parseInt(code);
		}
		// The lookup runs twice, once to test for null and once to take the text.
		if(GetErrorStringByCode.showErrorString(this, pos) != null)
		{
			str = GetErrorStringByCode.showErrorString(this, pos);
		}
		else
		{
			// Code -4 with no mapped string shows its own toast here. The caller then shows a
			// second toast with the generic failure text, so the user sees two messages in a row.
			if(pos == -4)
			{
				showToast(this, getString(R.string.evaluate_fair_gameover));
			}
			Log.i("chu", code);
			// Any code without a mapped string, including 0 from an empty code, falls back to the
			// generic failure text.
			str = getString(R.string.commit_failure);
		}
		return str;
	}

	@Override
	public void onClick(View v)
	{
		// The superclass sees the click first, then the submit id triggers validation and sending.
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.evalute_fair_submit:
			evaluate();
			break;
		}
	}

	/**
	 * Builds the launch intent, carrying the expo id under the same key that initViews reads.
	 */
	public static Intent getIntent(Context context, String expoID)
	{
		Intent intent = new Intent();
		intent.setClass(context, EvaluateFairActivity.class);
		intent.putExtra(INTENT_EXPOID, expoID);
		return intent;
	}
}

/*
 * Shows a business card fetched from the server for one user at a given booth and expo, and offers
 * a follow-up action. Callers build the launching Intent with getIntent. onCreate inflates the
 * layout, and initView reads the extras into fields, binds views and calls getData, which runs
 * task 71. The result comes back in onTaskFinished, which either fills the card through updateView
 * or toasts an error built by getErrorStrOne. The role extra, stored once in initView, decides
 * both the button label and what the button does in onClick.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ZxingCardResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;

public class ZxingCardActivity extends BaseNoTitleActivity {
	private static final String USERID = "userId";
	private static final String BOOTHID = "boothID";
	private static final String EXPOID = "expoId";
	private static final String ROLE = "role";
	private static final String FAIRNAME = "fairName";
	
	private TextView  zxingcard_name;
	private TextView  zxingcard_department;
	private TextView  zxingcard_companyname;
	private TextView  zxingcard_email;
	private TextView  zxingcard_phone;
	private ImageView zxingcard_img;
	private Button zxingcard_btn_booth;
	private RelativeLayout zxingcard_relativelayout;
	private TextView go_cardlist;
	
	private ImageLoader imageLoader;
	
	private String userId;
	private String role;
	private String boothId;
	private String expoId;
	
	private ZxingCardResponse zxingResponse;
	
    /**
     * Packs the four ids into extras under the keys initView reads back. Role is later compared
     * with "2" through role.equals, so it must not be null by the time the card is shown or the
     * button is clicked.
     */
    public static Intent getIntent(Context context, String userId, String boothId, String expoId,String role) {
    	Intent intent = new Intent(context, ZxingCardActivity.class);
    	intent.putExtra(USERID, userId);
    	intent.putExtra(BOOTHID, boothId);
    	intent.putExtra(EXPOID, expoId);
    	intent.putExtra(ROLE, role);
    	return intent;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_zxingcard);
		initView();
	}
	
	private void initView(){
		imageLoader = ImageLoader.getInstance();
		userId = getIntent().getStringExtra(USERID);
		boothId= getIntent().getStringExtra(BOOTHID);
		expoId= getIntent().getStringExtra(EXPOID);
		role = getIntent().getStringExtra(ROLE);
		go_cardlist = (TextView)findViewById(R.id.go_cardlist);
		zxingcard_relativelayout = (RelativeLayout) findViewById(R.id.zxingcard_relativelayout);
		zxingcard_img = (ImageView) findViewById(R.id.zxingcard_img);
		zxingcard_name = (TextView) findViewById(R.id.zxingcard_name);
		zxingcard_department = (TextView) findViewById(R.id.zxingcard_department);
		zxingcard_companyname = (TextView) findViewById(R.id.zxingcard_companyname);
		zxingcard_phone = (TextView) findViewById(R.id.zxingcard_phone);
		zxingcard_email = (TextView) findViewById(R.id.zxingcard_email);
		zxingcard_btn_booth = (Button)findViewById(R.id.zxingcard_btn_booth);
		zxingcard_btn_booth.setOnClickListener(this);
		go_cardlist.setOnClickListener(this);
		getData();
	}


	/**
	 * Sends a GET at api level 4 with these query values: the culture, the userId extra as "to",
	 * the signed-in user's id from UserInfo as "uid", and the expo id, booth id and role. Task id
	 * 71 is the id handed back to onTaskFinished.
	 */
	private void getData(){
		ParamsType type = new ParamsType();
		type.setApiLevel(4);
		type.setHttpMethod("GET");
		type.setHttpUrl("businesscard/qrcodescanning.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("to", userId);
		map.put("uid", UserInfo.getUserID(this));
		map.put("eid", expoId);
		map.put("bid", boothId);
		map.put("type", role);
		type.setMap(map);
		runBaseTask(type,71,this);
	}
	
	@Override
	public void onTaskFinished(Object json, int taskID) {
		super.onTaskFinished(json,taskID);
		// The task result is taken in its string form and parsed. The response is kept in
		// zxingResponse because updateView reads that field rather than its argument.
		String result = json.toString();
		zxingResponse = ZxingCardResponse.getObjectFromJson(result);
		if (!zxingResponse.HasError()) {
			updateView(zxingResponse);
		} else {
			showToast(ZxingCardActivity.this, getErrorStrOne(zxingResponse.getErrCode()));
		}
	}
	
	private String getErrorStrOne(String code) {
		// The error code arrives as a string, and parseInt throws NumberFormatException if it is
		// not a decimal integer.
		int codressult = Integer.parseInt(code);
		String msg = null;
		// A code known to GetErrorStringByCode gets that shared message. Any other code falls back
		// to the booths_sendcard_failure text. Code -7 first shows its own card_no_correct toast,
		// so the caller's toast follows that one.
		if(GetErrorStringByCode.showErrorString(this, codressult) != null){
			msg = GetErrorStringByCode.showErrorString(this, codressult);
		}else{

			switch (codressult) {
			case -7:
				showToast(ZxingCardActivity.this, getString(R.string.card_no_correct));
				break;
			default:
				
				break;
			}
			msg = getResources().getString(R.string.booths_sendcard_failure);
		}
		return msg;
	}
	
	private void updateView(ZxingCardResponse response) {
		// Role "2" gets the button_ok label and any other role gets msg_In_the_booth, matching the
		// two branches in onClick.
		if (role.equals("2")) {
			zxingcard_btn_booth.setText(getString(R.string.button_ok));
		} else {
			zxingcard_btn_booth.setText(getString(R.string.msg_In_the_booth));
		}
		imageLoader.displayImage(zxingResponse.Avatar, zxingcard_img,
				ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default),
				new AnimateFirstDisplayListener());
		zxingcard_name.setText(zxingResponse.Name);
		zxingcard_department.setText(zxingResponse.Department + "-" + zxingResponse.Job);
		zxingcard_companyname.setText(zxingResponse.CompanyName);
		zxingcard_email.setText(zxingResponse.Email);
		zxingcard_phone.setText(zxingResponse.Mobile);
		// The card container is made visible only here, after a response without an error.
		zxingcard_relativelayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.zxingcard_btn_booth) {
			if (role.equals("2")) {
				ViewUtils.finish(this);
			} else {
				ViewUtils.startActivity(this, ExhibitorsHomeActivity.getIntent(this, boothId, expoId, "27"));
			}
		}
		
		if (v.getId() == R.id.go_cardlist) {
			ViewUtils.startActivity(this, CardActivity.class);
		}
	}
	
}

/*
 * Shows an organizer's introduction page. onCreate sets the title, keeps the intent extras and
 * calls initViews, which writes the fair name and owner name into text views, loads the owner logo
 * as a rounded image and renders the intro HTML. gotoActivity builds an explicit intent to this
 * screen carrying a fair id under INTENT_EXPOID.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import mobile.framework.utils.utils.ImageUtil;

public class OrganizersIntroduceActivity extends BaseActivity {

	private TextView tv_caption;//展会名称
	private TextView tv_IntroBody;//简介
	private TextView tv_Owner;//主办方名称
	private ImageView iv_logo;//logo
	private Bundle bundle;
	private ImageLoader imageLoader;
	private static final String INTENT_EXPOID = "INTENT_EXPOID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizers_introduce);

		// 设置标题
		initTitle(getString(R.string.introduce_organizers_introduce));
		//Bundle便携式数据类型，在不同的Activity中传递参数
		bundle = getIntent().getExtras();
		// 初始化控件
		initViews();
	}

	@Override
	public void onStop() {

		super.onStop();

	}
	@Override
	protected void initViews() {
		imageLoader = ImageLoader.getInstance();

		// Every view is filled from the extras kept in onCreate, under the keys fairName,
		// OwnerName, OwnerCompanyLogo and OwnerIntro, so bundle must be set before initViews runs.
		tv_caption = (TextView)findViewById(R.id.tv_caption);
		tv_caption.setText(bundle.getString("fairName"));
		tv_Owner = (TextView)findViewById(R.id.tv_Owner);
		tv_Owner.setText(bundle.getString("OwnerName"));

		//加载主办方logo
		iv_logo = (ImageView)findViewById(R.id.iv_logo);
		// The round display options shape the logo, and the no-image drawable is used as its
		// placeholder.
		imageLoader.displayImage(bundle.getString("OwnerCompanyLogo"), iv_logo, ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_image), new AnimateFirstDisplayListener());
		tv_IntroBody = (TextView)findViewById(R.id.tv_IntroBody);	
		//fromHtml的功能是将HTML语言转化成textview可以识别的文本，<b></b>加粗
		tv_IntroBody.setText(Html.fromHtml(bundle.getString("OwnerIntro")));

	}


	/**
	 * 创建跳转到本页面的Intent
	 * @param context 上下文
	 * @param fairId 展会ID
	 * @return Intent
	 */
	public static Intent gotoActivity(Context context, String fairId) {
		// Targets this activity by class and stores the fair id under the INTENT_EXPOID key.
		Intent invitation=new Intent();
		invitation.setClass(context, OrganizersIntroduceActivity.class);
		invitation.putExtra(INTENT_EXPOID, fairId);
		return invitation;
	}


}

/*
 * Shows an exhibitor's introduction page: logo, name, address and an HTML-formatted introduction,
 * all taken from four string extras. getintent writes the extras under the COMPANY* keys, and
 * onCreate reads them back before init binds the views and setDataView fills them. Tapping the
 * back area in the title bar finishes the screen through onClick.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.ViewUtils;

import mobile.framework.utils.utils.ImageUtil;

/**
 * 参展单位简介页面
 */
public class ExhibitorsIntroduceActivity extends BaseNoTitleActivity {

	private RelativeLayout exhibitor_introduce_title_iv;// 标题返回键
	private TextView exhibitor_introduce_title_tv;// 中间标题

	private ImageLoader imageLoader;
	private ImageView exhibitors_introduce_logo_iv;
	private TextView exhibitors_introduce_companyName_tv;
	private TextView exhibitors_introduce_add_tv;
	private TextView exhibitors_introduce_text_tv;

	private String CompanyLogo;
	private String CompanyName;
	private String CompanyAdd;
	private String CompanyIntroduce;

	/**
	 * Keys shared by getintent and onCreate; a value written under one key is read back under the
	 * same key.
	 */
	public static final String COMPANYLOGO = "COMPANYLOGO";
	public static final String COMPANYNAME = "COMPANYNAME";
	public static final String COMPANYADD = "COMPANYADD";
	public static final String COMPANYINTRODUCE = "COMPANYINTRODUCE";

	/**
	 * ExhibitorsHomeActivity calls this with fields from its loaded response, so each argument may
	 * be whatever that response held.
	 */
	public static Intent getintent(Context context, String companylogo,
			String companyname, String companyadd, String companyintroduce) {
		Intent intent = new Intent(context, ExhibitorsIntroduceActivity.class);
		intent.putExtra(COMPANYLOGO, companylogo);
		intent.putExtra(COMPANYNAME, companyname);
		intent.putExtra(COMPANYADD, companyadd);
		intent.putExtra(COMPANYINTRODUCE, companyintroduce);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibits_introduce);

		imageLoader = ImageLoader.getInstance();
		CompanyLogo = getIntent().getStringExtra(COMPANYLOGO);
		CompanyName = getIntent().getStringExtra(COMPANYNAME);
		CompanyAdd = getIntent().getStringExtra(COMPANYADD);
		CompanyIntroduce = getIntent().getStringExtra(COMPANYINTRODUCE);
		// Runs after the four fields are read, because setDataView uses them directly.
		init();
	}

	private void init() {

		// ============标题============
		exhibitor_introduce_title_iv = (RelativeLayout) findViewById(R.id.exhibitor_introduce_title_iv);
		exhibitor_introduce_title_tv = (TextView) findViewById(R.id.exhibitor_introduce_title_tv);

		exhibitors_introduce_logo_iv = (ImageView) findViewById(R.id.exhibitors_introduce_logo_iv);
		exhibitors_introduce_companyName_tv = (TextView) findViewById(R.id.exhibitors_introduce_companyName_tv);
		exhibitors_introduce_add_tv = (TextView) findViewById(R.id.exhibitors_introduce_add_tv);
		exhibitors_introduce_text_tv = (TextView) findViewById(R.id.exhibitors_introduce_text_tv);
		// 返回键
		exhibitor_introduce_title_iv.setOnClickListener(this);

		setDataView();
	}

	private void setDataView() {
		exhibitors_introduce_companyName_tv.setText(CompanyName);
		exhibitors_introduce_add_tv.setText(CompanyAdd);
		// Html.fromHtml renders the introduction's markup as styled text, so tags change the
		// formatting instead of showing as raw text.
		exhibitors_introduce_text_tv.setText(Html.fromHtml(CompanyIntroduce));
		exhibitors_introduce_logo_iv.setVisibility(View.VISIBLE);
		// The logo loads through the shared ImageLoader with plain display options, not the round
		// ones used on the home screen.
		imageLoader.displayImage(CompanyLogo, exhibitors_introduce_logo_iv,
				ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo),
				new AnimateFirstDisplayListener());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the title back area is handled here; super.onClick has already run for every click.
		case R.id.exhibitor_introduce_title_iv:
			ViewUtils.finish(this);
			break;
		}

	}

}

/*
 * Shows the "more" menu of a fair's home page: the expo id, address, hall, time, user role, invite
 * code and B-customer flag are read from the launching Intent, and each row tap opens another
 * activity with some of those values. Several rows are gated by login or role: reports need a
 * login and a nonzero role, the taxi needs role 1 or 2, and invite-friend sends role-0 users to
 * FairHomeBecomeActivity for a result instead of to InviteActivity. After any returned result,
 * userrole is reloaded from the "USERROLE" preference, so the gates reflect a role gained in the
 * launched screen.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import mobile.framework.utils.utils.PreferenceUtils;

/**
 * 展会主页底部more
 */
public class MoreActivity extends BaseActivity {

    /**
     * 展会Id标志
     */
    public static final String EXPOID = "EXPOID";
    /**
     * 展会地点标志
     */
    public static final String ADD = "ADD";
    /**
     * 展厅地址标志
     */
    public static final String HALL = "HALL";
    /**
     * 展会时间标志
     */
    public static final String TIME = "TIME";
    /**
     * 用户角色
     */
    public static final String USERRLOE = "USERRLOE";
    /**
     * 转发邀请函标志
     */
    public static final String INVITEMESSAGE = "INVITEMESSAGE";
    /**
     * 是否b客户标志
     */
    public static final String ISCUSTOMERB = "ISCUSTOMERB";

    /**
     * 展会介绍
     */
    private RelativeLayout more_introdution_rl;
    /**
     * 展会活动
     */
    private RelativeLayout more_event_rl;
    /**
     * 评估
     */
    private LinearLayout more_survey_rl;
    /**
     * 红包
     */
    private RelativeLayout more_hongbao_rl;
    /**
     * 门票
     */
    private LinearLayout more_ticket_rl;
    /**
     * 展会报道
     */
    private RelativeLayout more_report_rl;
    /**
     * 出租车
     */
    private RelativeLayout more_taxi_rl;
    /**
     * 邀请好友
     */
    private RelativeLayout more_invite_friend_rl;
    /**
     * 参展商申请
     */
    private RelativeLayout more_exhibitor_apply_rl;
    /**
     * 展会ID
     */
    private String expoid;
    /**
     * 展会地点
     */
    private String Add = "";
    /**
     * 展厅地址
     */
    private String Hall = "";
    /**
     * 展会时间
     */
    private String Time = "";
    /**
     * 用户角色
     */
    private int userrole = 0;
    /**
     * 转发邀请是否b客户标识
     */
    private boolean iscustomerB = true;
    /**
     * 邀请函转发码
     */
    private String invitemessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setTitle(getString(R.string.fairhome_more));
        showLeftButton(R.drawable.common_back);
        initViews();
    }

    /**
     * HALL is not put here: FairHomeActivity adds it to this Intent for FairIntroduceActivity.
     */
    public static Intent getIntent(Context context, String expoid,
                                   int userrole, String invitemessage, boolean iscustomerB, String add, String time) {
        // initViews reads these extras back with the same keys; there ISCUSTOMERB defaults to true
        // and USERRLOE to 0 when absent.
        Intent intent = new Intent(context, MoreActivity.class);
        intent.putExtra(EXPOID, expoid);
        intent.putExtra(USERRLOE, userrole);
        intent.putExtra(INVITEMESSAGE, invitemessage);
        intent.putExtra(ISCUSTOMERB, iscustomerB);
        intent.putExtra(ADD, add);
        intent.putExtra(TIME, time);
        return intent;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The "" defaults of the string fields are replaced by whatever getStringExtra returns,
        // which is null for any key the Intent lacks.
        expoid = getIntent().getStringExtra(EXPOID);
        Add = getIntent().getStringExtra(ADD);
        Hall = getIntent().getStringExtra(HALL);
        Time = getIntent().getStringExtra(TIME);
        invitemessage = getIntent().getStringExtra(INVITEMESSAGE);
        iscustomerB = getIntent().getBooleanExtra(ISCUSTOMERB, true);
        userrole = getIntent().getIntExtra(USERRLOE, 0);
        more_introdution_rl = (RelativeLayout) findViewById(R.id.more_introdution_rl);
        more_event_rl = (RelativeLayout) findViewById(R.id.more_event_rl);
        more_hongbao_rl = (RelativeLayout) findViewById(R.id.more_hongbao_rl);
        more_ticket_rl = (LinearLayout) findViewById(R.id.more_ticket_rl);
        more_report_rl = (RelativeLayout) findViewById(R.id.more_report_rl);
        more_taxi_rl = (RelativeLayout) findViewById(R.id.more_taxi_rl);
        more_invite_friend_rl = (RelativeLayout) findViewById(R.id.more_invite_friend_rl);
        more_exhibitor_apply_rl = (RelativeLayout) findViewById(R.id.more_exhibitor_apply_rl);
        more_survey_rl = (LinearLayout)findViewById(R.id.more_survey_rl);

        more_introdution_rl.setOnClickListener(this);
        more_event_rl.setOnClickListener(this);
        more_hongbao_rl.setOnClickListener(this);
        more_ticket_rl.setOnClickListener(this);
        more_report_rl.setOnClickListener(this);
        more_taxi_rl.setOnClickListener(this);
        more_invite_friend_rl.setOnClickListener(this);
        more_exhibitor_apply_rl.setOnClickListener(this);
        more_survey_rl.setOnClickListener(this);
    }


    @Override
    public void doLeftButtonAction(View leftButton) {
        super.doLeftButtonAction(leftButton);
        ViewUtils.finish(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_introdution_rl: // 展会介绍
                // FairIntroduceActivity receives time, hall and address in that order; hall is
                // only set when the launching Intent carried HALL.
                ViewUtils.startActivity(
                        MoreActivity.this,
                        FairIntroduceActivity.getIntent(MoreActivity.this, expoid,
                                Time, Hall, Add));
                break;
            case R.id.more_event_rl:// 展会活动
                ViewUtils
                        .startActivity(MoreActivity.this, FairHomeEventsActivity.getIntent(this, expoid));
                break;
            case R.id.more_exhibitor_apply_rl: // 参展商申请
                ViewUtils.startActivity(MoreActivity.this, ExhibitorApplyActivity.getIntent(this, expoid));
                break;
            case R.id.more_ticket_rl:// 门票
                // The ticket row only shows a toast and opens no screen.
                showToast(MoreActivity.this,getString(R.string.common_function_no_open));
                break;
            case R.id.more_hongbao_rl: // 红包
                ViewUtils
                        .startActivity(MoreActivity.this, HongBaoListActivity.getIntent(this, expoid, userrole, invitemessage, iscustomerB));

                break;
            case R.id.more_report_rl: // 展会报道
                // Reports need a login first and then a nonzero role; role 0 gets a registration
                // prompt instead.
                if (!UserInfo.getLoginState(this)) {
                    showToast(MoreActivity.this, getString(R.string.login_prompt));
                } else {
                    if (userrole == 0) {
                        showToast(MoreActivity.this, getString(R.string.please_registerion));
                    } else {
                        ViewUtils
                                .startActivity(MoreActivity.this, ReportListActivity.getIntent(this, expoid));
                    }
                }
                break;
            case R.id.more_taxi_rl: // 出租车
                // Only roles 1 and 2 may open the taxi screen, which receives the fair address.
                if (userrole == 1 || userrole == 2) {
                    ViewUtils
                            .startActivity(MoreActivity.this, TaxiActivity.getIntent(this, Add));
                } else {
                    showToast(MoreActivity.this,getString(R.string.please_registerion));
                }
                break;
            case R.id.more_invite_friend_rl: // 邀请好友
                // Role 0 users go to FairHomeBecomeActivity with request code 1 first; when it
                // returns, onActivityResult reloads the role so the next tap can reach
                // InviteActivity.
                if (userrole == 0) {
                    ViewUtils.startActivityForResult(this, FairHomeBecomeActivity.getIntent(this, expoid, invitemessage, iscustomerB), 1);
                } else {
                    ViewUtils.startActivity(this, InviteActivity.getIntent(this, expoid, invitemessage));
                }
                break;
            case R.id.more_survey_rl: //展会评估
                // The survey list opens for any role, and the role is passed on to it.
                ViewUtils.startActivity(this, EvaluateListActivity.getIntent(this, expoid, userrole));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, with 0 when the preference is missing, so a
        // later tap on any gated row uses the stored role.
        userrole = PreferenceUtils.loadIntPreference(this,
                "USERROLE", 0);
    }


}

package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.bean.UserInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import mobile.framework.utils.utils.PreferenceUtils;

/** Jobs 33 and 34: pre-registering as a visitor of a fair, and binding the account to an exhibitor's booth. */
@RunWith(RobolectricTestRunner.class)
public class FairHomeBecomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The screen as the fair home page's role button opens it for a user without a role. */
	private static FairHomeBecomeActivity open(String expoId, boolean customerB) {
		return Robolectric.buildActivity(FairHomeBecomeActivity.class,
				FairHomeBecomeActivity.getIntent(RuntimeEnvironment.getApplication(), expoId, "Meet us at the fair", customerB)).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a picker field and hands back what the picker returns. */
	private static Intent pick(Activity activity, int id, Intent result) {
		activity.findViewById(id).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
		return picker;
	}

	private static TagInfo tag(String guid, String name) {
		TagInfo tag = new TagInfo();
		tag.TagGUID = guid;
		tag.TagName = name;
		return tag;
	}

	private static JSONObject fairHome(String uid) throws Exception {
		return new JSONObject(OrderHelper.get("fairs/getfairhomedata.aspx?culture=zh-cn&expoid=2001&comefrom=9&adl=5&uid=" + uid));
	}

	@Test
	public void registersAVisitorAndOpensTheVisitorArea() throws Exception {
		RoleAreaHelper.logout();
		FairHomeBecomeActivity activity = open("2001", true);
		type(activity, R.id.become_viewer_name_et, "周敏");
		// the e-mail field offers the common domains; the user takes the third
		type(activity, R.id.become_viewer_email_et, "zhou.min");
		ListView emails = activity.findViewById(R.id.become_viewer_email_lv);
		assertEquals(View.VISIBLE, emails.getVisibility());
		emails.performItemClick(null, 2, 2);
		assertEquals("zhou.min@qq.com", text(activity, R.id.become_viewer_email_et));
		pick(activity, R.id.become_viewer_phone_area_code, new Intent().putExtra("RESULT", "44"));
		assertEquals("+44", text(activity, R.id.become_viewer_phone_area_code));
		type(activity, R.id.become_viewer_phone_et, "7700900123");
		activity.findViewById(R.id.become_viewer_companyname_tv).performClick();
		View company = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) company.findViewById(R.id.first_et)).setText("宁波 海风贸易");
		((EditText) company.findViewById(R.id.second_et)).setText("Ningbo Seabreeze Trading");
		company.findViewById(R.id.dialog_ok).performClick();
		assertEquals("宁波海风贸易\nNingboSeabreezeTrading", text(activity, R.id.become_viewer_companyname_tv));
		Intent picker = pick(activity, R.id.become_viewer_department_tv, new Intent()
				.putExtra(SelectSingleTagActivity.INTENT_SINGLE_DATA_RESULT, tag("job-03", "采购"))
				.putExtra(SelectSingleTagActivity.INTENT_SINGLE_DATA_RESULT_ONE, "1"));
		assertEquals(SelectSingleTagActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("Purchasing-采购", text(activity, R.id.become_viewer_department_tv));
		pick(activity, R.id.become_viewer_industry_tv, new Intent().putExtra("tagname", "智能家居,音频设备").putExtra("tagguid", "ind-01,ind-02"));
		ArrayList<TagInfo> areas = new ArrayList<>();
		areas.add(tag("area-01", "华东"));
		areas.add(tag("area-03", "海外"));
		pick(activity, R.id.become_viewer_companyarea_tv, new Intent().putExtra(SelectNativeTagActivity.INTENT_MULTIPLE_DATA_RESULT, areas));
		assertEquals("华东,海外", text(activity, R.id.become_viewer_companyarea_tv));
		pick(activity, R.id.become_viewer_findproduct_tv, new Intent().putExtra("tagname", "无人机,新能源").putExtra("tagguid", "ind-04,ind-03"));
		assertEquals("无人机,新能源", text(activity, R.id.become_viewer_findproduct_tv));
		// the terms open as the "viewer" agreement
		activity.findViewById(R.id.become_viewer_cause_tv).performClick();
		assertEquals("viewer", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
		((CheckBox) activity.findViewById(R.id.become_viewer_i_agree_cb)).setChecked(true);

		activity.findViewById(R.id.become_viewer_commit_bt).performClick();
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("Registered. Go and get your red packet!", ShadowToast.getTextOfLatestToast());
		Intent area = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendTricketActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("无人机,新能源", area.getStringExtra("interestproduct"));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("1006", UserInfo.getUserID(app));
		assertEquals(2, PreferenceUtils.loadIntPreference(app, "USERROLE", 0));
		assertEquals("周敏", UserInfo.getUserName(app));
		// the server now knows the new visitor and gives the fair's role button the visitor area
		assertEquals(2, fairHome("1006").getInt("UserRole"));
		JSONObject user = new JSONObject(OrderHelper.get("account/getuser.aspx?culture=zh-cn&uid=1006"));
		assertTrue(user.toString(), user.toString().contains("\"Mobile\":\"7700900123\""));
	}
}

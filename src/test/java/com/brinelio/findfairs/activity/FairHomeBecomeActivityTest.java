/*
 * Covers the screen where a user with no role either pre-registers as a fair visitor or binds the
 * account to an exhibitor booth, run under Robolectric against TestServer. open builds the screen
 * from its getIntent with a fixed message and the customerB flag, which decides whether company
 * fields are asked for. Picker fields are driven by pick, which clicks a field, takes the picker
 * intent that was started and feeds back a prepared result. Booth binding goes through search and
 * bind. After each success the tests check the next screen started, the role stored on the device,
 * and the server's own answers through fairHome and the account endpoint.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static com.brinelio.findfairs.activity.Screens.type;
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

/** Pre-registering as a visitor of a fair, and binding the account to an exhibitor's booth. */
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

	/** Taps a picker field and hands back what the picker returns. */
	private static Intent pick(Activity activity, int id, Intent result) {
		// The picker runs as a started activity. receiveResult then hands RESULT_OK with the given
		// data back to this screen, as if the picker had finished.
		activity.findViewById(id).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
		// Returns the picker intent so callers can check which screen the field opened.
		return picker;
	}

	private static TagInfo tag(String guid, String name) {
		// Only the GUID and name of the TagInfo are filled, set straight on its fields.
		TagInfo tag = new TagInfo();
		tag.TagGUID = guid;
		tag.TagName = name;
		return tag;
	}

	private static JSONObject fairHome(String uid) throws Exception {
		// Reads fair 2001's home data for the given user straight from the server, so tests can
		// check the UserRole and RoleID it now reports.
		return new JSONObject(OrderHelper.get("fairs/getfairhomedata.aspx?culture=zh-cn&expoid=2001&comefrom=9&adl=5&uid=" + uid));
	}

	@Test
	public void registersAVisitorAndOpensTheVisitorArea() throws Exception {
		// Logged out, so submitting the form creates a new account, which later gets id 1006.
		RoleAreaHelper.logout();
		FairHomeBecomeActivity activity = open("2001", true);
		type(activity, R.id.become_viewer_name_et, "周敏");
		// the e-mail field offers the common domains; the user takes the third
		type(activity, R.id.become_viewer_email_et, "zhou.min");
		// Typing a local part with no @ must make the domain list visible. Clicking position 2
		// then replaces the field with the typed text plus that domain.
		ListView emails = activity.findViewById(R.id.become_viewer_email_lv);
		assertEquals(View.VISIBLE, emails.getVisibility());
		emails.performItemClick(null, 2, 2);
		assertEquals("zhou.min@qq.com", text(activity, R.id.become_viewer_email_et));
		// The area-code picker returns "44" under RESULT, and the field shows it with a leading
		// plus.
		pick(activity, R.id.become_viewer_phone_area_code, new Intent().putExtra("RESULT", "44"));
		assertEquals("+44", text(activity, R.id.become_viewer_phone_area_code));
		type(activity, R.id.become_viewer_phone_et, "7700900123");
		// The company field opens a two-field dialog for two names. On OK the field shows them on
		// two lines, with every space removed from each.
		activity.findViewById(R.id.become_viewer_companyname_tv).performClick();
		View company = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) company.findViewById(R.id.first_et)).setText("宁波 海风贸易");
		((EditText) company.findViewById(R.id.second_et)).setText("Ningbo Seabreeze Trading");
		company.findViewById(R.id.dialog_ok).performClick();
		assertEquals("宁波海风贸易\nNingboSeabreezeTrading", text(activity, R.id.become_viewer_companyname_tv));
		// The department picker returns a TagInfo plus the value "1". The field shows an English
		// label joined by a hyphen to the tag name.
		Intent picker = pick(activity, R.id.become_viewer_department_tv, new Intent()
				.putExtra(SelectSingleTagActivity.INTENT_SINGLE_DATA_RESULT, tag("job-03", "采购"))
				.putExtra(SelectSingleTagActivity.INTENT_SINGLE_DATA_RESULT_ONE, "1"));
		assertEquals(SelectSingleTagActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("Purchasing-采购", text(activity, R.id.become_viewer_department_tv));
		// Industries come back as comma-joined names and GUIDs in two parallel extras.
		pick(activity, R.id.become_viewer_industry_tv, new Intent().putExtra("tagname", "智能家居,音频设备").putExtra("tagguid", "ind-01,ind-02"));
		ArrayList<TagInfo> areas = new ArrayList<>();
		areas.add(tag("area-01", "华东"));
		areas.add(tag("area-03", "海外"));
		// Areas come back as a list of TagInfo and are shown joined by commas, in list order.
		pick(activity, R.id.become_viewer_companyarea_tv, new Intent().putExtra(SelectNativeTagActivity.INTENT_MULTIPLE_DATA_RESULT, areas));
		assertEquals("华东,海外", text(activity, R.id.become_viewer_companyarea_tv));
		// an interest of two words
		pick(activity, R.id.become_viewer_findproduct_tv, new Intent().putExtra("tagname", "New Energy").putExtra("tagguid", "ind-03"));
		assertEquals("New Energy", text(activity, R.id.become_viewer_findproduct_tv));
		// the terms open as the "viewer" agreement
		activity.findViewById(R.id.become_viewer_cause_tv).performClick();
		// The terms screen learns which agreement to show from its type extra.
		assertEquals("viewer", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
		((CheckBox) activity.findViewById(R.id.become_viewer_i_agree_cb)).setChecked(true);

		activity.findViewById(R.id.become_viewer_commit_bt).performClick();
		// peekNextStartedActivity polls without taking the intent off the queue, so
		// getNextStartedActivity can still return it below.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("Registered. Go and get your red packet!", ShadowToast.getTextOfLatestToast());
		Intent area = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendTricketActivity.class.getName(), area.getComponent().getClassName());
		// The interest picked above is passed on to the visitor area.
		assertEquals("New Energy", area.getStringExtra("interestproduct"));
		Context app = RuntimeEnvironment.getApplication();
		// The new account's id, its role 2 (stored as an int under USERROLE) and its name are all
		// saved locally.
		assertEquals("1006", UserInfo.getUserID(app));
		assertEquals(2, PreferenceUtils.loadIntPreference(app, "USERROLE", 0));
		assertEquals("周敏", UserInfo.getUserName(app));
		// the server now knows the new visitor and gives the fair's role button the visitor area
		assertEquals(2, fairHome("1006").getInt("UserRole"));
		JSONObject user = new JSONObject(OrderHelper.get("account/getuser.aspx?culture=zh-cn&uid=1006"));
		// The stored mobile number must match the digits typed; the whole JSON text serves as the
		// failure message.
		assertTrue(user.toString(), user.toString().contains("\"Mobile\":\"7700900123\""));
		// the visitor area lists the exhibits of the industries and, last, booth 5003's two of the interest
		ListView exhibits = Robolectric.buildActivity(RecommendTricketActivity.class, area).setup().get().findViewById(R.id.lv_recommend_product);
		// Waits for more than one row, so the list has filled past its first entry before its size
		// is checked.
		TestServer.waitFor(() -> exhibits.getAdapter() != null && exhibits.getAdapter().getCount() > 1);
		assertEquals(7, exhibits.getAdapter().getCount());
		// Position 6 is the last of the seven rows.
		View row = exhibits.getAdapter().getView(6, null, exhibits);
		assertEquals("广州绿源新能源有限公司", ((TextView) row.findViewById(R.id.exhibit_item_productcompanyname_iv)).getText().toString());
	}

	/** Searches booths on the exhibitor page; the list once its first page is in. */
	private static ListView search(FairHomeBecomeActivity activity, String text) {
		// Tapping the exhibitor header switches to the booth-binding page before the search text
		// is typed.
		activity.findViewById(R.id.become_exhibitorregister_header_tv).performClick();
		type(activity, R.id.bind_exhibitor_cet, text);
		ListView list = activity.findViewById(R.id.bind_exhibitor_email_lv);
		// Ends when either an adapter is set or the not-found panel shows, so callers can assert
		// either outcome.
		TestServer.waitFor(() -> list.getAdapter() != null
				|| activity.findViewById(R.id.bind_exhibitor_nofindexhibitor_rl).getVisibility() == View.VISIBLE);
		return list;
	}

	private static void bind(ListView list, int row) {
		// The bind button lives in the row view that getView builds, so the row is built here and
		// its button clicked.
		list.getAdapter().getView(row, null, list).findViewById(R.id.include_bindexhibitor_item_bind).performClick();
	}

	@Test
	public void bindsABoothAndOpensTheExhibitorArea() throws Exception {
		// User 1001 has no role yet, so a booth can be bound to this account.
		RoleAreaHelper.login("1001");
		FairHomeBecomeActivity activity = open("2001", true);
		// typed on before the first search is answered: only the last text's booths are listed
		type(activity, R.id.bind_exhibitor_cet, "星光");
		// Three booths match the second text; row 2 is the one bound.
		ListView list = search(activity, "有限公司");
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("广州绿源新能源有限公司", ((TextView) row.findViewById(R.id.include_bindexhibitor_item_companyname)).getText().toString());
		bind(list, 2);
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent area = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExhibitPrefectureActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("5003", area.getStringExtra(ExhibitPrefectureActivity.INTENT_EXHIBI_BOOTHID));
		// A successful bind stores role 1 locally.
		assertEquals(1, PreferenceUtils.loadIntPreference(activity, "USERROLE", 0));
		// the fair's role button now leads to the exhibitor area of booth 5003
		JSONObject home = fairHome("1001");
		// On the server the user now has role 1, with RoleID equal to the bound booth.
		assertEquals(1, home.getInt("UserRole"));
		assertEquals(5003, home.getInt("RoleID"));
	}

	@Test
	public void registrationFormShowsTheCodesMessages() throws Exception {
		RoleAreaHelper.logout();
		FairHomeBecomeActivity activity = open("2001", true);
		View commit = activity.findViewById(R.id.become_viewer_commit_bt);
		// The form checks fields in a fixed order, so each tap reports the first field still
		// missing or invalid: e-mail, its format, mobile, name, then company.
		commit.performClick();
		assertEquals("Please enter your e-mail address", ShadowToast.getTextOfLatestToast());
		// The address without a dotted domain is refused, while the same address with a dotted
		// domain passes.
		type(activity, R.id.become_viewer_email_et, "visitor@findfairs");
		commit.performClick();
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.become_viewer_email_et, "visitor@findfairs.example");
		// Spaces make the number invalid; the same digits without spaces pass.
		type(activity, R.id.become_viewer_phone_et, "138 0000 0009");
		commit.performClick();
		assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.become_viewer_phone_et, "13800000009");
		commit.performClick();
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.become_viewer_name_et, "张伟");
		commit.performClick();
		assertEquals("Please enter the company name", ShadowToast.getTextOfLatestToast());

		// a C customer gives no company details, but still has to accept the terms
		FairHomeBecomeActivity c = open("2001", false);
		// With customerB false the company field is hidden, so after name, e-mail and mobile the
		// only check left is the terms box.
		assertEquals(View.GONE, c.findViewById(R.id.become_viewer_companyname_tv).getVisibility());
		type(c, R.id.become_viewer_name_et, "张伟");
		type(c, R.id.become_viewer_email_et, "visitor@findfairs.example");
		type(c, R.id.become_viewer_phone_et, "13800000009");
		c.findViewById(R.id.become_viewer_commit_bt).performClick();
		assertEquals("Please agree to the terms and conditions to continue", ShadowToast.getTextOfLatestToast());
		// the server refuses an e-mail that has an account, and a fair that has ended
		((CheckBox) c.findViewById(R.id.become_viewer_i_agree_cb)).setChecked(true);
		// Once the terms are accepted the form reaches the server, which refuses this e-mail
		// because it already has an account.
		c.findViewById(R.id.become_viewer_commit_bt).performClick();
		TestServer.waitFor(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));
		// Fair 2003 has ended, so the server refuses the registration and no screen is started.
		FairHomeBecomeActivity ended = open("2003", false);
		type(ended, R.id.become_viewer_name_et, "周敏");
		type(ended, R.id.become_viewer_email_et, "zhou.min@qq.com");
		type(ended, R.id.become_viewer_phone_et, "13900000011");
		((CheckBox) ended.findViewById(R.id.become_viewer_i_agree_cb)).setChecked(true);
		ended.findViewById(R.id.become_viewer_commit_bt).performClick();
		TestServer.waitFor(() -> "This fair has ended".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(ended).getNextStartedActivity());
	}

	@Test
	public void bindingNeedsLoginAFreeBoothAndAMatch() throws Exception {
		RoleAreaHelper.logout();
		FairHomeBecomeActivity activity = open("2001", true);
		// Logged out, the exhibitor header leads to the login screen instead of the binding page.
		activity.findViewById(R.id.become_exhibitorregister_header_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		RoleAreaHelper.login("1001");
		activity = open("2001", true);
		// nothing found: the hint to apply as an exhibitor
		search(activity, "无此公司");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bind_exhibitor_nofindexhibitor_rl).getVisibility());
		assertEquals("Can't find your company? Tap Apply as exhibitor to send us your details.", text(activity, R.id.bind_exhibitor_hint));
		// a booth that another user has bound
		type(activity, R.id.bind_exhibitor_cet, "");
		ListView list = search(activity, "星光");
		assertEquals(1, list.getAdapter().getCount());
		bind(list, 0);
		// The server refuses a booth bound to another user, and the stored role stays at the
		// default 0.
		TestServer.waitFor(() -> "Sorry, this exhibitor is already bound to another user.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, PreferenceUtils.loadIntPreference(activity, "USERROLE", 0));
	}
}

/*
 * Covers MeActivity and the screens it opens: profile display, password change, profile editing
 * with the department, region and industry pickers, avatar upload, the QR code dialog, logout,
 * cache clearing and calling customer service. openMe logs a seeded user in through OrderHelper,
 * opens MeActivity and waits until the name shows. Profile edits are checked first on the edit
 * screen and again after saveAndReload, when the Me page has loaded the profile back from the
 * server. The Album provider and writePicture supply the image files that the camera and album
 * flows read.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.back;
import static com.brinelio.findfairs.activity.Screens.click;
import static com.brinelio.findfairs.activity.Screens.clickText;
import static com.brinelio.findfairs.activity.Screens.next;
import static com.brinelio.findfairs.activity.Screens.start;
import static com.brinelio.findfairs.activity.Screens.text;
import static com.brinelio.findfairs.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Me page and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Logged in as LoginActivity leaves it (login state and uid), then the Me page as MainActivity's left button opens it. */
	private static MeActivity openMe(String uid) {
		OrderHelper.login(uid);
		MeActivity me = start(MeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeActivity.class));
		// An empty name means the profile has not arrived yet; every later check of the Me page
		// relies on this wait.
		TestServer.waitFor(() -> text(me, R.id.usr_name).length() > 0);
		return me;
	}

	@Test
	public void showsMyProfile() {
		MeActivity me = openMe("1004");
		assertEquals("陈静", text(me, R.id.usr_name));
		assertEquals("采购部-采购", text(me, R.id.usr_post));
		assertEquals("广州家电连锁", text(me, R.id.usr_company));
		assertEquals("viewer@findfairs.example", text(me, R.id.usr_email));
		assertEquals("13800000004", text(me, R.id.usr_phone));
		assertEquals(me.getString(R.string.current_version, me.getString(R.string.version_name)), text(me, R.id.me_current_version));
	}

	@Test
	public void changesPassword() {
		MeActivity me = openMe("1001");
		click(me, R.id.user_change_pwd);
		ChangePwdActivity change = next(me, ChangePwdActivity.class);
		type(change, R.id.et_original_password, "visitor123");
		type(change, R.id.et_new_password_first, "changed77");
		type(change, R.id.et_new_password_second, "changed77");
		click(change, R.id.pwd_commit);
		TestServer.waitFor(change::isFinishing);
		assertEquals(me.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
		// A successful change finishes ChangePwdActivity, starts LoginActivity and resets the
		// stored user id to "0", so the user has to log in again.
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", UserInfo.getUserID(me));
		// The change is proven through the real login screen: the old password must now fail and
		// the new one succeed, which also stores 1001 as the user again.
		LoginActivityTest.logIn(LoginActivityTest.open(), "13800000001", "visitor123");
		assertEquals(me.getString(R.string.error_account_password_wrong), ShadowToast.getTextOfLatestToast());
		LoginActivityTest.logIn(LoginActivityTest.open(), "13800000001", "changed77");
		assertEquals(me.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1001", UserInfo.getUserID(me));
	}

	@Test
	public void changePasswordMistakesShowTheirMessages() {
		MeActivity me = openMe("1002");
		click(me, R.id.user_change_pwd);
		ChangePwdActivity change = next(me, ChangePwdActivity.class);
		// With every field empty, the check that fails is the original password's, shown as an
		// error on that field.
		click(change, R.id.pwd_commit);
		assertEquals(me.getString(R.string.original_password_empty), ((EditText) change.findViewById(R.id.et_original_password)).getError().toString());
		type(change, R.id.et_original_password, "exhibit123");
		// A new password of five characters breaks the length rule, shown as an error on the first
		// new-password field.
		type(change, R.id.et_new_password_first, "short");
		type(change, R.id.et_new_password_second, "short");
		click(change, R.id.pwd_commit);
		assertEquals(me.getString(R.string.tickets_signup_pwd_from_0_to_20), ((EditText) change.findViewById(R.id.et_new_password_first)).getError().toString());
		type(change, R.id.et_new_password_first, "longer123");
		type(change, R.id.et_new_password_second, "longer124");
		click(change, R.id.pwd_commit);
		assertEquals(me.getString(R.string.password_confirmation_does_not_match), ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_original_password, "exhibit124");
		type(change, R.id.et_new_password_second, "longer123");
		// A matching confirmation with a wrong original password is answered asynchronously. The
		// earlier mismatch toast is cleared first, so the wait counts only the answer.
		ShadowToast.reset();
		click(change, R.id.pwd_commit);
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(me.getString(R.string.original_password_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void editsMyProfile() {
		MeActivity me = openMe("1003");
		click(me, R.id.user_info);
		EditProfileInfoActivity edit = next(me, EditProfileInfoActivity.class);
		assertEquals("王强", text(edit, R.id.userinfo_name_edit));
		assertEquals("研发部-工程师", text(edit, R.id.userinfo_edit_department));
		type(edit, R.id.userinfo_name_edit, "WangQiang");
		type(edit, R.id.userinfo_email_edit, "wang@yunfan.example");
		type(edit, R.id.userinfo_mobile_tv, "13811112222");
		click(edit, R.id.userinfo_commit_btn);
		TestServer.waitFor(edit::isFinishing);
		assertEquals(me.getString(R.string.edit_completed), ShadowToast.getTextOfLatestToast());
		back(me, edit);
		TestServer.waitFor(() -> text(me, R.id.usr_name).equals("WangQiang"));
		assertEquals("wang@yunfan.example", text(me, R.id.usr_email));
		assertEquals("13811112222", text(me, R.id.usr_phone));
		// Company and post were not edited and must come back unchanged after the reload.
		assertEquals("杭州云帆科技有限公司", text(me, R.id.usr_company));
		assertEquals("研发部-工程师", text(me, R.id.usr_post));
	}

	/** The edit screen, opened from the Me page. */
	private static EditProfileInfoActivity editProfile(MeActivity me) {
		click(me, R.id.user_info);
		return next(me, EditProfileInfoActivity.class);
	}

	/**
	 * Commits the edit, waits for the edit screen to finish and goes back to the Me page,
	 * returning only once a name has been loaded again. Callers read the saved values after this,
	 * from the Me page or a new edit screen.
	 */
	private static void saveAndReload(MeActivity me, EditProfileInfoActivity edit) {
		click(edit, R.id.userinfo_commit_btn);
		TestServer.waitFor(edit::isFinishing);
		// the profile's reply stores the name again: clear it to see the reload come in
		UserInfo.setUserName(me, "");
		back(me, edit);
		TestServer.waitFor(() -> !UserInfo.getUserName(me).isEmpty());
	}

	@Test
	public void editProfileMistakesShowTheirMessages() {
		MeActivity me = openMe("1004");
		EditProfileInfoActivity edit = editProfile(me);
		// A name of a single space is treated as empty and refused with edit_name_not_null.
		type(edit, R.id.userinfo_name_edit, " ");
		click(edit, R.id.userinfo_commit_btn);
		assertEquals(me.getString(R.string.edit_name_not_null), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.userinfo_name_edit, "ChenJing");
		type(edit, R.id.userinfo_email_edit, "chen@findfairs");
		click(edit, R.id.userinfo_commit_btn);
		assertEquals(me.getString(R.string.err_eamil_format_valid), ShadowToast.getTextOfLatestToast());
		// the address of another account: the server refuses it
		type(edit, R.id.userinfo_email_edit, "visitor@findfairs.example");
		// The server's refusal comes asynchronously, so earlier toasts are cleared and the wait
		// counts only its answer.
		ShadowToast.reset();
		click(edit, R.id.userinfo_commit_btn);
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(me.getString(R.string.email_format_is_incorrect), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void picksDepartmentAndJob() {
		// in English, as MainActivity sets the culture on a device in English
		AppConfig.cultureConfig();
		try {
			MeActivity me = openMe("1002");
			EditProfileInfoActivity edit = editProfile(me);
			click(edit, R.id.userinfo_edit_department);
			SelectSingleTagActivity tags = next(edit, SelectSingleTagActivity.class);
			// The ExpandableListView is nested: it is found inside the first child of the outer
			// R.id.list view, by the same id.
			ExpandableListView list = (ExpandableListView) ((ViewGroup) tags.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.list);
			Screens.clickRow(list, "Management");
			Screens.clickRow(list, "Sales and marketing");
			TestServer.settle(100);
			// After the two rows are tapped and a short settle, Director is tapped by its text
			// anywhere in the window. The result joins department and job with a hyphen.
			clickText(tags.getWindow().getDecorView(), "Director");
			back(edit, tags);
			assertEquals("Sales and marketing-Director", text(edit, R.id.userinfo_edit_department));
			saveAndReload(me, edit);
			assertEquals("Sales and marketing-Director", text(me, R.id.usr_post));
		} finally {
			// CULTURE is set back to zh-cn in finally, so tests after this one see Chinese labels
			// whether or not this one passes.
			AppConfig.CULTURE = "zh-cn";
		}
	}

	@Test
	public void picksRegions() {
		MeActivity me = openMe("1002");
		EditProfileInfoActivity edit = editProfile(me);
		assertEquals("华南", text(edit, R.id.userinfo_edit_area));
		click(edit, R.id.userinfo_edit_area);
		SelectNativeTagActivity areas = next(edit, SelectNativeTagActivity.class);
		ExpandableListView list = (ExpandableListView) ((ViewGroup) areas.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.list);
		clickText(areas.getWindow().getDecorView(), "北京");
		Screens.clickRow(list, "中国");
		Screens.clickRow(list, "欧洲");
		TestServer.settle(100);
		clickText(areas.getWindow().getDecorView(), "德国");
		click(areas, R.id.select_single_save);
		back(edit, areas);
		// The existing region stays first and the new ones follow in the order they were chosen,
		// joined by commas: 华南, then 北京, then 德国, which is chosen after the rows 中国 and 欧洲 are
		// tapped.
		assertEquals("华南,北京,德国", text(edit, R.id.userinfo_edit_area));
		saveAndReload(me, edit);
		// Reading the regions on a newly opened edit screen shows what the server returned after
		// the save.
		assertEquals("华南,北京,德国", text(editProfile(me), R.id.userinfo_edit_area));
	}

	@Test
	public void picksIndustriesFromHotTagsAndTypedSearch() {
		MeActivity me = openMe("1002");
		EditProfileInfoActivity edit = editProfile(me);
		click(edit, R.id.userinfo_edit_industry);
		SelectProductActivity industry = next(edit, SelectProductActivity.class);
		View chips = industry.findViewById(R.id.tag_product_view);
		// The hot-tag chips arrive from the server, so nothing is tapped until 智能家居 is among them.
		TestServer.waitFor(() -> Screens.find(chips, "智能家居") != null);
		takeSuggestion(industry, "无人", "无人机");
		clickText(chips, "智能家居");
		click(industry, R.id.title_right_rl);
		back(edit, industry);
		// The existing industry 音频设备 stays first, then the typed suggestion and the hot tag in the
		// order they were chosen.
		assertEquals("音频设备,无人机,智能家居", text(edit, R.id.userinfo_edit_industry));
		saveAndReload(me, edit);
		// again with three: one removed, one taken from the suggestions
		edit = editProfile(me);
		assertEquals("音频设备,无人机,智能家居", text(edit, R.id.userinfo_edit_industry));
		click(edit, R.id.userinfo_edit_industry);
		SelectProductActivity again = next(edit, SelectProductActivity.class);
		View chosen = again.findViewById(R.id.tag_product_view);
		TestServer.waitFor(() -> Screens.find(chosen, "无人机") != null);
		clickText(chosen, "无人机");
		takeSuggestion(again, "食", "食品");
		click(again, R.id.title_right_rl);
		back(edit, again);
		saveAndReload(me, edit);
		// After the second save the list reads 智能家居,音频设备,食品, checked again on a newly opened edit
		// screen.
		assertEquals("智能家居,音频设备,食品", text(editProfile(me), R.id.userinfo_edit_industry));
	}

	/** Types into the picker and takes its one suggestion. */
	private static void takeSuggestion(SelectProductActivity picker, String typed, String name) {
		type(picker, R.id.edit_select_product, typed);
		ListView suggestions = picker.findViewById(R.id.listView1);
		// The wait needs exactly one suggestion, so the typed text must match only one tag on the
		// server; with more matches the condition never holds.
		TestServer.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
		Screens.clickRow(suggestions, name);
	}

	@Test
	public void industryPickerShowsEveryHotTagBesideTheUsersTwo() throws Exception {
		// 陈静's industries are 智能家居 and 音频设备
		EditProfileInfoActivity edit = editProfile(openMe("1004"));
		click(edit, R.id.userinfo_edit_industry);
		ViewGroup chips = next(edit, SelectProductActivity.class).findViewById(R.id.tag_product_view);
		TestServer.waitFor(() -> chips.getChildCount() > 0);
		// The hot tags are fetched directly from the server for the current culture, and each must
		// have a chip, including the user's own two. Each name is the assertion message, so a
		// failure names the missing tag.
		JSONArray hot = new JSONObject(OrderHelper.get("tag/hottag.aspx?top=10&culture=" + AppConfig.CULTURE)).getJSONArray("tag");
		for (int i = 0; i < hot.length(); i++) {
			String name = hot.getJSONObject(i).getString("TagName");
			assertTrue(name, Screens.find(chips, name) != null);
		}
	}

	/** The album: one picture row, as the media provider answers ACTION_PICK. */
	public static class Album extends ContentProvider {
		/**
		 * Set by the test before the pick result is delivered. query returns it in the DATA column
		 * for any uri, projection or selection.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report no rows
			// changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void writePicture(File file, int color) throws Exception {
		// A 90 by 90 picture of one colour saved as PNG, which ignores the quality value of 100.
		// Being one colour, it can be checked at any pixel after upload.
		Bitmap b = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The bytes the server serves as the user's avatar. */
	private static byte[] avatarOf(String uid) throws Exception {
		String json = OrderHelper.get("account/getuser.aspx?uid=" + uid);
		// The Avatar field holds a URL, and the bytes are read from it as served, so the check
		// sees what the server stored.
		return new URL(new JSONObject(json).getString("Avatar")).openStream().readAllBytes();
	}

	@Test
	public void changesAvatarWithCameraOrAlbum() throws Exception {
		MeActivity me = openMe("1003");
		click(me, R.id.usr_img);
		clickText(Screens.popup().getContentView(), me.getString(R.string.me_camera));
		ShadowActivity.IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent names its output file in EXTRA_OUTPUT. The test writes the red picture
		// there itself and delivers RESULT_OK with no data, so the app has to read the file from
		// that path.
		writePicture(new File(shot.getPath()), Color.RED);
		ShadowToast.reset();
		shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(me.getString(R.string.me_upload_img_success), ShadowToast.getTextOfLatestToast());
		Bitmap avatar = BitmapFactory.decodeStream(new ByteArrayInputStream(avatarOf("1003")));
		// The thresholds, red above 240 and blue below 15, accept a near-pure red rather than
		// requiring an exact value.
		assertTrue(Color.red(avatar.getPixel(15, 15)) > 240 && Color.blue(avatar.getPixel(15, 15)) < 15);

		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		Album.path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png").getPath();
		writePicture(new File(Album.path), Color.BLUE);
		click(me, R.id.usr_img);
		clickText(Screens.popup().getContentView(), me.getString(R.string.me_select_an_album_from_phone));
		ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ShadowToast.reset();
		shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(me.getString(R.string.me_upload_img_success), ShadowToast.getTextOfLatestToast());
		avatar = BitmapFactory.decodeStream(new ByteArrayInputStream(avatarOf("1003")));
		assertTrue(Color.blue(avatar.getPixel(15, 15)) > 240 && Color.red(avatar.getPixel(15, 15)) < 15);
	}

	@Test
	public void showsMyQrCode() throws Exception {
		MeActivity me = openMe("1004");
		click(me, R.id.user_qr_code);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		// The dialog bitmap's ARGB pixels are decoded with ZXing, and the code's text must be the
		// user id, 1004.
		assertEquals("1004", new QRCodeReader().decode(image).getText());
		dialog.findViewById(R.id.qr_layout).performClick();
		// Tapping the code's layout must dismiss the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logsOut() {
		MeActivity me = openMe("1004");
		click(me, R.id.out_login);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(me.getString(R.string.me_sure_outlog), ((TextView) dialog.findViewById(R.id.common_choice_msg)).getText().toString());
		dialog.findViewById(R.id.common_choice_commit).performClick();
		assertTrue(me.isFinishing());
		assertFalse(UserInfo.getLoginState(me));
		assertEquals("0", UserInfo.getUserID(me));
		// The default here is null, so reading "" shows the alias was written as empty rather than
		// left unset.
		assertEquals("", me.getSharedPreferences("jpush", 0).getString("alias", null));
	}

	@Test
	public void clearsCachedFiles() throws Exception {
		File image = new File(MyApplication.getImageDir());
		image.mkdirs();
		writePicture(new File(image, "fair.png"), Color.GREEN);
		writePicture(new File(MyApplication.getAppCacheDir(), "home.png"), Color.GREEN);
		// External storage is reported as mounted before the Me page opens. The size it shows must
		// then count the pictures written above, so it cannot be "0B".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MeActivity me = openMe("1004");
		assertFalse(text(me, R.id.me_cache_size).equals("0B"));
		click(me, R.id.me_clear_cache);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.common_title_choice_commit).performClick();
		TestServer.waitFor(() -> text(me, R.id.me_cache_size).equals("0B"));
		assertEquals(me.getString(R.string.me_clear_cache_success), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(image, "fair.png").exists());
		click(me, R.id.me_clear_cache);
		// With nothing left to clear, a second tap only shows the me_not_cache toast.
		assertEquals(me.getString(R.string.me_not_cache), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callsCustomerService() {
		MeActivity me = openMe("1004");
		click(me, R.id.me_contact_us);
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_call_phone).performClick();
		Intent call = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The contact dialog's call button starts ACTION_CALL with a tel: URI built from
		// contacts_us_phonenum.
		assertEquals("tel:" + me.getString(R.string.contacts_us_phonenum), call.getDataString());
	}
}

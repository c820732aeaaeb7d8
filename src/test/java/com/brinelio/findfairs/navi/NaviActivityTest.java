/*
 * Exercises the fair's indoor map, reached from FairHomeActivity in the way a user reaches it.
 * fairHome() mounts the SD card for fair "2001" and waits for the map package files. map() then
 * builds NaviActivity from the intent the home page started, gives it an orientation sensor before
 * setup, and waits for the floor bar. Floors are read through floorMap(), the drawn route through
 * the private mPath of TileView, and the shown floor through assertFloor(). The route test drives
 * the WebView's JavaScript interface by hand, feeding each leg's path as JSON.
 */
package com.brinelio.findfairs.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.SdCard;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.activity.FairHomeActivity;
import com.brinelio.findfairs.analysis.FindProductModelsResponse;
import com.brinelio.findfairs.bean.MyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import mobile.framework.utils.qozix.tileview.TileView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The indoor map, searching it, routes between two points and the venue's facilities. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {

	/**
	 * One TestServer serves the whole class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The tag suggestions live in a static list that an earlier test's screen may have filled: start as a new process. */
	@Before
	public void newProcess() {
		// Runs before every test, so no test sees suggestions left by an earlier screen.
		FindProductModelsResponse.modelsresponselist.clear();
	}

	/** The navigation icon of a hot exhibitor on the fair's home page opens its booth on its floor. */
	@Test
	public void hotExhibitorOpensOnItsFloor() {
		FairHomeActivity home = fairHome();
		// The hot-exhibitor tab has to be opened first; the third row's navigation icon then
		// targets the booth 2B01.
		home.findViewById(R.id.fairhome_hot_exhibitor).performClick();
		ViewGroup hot = home.findViewById(R.id.fairhome_hot_ll);
		hot.getChildAt(2).findViewById(R.id.fairhome_exhibitor_navi).performClick();
		NaviActivity map = map(home);
		// The info panel turns visible only once the booth's data has loaded, so the texts are
		// read after this wait.
		TestServer.waitFor(() -> map.map_show_click_typeinfo_ll.getVisibility() == View.VISIBLE);
		assertEquals("广州绿源新能源有限公司", text(map, R.id.map_pointinfo_exhibitor_companyname));
		assertEquals("Booth: 2B01", text(map, R.id.map_pointinfo_exhibitor_boothnum));
		assertEquals("Go here", text(map, R.id.map_do_action_tv));
		assertFloor(map, 2);
		assertEquals(1, floorMap(map, 2).getChildCount());
		SensorManager sensors = (SensorManager) map.getSystemService(Context.SENSOR_SERVICE);
		// Sends an azimuth of 90 to the listeners. getDefaultSensor returns the sensor only
		// because map() added it before setup, and the compass then answers with a
		// RotateAnimation.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {90, 0, 0}).build());
		assertTrue(map.findViewById(R.id.map_ccompass_iv).getAnimation() instanceof RotateAnimation);
	}

	/** Exhibitor search puts the chosen booth on its floor; a product tag marks every product with it. */
	@Test
	public void searchExhibitorsAndProducts() {
		NaviActivity map = mapFromTile();
		map.findViewById(R.id.map_serach_type_hint_rl).performClick();
		EditText search = map.findViewById(R.id.map_search_edit_cet);
		search.setText("有限公司");
		ListView results = map.findViewById(R.id.map_search_lv);
		// "有限公司" matches three exhibitors. The click passes a null view, so the list listener has
		// to work from the position alone.
		TestServer.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
		assertEquals("杭州云帆科技有限公司", row(results, 1));
		results.performItemClick(null, 2, 2);
		assertEquals("广州绿源新能源有限公司", text(map, R.id.map_pointinfo_exhibitor_companyname));
		assertFloor(map, 2);

		// Floor f sits at child 2*(f-1) of the floor bar, so child 0 is floor 1.
		ViewGroup floors = map.findViewById(R.id.map_floor_ll);
		floors.getChildAt(0).performClick();
		assertFloor(map, 1);
		map.findViewById(R.id.map_serach_type_tv).performClick();
		// The search-type chooser is the latest popup window, and its content is a ListView.
		// Tapping tv_name in row 1 switches to product search, which the hint confirms.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		types.getAdapter().getView(1, null, types).findViewById(R.id.tv_name).performClick();
		assertEquals("Search products", search.getHint().toString());
		search.setText("智能");
		TestServer.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
		assertEquals("智能家居", row(results, 0));
		results.performItemClick(null, 0, 0);
		TileView floor1 = floorMap(map, 1);
		// After the tag is picked, floor 1's TileView grows to three children, and tapping child 1
		// opens a product's panel.
		TestServer.waitFor(() -> floor1.getChildCount() == 3);
		floor1.getChildAt(1).performClick();
		assertEquals("云帆扫地机器人", text(map, R.id.map_pointinfo_product_productname));
		assertEquals("杭州云帆科技有限公司", text(map, R.id.map_pointinfo_product_companyname));
	}

	/** A route from a booth on floor 1 to one on floor 2 goes by the nearest lift and changes floor there. */
	@Test
	public void routeChangesFloorAtTheLift() throws Exception {
		NaviActivity map = mapFromTile();
		map.findViewById(R.id.map_show_path_navi_ll).performClick();
		// "1a" and "2b" each give exactly two suggestions. Row 0 of the first list is the start
		// and row 1 of the second is the destination.
		pick(map, R.id.map_navi_edit_start_et, R.id.start_findPath_naviList, "1a", 0);
		pick(map, R.id.map_navi_edit_end_et, R.id.end_findPath_naviList, "2b", 1);
		map.findViewById(R.id.map_find_path).performClick();
		assertEquals("The destination is on 二层", ShadowToast.getTextOfLatestToast());
		assertEquals("电梯A", text(map, R.id.map_facilities_name));
		assertEquals("Go to 二层 and continue", text(map, R.id.map_facilities_go_to_hint));
		assertEquals("Go up", text(map, R.id.map_do_action_tv));

		// The WebView is the first child of map_myWebView_ll, and its "android" interface is the
		// MapFindPathData of the leg being computed. onPageFinished is called by hand, after which
		// the loaded showtitle URL carries this leg's start and end: 400,450 to 800,600, the lift
		// where the second leg begins.
		WebView web = (WebView) ((ViewGroup) map.findViewById(R.id.map_myWebView_ll)).getChildAt(0);
		MapFindPathData firstLeg = (MapFindPathData) shadowOf(web).getJavascriptInterface("android");
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///sdcard/");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showtitle(400,450,800,600,"));
		// A four-point path is handed over as JSON, and floor 1's route holds the same four
		// points.
		firstLeg.showToast("{\"path\":[{\"X\":400,\"Y\":450},{\"X\":550,\"Y\":450},{\"X\":550,\"Y\":600},{\"X\":800,\"Y\":600}]}");
		assertEquals(4, route(floorMap(map, 1)).size());

		// A new interface object marks the start of the second leg, from 800,600 to 1250,850.
		TestServer.waitFor(() -> shadowOf(web).getJavascriptInterface("android") != firstLeg);
		MapFindPathData secondLeg = (MapFindPathData) shadowOf(web).getJavascriptInterface("android");
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///sdcard/");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showtitle(800,600,1250,850,"));
		secondLeg.showToast("{\"path\":[{\"X\":800,\"Y\":600},{\"X\":1050,\"Y\":600},{\"X\":1250,\"Y\":850}]}");
		// Floor 2's route stays empty until "Go up" is tapped. After that it holds the three
		// points ending at x 1250, the floor shows two children, and the action becomes "Go down".
		assertEquals(0, route(floorMap(map, 2)).size());

		map.findViewById(R.id.map_do_action_tv).performClick();
		assertFloor(map, 2);
		List<double[]> upstairs = route(floorMap(map, 2));
		assertEquals(3, upstairs.size());
		assertEquals(1250, upstairs.get(2)[0], 0);
		assertEquals(2, floorMap(map, 2).getChildCount());
		assertEquals("电梯A", text(map, R.id.map_facilities_name));
		assertEquals("Go down", text(map, R.id.map_do_action_tv));
	}

	/** The facilities dialog marks every facility of the chosen kind on the floor shown. */
	@Test
	public void facilitiesOfAKind() {
		NaviActivity map = mapFromTile();
		map.findViewById(R.id.map_hall_facilities_ll).performClick();
		// The dialog appears only after a wait, so it has to be awaited before its rows are
		// tapped.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FacilitiesDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.facilities_stairs_ll).performClick();
		TileView floor1 = floorMap(map, 1);
		// The stairs row leaves two children on floor 1, and tapping child 1 shows 电梯B with "Go
		// here".
		assertEquals(2, floor1.getChildCount());
		floor1.getChildAt(1).performClick();
		assertEquals("电梯B", text(map, R.id.map_facilities_name));
		assertEquals("Go here", text(map, R.id.map_do_action_tv));
	}

	/** A route needs a start and a destination picked from the suggestions, and two different ones. */
	@Test
	public void routeNeedsTwoDifferentPickedPoints() {
		NaviActivity map = mapFromTile();
		map.findViewById(R.id.map_show_path_navi_ll).performClick();
		map.findViewById(R.id.map_find_path).performClick();
		assertEquals("Please choose a start and a destination", ShadowToast.getTextOfLatestToast());
		((EditText) map.findViewById(R.id.map_navi_edit_start_et)).setText("1a");
		((EditText) map.findViewById(R.id.map_navi_edit_end_et)).setText("2b");
		// The reset makes sure the assertion that follows reads the toast of this second tap, not
		// the first.
		ShadowToast.reset();
		map.findViewById(R.id.map_find_path).performClick();
		assertEquals("Please choose a start and a destination", ShadowToast.getTextOfLatestToast());
		pick(map, R.id.map_navi_edit_start_et, R.id.start_findPath_naviList, "1a", 1);
		// Picking row 1 of the same suggestions for both ends is refused as the same point.
		pick(map, R.id.map_navi_edit_end_et, R.id.end_findPath_naviList, "1a", 1);
		map.findViewById(R.id.map_find_path).performClick();
		assertEquals("The start and the destination are the same", ShadowToast.getTextOfLatestToast());
	}

	/** A kind of facility the floor lacks, and a product tag no product carries, get the map's own messages. */
	@Test
	public void missingFacilitiesAndProducts() {
		NaviActivity map = mapFromTile();
		map.findViewById(R.id.map_hall_facilities_ll).performClick();
		// The subway row answers with the map's "暂未开放" toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.facilities_subway_ll).performClick();
		assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.map_serach_type_hint_rl).performClick();
		map.findViewById(R.id.map_serach_type_tv).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		types.getAdapter().getView(1, null, types).findViewById(R.id.tv_name).performClick();
		((EditText) map.findViewById(R.id.map_search_edit_cet)).setText("家具");
		ListView results = map.findViewById(R.id.map_search_lv);
		TestServer.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
		// Tag 家具 has no products, so the map shows its own "No matching products" toast.
		results.performItemClick(null, 0, 0);
		TestServer.waitFor(() -> "No matching products".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fair 2001's home page, once its map package is on the SD card. */
	private static FairHomeActivity fairHome() {
		// The map package is ready once three files exist: the Map_2001 folder, a hall.gif under
		// .nomedia, and astar.js in the app cache for the fair.
		File fair = SdCard.mount("2001");
		FairHomeActivity home = Robolectric.buildActivity(FairHomeActivity.class,
				FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", "1")).setup().get();
		TestServer.waitFor(() -> new File(fair, "Map_2001").exists() && new File(fair, ".nomedia/map/samples/3/hall.gif").exists()
				&& new File(MyApplication.getAppCacheDir() + "2001/data/astar.js").exists());
		return home;
	}

	/** The map the home page's navigation tile opens. */
	private static NaviActivity mapFromTile() {
		FairHomeActivity home = fairHome();
		home.findViewById(R.id.fairhome_find_navi_ll).performClick();
		return map(home);
	}

	/** Starts the map the home page asked for, on a device with a compass. */
	private static NaviActivity map(FairHomeActivity home) {
		// The sensor is added through the controller's activity before setup, so it is already
		// present when create and resume run.
		ActivityController<NaviActivity> screen = Robolectric.buildActivity(NaviActivity.class, shadowOf(home).getNextStartedActivity());
		shadowOf((SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		NaviActivity map = screen.setup().get();
		ViewGroup floors = map.findViewById(R.id.map_floor_ll);
		// Three children in the floor bar mean the floors have loaded.
		TestServer.waitFor(() -> floors.getChildCount() == 3);
		return map;
	}

	/** Types into a route field and picks a row of its suggestions. */
	private static void pick(NaviActivity map, int field, int list, String text, int row) {
		((EditText) map.findViewById(field)).setText(text);
		ListView rows = map.findViewById(list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, row, row);
	}

	/** Asserts that the floor's map is the one shown and its name is marked in the floor bar. */
	private static void assertFloor(NaviActivity map, int floor) {
		ViewGroup floors = map.findViewById(R.id.map_floor_ll);
		// Only floors 1 and 2 are checked. The shown floor's name is frame_red and the other is
		// black, and only the shown floor's TileView is visible while the other is GONE.
		for (int f = 1; f <= 2; f++) {
			TextView name = floors.getChildAt(2 * (f - 1)).findViewById(R.id.map_floor_item_tv);
			int colour = map.getResources().getColor(f == floor ? R.color.frame_red : R.color.black);
			assertEquals(name.getText() + " marked", colour, name.getCurrentTextColor());
			assertEquals(f == floor ? View.VISIBLE : View.GONE, floorMap(map, f).getVisibility());
		}
	}

	private static TileView floorMap(NaviActivity map, int floor) {
		// The TileView of floor f is child f-1 of map_layout.
		return (TileView) ((ViewGroup) map.findViewById(R.id.map_layout)).getChildAt(floor - 1);
	}

	@SuppressWarnings("unchecked")
	private static List<double[]> route(TileView tiles) throws Exception {
		// Reading by reflection, a rename of mPath would throw NoSuchFieldException here.
		Field path = TileView.class.getDeclaredField("mPath");
		path.setAccessible(true);
		return (List<double[]>) path.get(tiles);
	}

	private static String row(ListView list, int position) {
		// The text comes from tv_find_item of a row built fresh by getView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_find_item)).getText().toString();
	}

	private static String text(NaviActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}
}

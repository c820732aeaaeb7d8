/*
 * Exercises the product finder of fair "2001": the tag list, the product grid, the search field
 * with its suggestion list, the map's product panel and the offline cache. open() clears toasts
 * and builds the screen. It then records the controller in opened, so the @After method tears down
 * every screen a test made, and returns once the grid has an adapter or a toast has appeared.
 * rows() reads tag, model-suggestion or product rows into one '|'-terminated string for
 * comparison. A TestServer shared by the class answers the requests, and the offline test stops it
 * and restarts it in finally.
 */
package com.brinelio.findfairs.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.activity.ProductHomeActivity;
import com.brinelio.findfairs.analysis.FindProductModelsResponse;
import com.brinelio.findfairs.analysis.FindProductsResponse;
import com.brinelio.findfairs.analysis.ProductResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The products of fair 2001 by category tag, and the search by keyword or model. */
@RunWith(RobolectricTestRunner.class)
public class FindProductActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * JUnit makes a new instance for each test, so this list holds only the current test's
	 * screens.
	 */
	private final List<ActivityController<FindProductActivity>> opened = new ArrayList<>();

	/** Leaving the screen empties the shared suggestion list, as it does when the user goes back. */
	@After
	public void leave() {
		for (ActivityController<FindProductActivity> c : opened) {
			// The controllers are driven through pause, stop and destroy in lifecycle order, one
			// screen after another.
			c.pause().stop().destroy();
		}
	}

	/** As the fair's home page opens it. */
	private FindProductActivity open() {
		// Without this reset, a toast left over from an earlier test would satisfy the wait below
		// at once.
		ShadowToast.reset();
		Intent intent = FindProductActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", 3);
		ActivityController<FindProductActivity> controller = Robolectric.buildActivity(FindProductActivity.class, intent).setup();
		opened.add(controller);
		FindProductActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.findproduct_exhibits_gv);
		// Either condition ends the wait. Online the grid gets an adapter; offline the
		// socket-error toast is what appears.
		TestServer.waitFor(() -> grid.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	/** The rows' names: tags, suggestions or products. */
	private static String rows(ListAdapter adapter) {
		StringBuilder b = new StringBuilder();
		// A null adapter yields "", just as an empty one does.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof FindProductsResponse.TagInfoListData) {
				b.append(((FindProductsResponse.TagInfoListData) row).TagName);
			} else if (row instanceof FindProductModelsResponse) {
				b.append(((FindProductModelsResponse) row).TagName);
			} else {
				// Any row that is neither a tag nor a model suggestion is cast to ProductResponse.
				b.append(((ProductResponse) row).ProductName);
			}
			// Every row, the last included, ends with '|': one row reads "音频设备|" and no rows read
			// "".
			b.append('|');
		}
		return b.toString();
	}

	private static void click(AbsListView list, int position) {
		// The row view is built fresh through getView, and the position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void browseProductsByTag() {
		FindProductActivity activity = open();
		ListView tags = (ListView) activity.findViewById(R.id.findproduct_tag_lv);
		GridView grid = (GridView) activity.findViewById(R.id.findproduct_exhibits_gv);
		// Five tags are shown, and before any tag is tapped the grid holds 7 products.
		assertEquals("全部|智能家居|音频设备|新能源|无人机|", rows(tags.getAdapter()));
		assertEquals(7, grid.getAdapter().getCount());

		// Tag 2 narrows the grid to two products; the wait is for that count, not just for a
		// change.
		click(tags, 2);
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("星光智能音箱|星光无线耳机|", rows(grid.getAdapter()));
		// a tag tapped away from before its products come: they are kept for it, not shown under the next
		click(tags, 3);
		click(tags, 2);
		// Gives a late answer for tag 3 time to arrive; the grid must still show tag 2's products.
		TestServer.settle(500);
		assertEquals("星光智能音箱|星光无线耳机|", rows(grid.getAdapter()));
		click(tags, 3);
		// This is checked without a wait: tag 3's products, requested at the earlier tap, are
		// already held for it.
		assertEquals("绿源快充移动电源|绿源折叠太阳能板|", rows(grid.getAdapter()));
		click(tags, 2);
		// Grid position 1 is 星光无线耳机, which opens product "7002" with comefrom "11".
		click(grid, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7002", next.getStringExtra("productId"));
		assertEquals("11", next.getStringExtra("comefrom"));
	}

	/** The map's product panel fills its grid from the products of the response it is given. */
	@Test
	public void mapPanelGridShowsTheResponsesProducts() {
		FindProductActivity activity = open();
		// The response is built by hand, so no server takes part. The grid must get its adapter
		// during the MapFindProducts constructor, since nothing is awaited before the assertion.
		FindProductsResponse response = new FindProductsResponse();
		response.ProductInfo = new ArrayList<>();
		FindProductsResponse.ProductsListData product = new FindProductsResponse.ProductsListData();
		product.ProductName = "星光智能音箱";
		response.ProductInfo.add(product);
		GridView grid = new GridView(activity);
		new MapFindProducts(activity, new ListView(activity), grid, response, 1);
		assertEquals("星光智能音箱|", rows(grid.getAdapter()));
	}

	@Test
	public void searchByKeywordThenByModel() {
		FindProductActivity activity = open();
		TextView field = (TextView) activity.findViewById(R.id.findproduct_search_cev);
		ListView search = (ListView) activity.findViewById(R.id.findproduct_search_lv);
		// "Audio" suggests the tag 音频设备. Tapping it writes the tag name into the field and refills
		// the same list with that tag's products.
		field.setText("Audio");
		TestServer.waitFor(() -> "音频设备|".equals(rows(search.getAdapter())));
		click(search, 0);
		TestServer.waitFor(() -> rows(search.getAdapter()).equals("星光智能音箱|星光无线耳机|"));
		assertEquals("音频设备", field.getText().toString());
		View row = search.getAdapter().getView(1, null, search);
		assertEquals("深圳星光电子有限公司", ((TextView) row.findViewById(R.id.exhibit_item_productcompanyname_iv)).getText().toString());
		click(search, 1);
		assertEquals("7002", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));

		// "YF-" lists two models. Row 1, YF-L3, turns into one product, which opens as "7004".
		field.setText("YF-");
		TestServer.waitFor(() -> "YF-R9|YF-L3|".equals(rows(search.getAdapter())));
		click(search, 1);
		TestServer.waitFor(() -> "云帆智能门锁|".equals(rows(search.getAdapter())));
		click(search, 0);
		assertEquals("7004", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
	}

	/** A category no exhibitor of the fair carries finds nothing, and says so; the last list stays on the device. */
	@Test
	public void noMatchingProductAndOfflineCache() throws Exception {
		FindProductActivity activity = open();
		TextView field = (TextView) activity.findViewById(R.id.findproduct_search_cev);
		ListView search = (ListView) activity.findViewById(R.id.findproduct_search_lv);
		// "Furniture" suggests the tag 家具, which has no products: the no-match toast shows and the
		// list empties.
		field.setText("Furniture");
		TestServer.waitFor(() -> "家具|".equals(rows(search.getAdapter())));
		click(search, 0);
		TestServer.waitFor(() -> activity.getString(R.string.findproduct_no_match_product).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", rows(search.getAdapter()));

		// The grid's 7 products in the offline visit come from the list kept by the online open()
		// earlier in this test.
		TestServer.stop();
		try {
			FindProductActivity offline = open();
			TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().equals(offline.getString(R.string.error_socket_error)));
			assertEquals(7, ((GridView) offline.findViewById(R.id.findproduct_exhibits_gv)).getAdapter().getCount());
		} finally {
			TestServer.start();
		}
	}
}

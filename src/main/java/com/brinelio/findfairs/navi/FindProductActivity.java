/*
 * Shows an expo's product finder: a tag list beside a product grid, plus a search box that
 * suggests tags and lists the products of a chosen suggestion. Home data is first read from a JSON
 * cache file on external storage and then refreshed by request 17. Its products fill the grid and
 * are kept in memory under tag position 0. Tapping another tag either reuses that tag's kept
 * products or sends request 96. Typing sends request 97 for suggestions, and picking one sends
 * request 98 plus behaviour record 104. Every reply comes back through onTaskFinished, which
 * routes it by task id and shares state with the click and text handlers through the fields.
 */
package com.brinelio.findfairs.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ProductHomeActivity;
import com.brinelio.findfairs.adapter.FindProductAdapter;
import com.brinelio.findfairs.adapter.FindProductTagListAdapter;
import com.brinelio.findfairs.adapter.ProductAdapter;
import com.brinelio.findfairs.adapter.SearchProductAdapter;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.analysis.FindProductModelsResponse;
import com.brinelio.findfairs.analysis.FindProductsResponse;
import com.brinelio.findfairs.analysis.ProductResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.StringUtils;

public class FindProductActivity extends BaseActivity {
	/**
	 * Text view inside the highlighted tag row; it is reset to black with no background when
	 * another tag is picked.
	 */
	private TextView contentView;
	private ClearEditText findproduct_search_cev;
	private ListView findproduct_tag_lv;
	private GridView findproduct_exhibits_gv;
	private TextView findproduct_cancal_tv;
	private ListView findproduct_search_lv;
	private FindProductsResponse findProductsResponse;
	/**
	 * Highlighted tag row. It stays null until the first tap that changes the tag, so that tap has
	 * no earlier highlight to undo.
	 */
	private View viewold;

	public static final String FIND_EXHIBIT = "FIND_EXHIBIT";

	/**
	 * Products per tag, keyed by the tag's list position. Key 0 is filled from the home data
	 * (cache or request 17), and other keys are filled by replies to request 96.
	 */
	private HashMap<Integer, ProductResponse> tagproductsresponselist = new HashMap<>();
	private FindProductTagListAdapter findProductTagAdapter = new FindProductTagListAdapter();
	private FindProductAdapter findProductAdapter = new FindProductAdapter();
	private SearchProductAdapter inputtagmatchadapter = new SearchProductAdapter(SearchProductAdapter.FINDPRODUCT_MODELS_TYPE);
	private ProductAdapter productAdapter = new ProductAdapter(this);

	/**
	 * After a suggestion reply this refers to the same list object as
	 * FindProductModelsResponse.modelsresponselist, so clearing it here also empties that static
	 * list.
	 */
	private ArrayList<FindProductModelsResponse> inputtagmatchresponselist;
	/**
	 * Products of the last picked suggestion, shown in the search list once reply 98 arrives.
	 */
	private ProductResponse searchtagmatchproductresponse;
	public int map_type;
	public String expoId;
	public static String EXPOID = "EXPOID";
	public static String MAPTYPE = "MAPTYPE";

	/**
	 * Products currently in the grid. The grid click handler indexes into this, so it must match
	 * what findProductAdapter shows.
	 */
	private ProductResponse productResponse = new ProductResponse();

	/**
	 * Position of the selected tag. It starts at 0 because the home products under key 0 are shown
	 * first, so tapping tag 0 at start does nothing.
	 */
	private int newposition = 0;

	/**
	 * The tags whose reply 96 is still to come, in the order they were asked for.
	 */
	private LinkedList<Integer> requestedTagPositions = new LinkedList<>();

	/**
	 * When false, a cached home reply was already shown, so reply 17 only rewrites the cache file
	 * and leaves the views alone.
	 */
	private boolean productisupdataui = true;

	/**
	 * Cleared around the programmatic setText for a picked suggestion, so the text watcher does
	 * not send a new suggestion request for that text.
	 */
	private boolean issearch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_product);
		setTitle(getString(R.string.map_find_product_tab));
		showLeftButton(R.drawable.common_back);
		initViews();
	}

	/**
	 * Builds the launch intent; initViews reads both extras back, and map_type falls back to 1
	 * when MAPTYPE is absent.
	 */
	public static Intent getIntent(Context context, String expoId, int map_type) {

		Intent intent = new Intent(context, FindProductActivity.class);
		intent.putExtra(EXPOID, expoId);
		intent.putExtra(MAPTYPE, map_type);
		return intent;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// expoId has to be read before loadcache, because the cache file path and every request
		// use it.
		expoId = getIntent().getStringExtra(EXPOID);
		map_type = getIntent().getIntExtra(MAPTYPE, 1);
		findproduct_search_cev = (ClearEditText) findViewById(R.id.findproduct_search_cev);
		findproduct_tag_lv = (ListView) findViewById(R.id.findproduct_tag_lv);
		findproduct_search_lv = (ListView) findViewById(R.id.findproduct_search_lv);
		findproduct_exhibits_gv = (GridView) findViewById(R.id.findproduct_exhibits_gv);
		findproduct_cancal_tv = (TextView) findViewById(R.id.findproduct_cancal_tv);
		loadcache();
		findproduct_cancal_tv.setOnClickListener(this);
		findproduct_tag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Network is checked before any state changes, so an offline tap leaves the
				// highlight and selection as they were.
				if (!NetworkUtil.isNetworkAvailable(FindProductActivity.this)) {
					showToast(FindProductActivity.this, getString(R.string.socket_error));
					return;
				}
				if (findProductsResponse.TagInfo != null) {
					if (findProductsResponse.TagInfo.get(position).TagGuid != null
							&& !StringUtils.isEmpty(findProductsResponse.TagInfo.get(position).TagGuid)) {

						// Undoes the previous highlight (frame restored, text black) only when a
						// different tag is tapped; tapping the current tag again changes nothing.
						if (viewold != null && position != newposition) {
							viewold.setBackgroundResource(R.drawable.fairhome_img_frame);
							contentView.setTextColor(view.getContext().getResources().getColor(R.color.black));
							contentView.setBackgroundDrawable(null);
						}

						if (position != newposition) {
							// The new row loses its frame and its text turns red on white; viewold
							// and contentView keep it so the next tap can undo this.
							viewold = view;
							viewold.setBackgroundDrawable(null);
							contentView = (TextView) view.findViewById(R.id.find_product_text);
							contentView.setTextColor(getResources().getColor(R.color.frame_red));
							contentView.setBackgroundColor(getResources().getColor(R.color.white));

							// Reply 96 is stored under the tag it was asked for, and shown only if that
							// tag is still the selected one when it arrives.
							if (!tagproductsresponselist.containsKey(position)) {
								Log.i("ubai",
										"ubai" + "--------" + "//行业个数//" + "" + tagproductsresponselist.size());
								// 如果没有这个标签的数据，则去请求
								getTagData(position, 0);
							} else {
								// 如果有，直接使用已缓存的数据
								productResponse = tagproductsresponselist.get(position);
								Log.i("ubai", "ubai" + "--------" + "//产品数量//" + productResponse.productList.size() + "//行业个数//" + tagproductsresponselist.size());
								findProductAdapter.setData(productResponse);
								findProductAdapter.notifyDataSetChanged();
							}
							// newposition changes before reply 96 arrives, so a late reply for an
							// older tag is stored but not shown.
							newposition = position;
						}
						// Runs even when the tapped tag is already selected, scrolling the list to
						// that row.
						findproduct_tag_lv.setSelection(position);
					}
				}else{
					showToast(FindProductActivity.this, getString(R.string.socket_error));
				}
			}
		});

		findproduct_exhibits_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// productResponse holds the grid's current products, so the tapped grid position
				// indexes that same list; '+ ""' turns the id into a String.
				if (productResponse != null) {
					if (productResponse.productList != null) {
						ViewUtils.startActivity(FindProductActivity.this, ProductHomeActivity.getIntent(FindProductActivity.this, productResponse.productList.get(position).BoothProductID + "", expoId, "11"));
					}
				}else{
					showToast(FindProductActivity.this, getString(R.string.socket_error));
				}

			}
		});

		findproduct_search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden only while the user drags or flings the search list, not
				// when scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(findproduct_search_cev.getWindowToken(), 0);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		findproduct_search_cev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// For non-empty text the old suggestions are cleared at once, so stale entries are
				// never shown while request 97 is pending.
				if (issearch) {
					if (!StringUtils.isEmpty(editable.toString())) {
						if (inputtagmatchresponselist != null) {
							inputtagmatchresponselist.clear();
							inputtagmatchadapter.notifyDataSetChanged();
						}
						getInputTextTagData(editable.toString());
						findproduct_search_lv.setVisibility(View.VISIBLE);
						findproduct_cancal_tv.setVisibility(View.VISIBLE);
					}else {
						// Empty text clears both suggestions and product results but still shows
						// the list and the cancel button; the cancel click is what hides the list.
						if (inputtagmatchresponselist != null) {
							inputtagmatchresponselist.clear();
							inputtagmatchadapter.notifyDataSetChanged();
						}

						if (searchtagmatchproductresponse != null) {
							if (searchtagmatchproductresponse.productList != null) {
								searchtagmatchproductresponse.productList.clear();
								productAdapter.notifyDataSetChanged();
							}
						}

						findproduct_search_lv.setVisibility(View.VISIBLE);
						findproduct_cancal_tv.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		findproduct_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is set in onTaskFinished together with the adapter: 0 means suggestions
				// (reply 97) are listed, and 1 means products (reply 98) are listed.
				if ((Integer) findproduct_search_lv.getTag() == 0) {
					if (inputtagmatchresponselist != null) {
						issearch = false;
						// setText fires the text watcher, so issearch is false around it to stop a
						// suggestion request for the chosen tag's own name.
						findproduct_search_cev.setText(inputtagmatchresponselist.get(position).TagName);
						issearch = true;
						findproductaddtop(inputtagmatchresponselist.get(position).TagName);
						// Mode 1 reads the tag from the suggestion list, so this must run before
						// any new reply 97 replaces that list.
						getTagData(position, 1);
					}
				} else {
					if (searchtagmatchproductresponse.productList != null) {
						// Opens the product page for the tapped row of the last reply 98.
						ViewUtils.startActivity(FindProductActivity.this, ProductHomeActivity.getIntent(FindProductActivity.this, searchtagmatchproductresponse.productList.get(position).BoothProductID, expoId, "11"));
					}
				}

			}
		});
	}

	/**
	 * Copies the ten given strings one-to-one into a new BoothsListData and returns it; no value
	 * is checked or changed.
	 */
	public FindBoothsResponse.BoothsListData toBoothsListData(String BoothID, String BoothNum, String BuildingType, String Coordinate, String HallName, String JunctionCoordinate, String Level, String Logo, String Name, String PathNum) {
		FindBoothsResponse.BoothsListData exhibitorDataExample = new FindBoothsResponse.BoothsListData();

		exhibitorDataExample.BoothID = BoothID;
		exhibitorDataExample.BoothNum = BoothNum;
		exhibitorDataExample.BuildingType = BuildingType;
		exhibitorDataExample.Coordinate = Coordinate;
		exhibitorDataExample.HallName = HallName;
		exhibitorDataExample.JunctionCoordinate = JunctionCoordinate;
		exhibitorDataExample.Level = Level;
		exhibitorDataExample.Logo = Logo;
		exhibitorDataExample.Name = Name;
		exhibitorDataExample.PathNum = PathNum;

		return exhibitorDataExample;
	}

	/**
	 * Sends a behaviour record with the picked tag name as task 104; onTaskFinished has no case
	 * for 104, so its reply only closes the loading dialog.
	 */
	private void findproductaddtop(String productName) {
		ParamsType param = new ParamsType();
		param.setApiLevel(4);
		param.setHttpMethod("GET");
		param.setHttpUrl("fairs/addbehaviorrecord.aspx");
		Map<String, String> map = new HashMap<>();
		map.put("eid", expoId);
		map.put("uid", UserInfo.getUserID(this));
		map.put("functiontype", "3");
		map.put("findtype", "3");
		map.put("text", productName);
		param.setMap(map);
		runBaseTask(param, 104, this);
	}

	/**
	 * Turns the home reply's ProductInfo entries into one ProductResponse whose productList holds
	 * one item per entry. Only the id, booth product id, image, company and product name are
	 * copied; the price and location fields are set to "" or 0. For example, 3 entries give a list
	 * of 3 items in the same order.
	 */
	static ProductResponse responsechange(FindProductsResponse findProductsResponse) {
		ProductResponse productResponse = new ProductResponse();
		productResponse.productList = new ArrayList<>();
		for (int i = 0; i < findProductsResponse.ProductInfo.size(); i++) {
			ProductResponse productResponseitem = new ProductResponse();
			productResponseitem.ProductID = findProductsResponse.ProductInfo.get(i).ProductID;
			productResponseitem.BoothProductID = findProductsResponse.ProductInfo.get(i).BoothProductID;
			productResponseitem.IMG = findProductsResponse.ProductInfo.get(i).IMG;
			productResponseitem.CompanyName = findProductsResponse.ProductInfo.get(i).CompanyName;
			productResponseitem.ProductName = findProductsResponse.ProductInfo.get(i).ProductName;
			productResponseitem.Price = "";
			productResponseitem.HallNum = "";
			productResponseitem.BoothNum = "";
			productResponseitem.Coordinate = "";
			productResponseitem.PathNum = "";
			productResponseitem.BoothID = 0;
			productResponseitem.Level = 0;
			productResponseitem.BuildingType = 0;
			productResponse.productList.add(productResponseitem);
		}
		return productResponse;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// setText("") runs the text watcher's empty branch, which makes the list visible, so the
		// list is hidden only after it.
		case R.id.findproduct_cancal_tv:
			findproduct_search_cev.setText("");
			findproduct_search_lv.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}

	private boolean isFirst = false;

	/**
	 * The cache is the file FIND_EXHIBIT+expoId in <external storage>/Findfairs/<expoId>. A
	 * readable cache fills both views and key 0, and reply 17 then only refreshes the file. With a
	 * missing file or an error reply in it, a loading dialog is shown (missing file only) and
	 * reply 17 fills the views. Either way request 17 is sent.
	 */
	private void loadcache() {
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Findfairs/" + expoId, FIND_EXHIBIT + expoId);
		if (file.exists()) {
			String result = OfflineStorage.readStringData(FIND_EXHIBIT + expoId, Environment.getExternalStorageDirectory().getPath() + "/Findfairs/" + expoId);
			findProductsResponse = FindProductsResponse.getObjectFromJson(result);
			if (!findProductsResponse.HasError()) {

				findProductTagAdapter.setData(findProductsResponse.TagInfo, FindProductActivity.this);
				findproduct_tag_lv.setAdapter(findProductTagAdapter);

				productResponse = responsechange(findProductsResponse);
				findProductAdapter.setData(productResponse);
				findproduct_exhibits_gv.setAdapter(findProductAdapter);
				
				tagproductsresponselist.put(0, productResponse);
				Log.i("ubai", "ubai" + "--------" + "//产品数量//" + productResponse.productList.size() + "//行业个数//" + tagproductsresponselist.size());
				
				productisupdataui = false;
				isFirst = false;
			} else {
				isFirst = true;
				productisupdataui = true;
			}
			// Sent even when the cache was shown, so the stored file is refreshed for the next
			// visit.
			getData();
		} else {
			isFirst = true;
			productisupdataui = true;
			showLoadingDialog();
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This list may be the shared static modelsresponselist, so clearing it here also empties
		// that static list.
		if (inputtagmatchresponselist != null) {
			inputtagmatchresponselist.clear();
		}
	}

	/**
	 * 得到网络数据
	 */
	public void getData() {
		// Requests the first page of at most 50 home products and tags for this expo as task 17.
		ParamsType param = new ParamsType();
		param.setApiLevel(4);
		param.setHttpMethod("GET");
		param.setHttpUrl("fairs/getfindproducthomedata.aspx");
		Map<String, String> map = new HashMap<>();
		map.put("culture", AppConfig.CULTURE);
		map.put("expoid", expoId);
		map.put("uid", UserInfo.getUserID(this));
		map.put("location", "fair");
		map.put("bid", "0");
		map.put("pageindex", "1");
		map.put("pagecount", "50");
		param.setMap(map);
		runBaseTask(param, 17, this);
	}

	/**
	 * tagorsearch 0 takes the tag from the home tag list and sends task 96; any other value takes
	 * it from the current suggestions and sends task 98. Only task 96 queues its position, because
	 * only its reply is cached per tag.
	 */
	private void getTagData(int position, int tagorsearch) {
		showLoadingDialog();
		ParamsType param = new ParamsType();
		param.setApiLevel(4);
		param.setHttpMethod("GET");
		param.setHttpUrl("fairs/findproductbytagnameandtagguid.aspx");
		Map<String, String> map = new HashMap<>();
		map.put("culture", AppConfig.CULTURE);
		map.put("eid", expoId);
		map.put("uid", UserInfo.getUserID(this));
		map.put("pageindex", "1");
		map.put("pagecount", "50");
		if (tagorsearch == 0) {
			map.put("tagguid", findProductsResponse.TagInfo.get(position).TagGuid);
			map.put("tagname", findProductsResponse.TagInfo.get(position).TagName);
		} else {
			map.put("tagguid", inputtagmatchresponselist.get(position).TagGuid);
			map.put("tagname", inputtagmatchresponselist.get(position).TagName);
		}

		param.setMap(map);
		if (tagorsearch == 0) {
			requestedTagPositions.add(position);
			runBaseTask(param, 96, this);
		} else {
			runBaseTask(param, 98, this);
		}
	}

	/**
	 * Asks for up to 100 tags matching the typed text as task 97; each change of the text sends a
	 * new request.
	 */
	private void getInputTextTagData(String tagChanged) {
		ParamsType param = new ParamsType();
		param.setApiLevel(4);
		param.setHttpMethod("GET");
		param.setHttpUrl("tag/gettagsbyinput.aspx");
		Map<String, String> map = new HashMap<>();
		map.put("culture", AppConfig.CULTURE);
		map.put("txt", tagChanged);
		map.put("pageindex", "1");
		map.put("pagecount", "100");
		param.setMap(map);
		runBaseTask(param, 97, this);
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		// Every reply, whatever its task, closes the loading dialog first.
		removeLoadingDialog();
		String result = object.toString();
		FindProductModelsResponse inputtagmatchresponse;
		ProductResponse tagmatchresponse;
		switch (taskID) {
		case 17:
			FindProductsResponse responsetemp = FindProductsResponse.getObjectFromJson(result);
			// 判断是否有error
			if (!responsetemp.IsError(result)) {
				findProductsResponse = responsetemp;
				// With no usable cache, the first reply is also saved to the cache file, but only
				// if isFirst is still true; any earlier finished task has already cleared it. When
				// cached data was already shown, the reply only rewrites the file.
				if (productisupdataui) {
					if (isFirst) {
						OfflineStorage.saveStringData(result, FIND_EXHIBIT + expoId, Environment.getExternalStorageDirectory().getPath() + "/Findfairs/" + expoId);
					}
					findProductTagAdapter.setData(findProductsResponse.TagInfo, FindProductActivity.this);
					findproduct_tag_lv.setAdapter(findProductTagAdapter);

					productResponse = responsechange(findProductsResponse);
					tagproductsresponselist.put(0, productResponse);
					Log.i("ubai", "ubai" + "--------" + "//产品数量//" + productResponse.productList.size() + "//行业个数//" + tagproductsresponselist.size());
					findProductAdapter.setData(productResponse);
					findproduct_exhibits_gv.setAdapter(findProductAdapter);
				} else {
					OfflineStorage.saveStringData(result, FIND_EXHIBIT + expoId, Environment.getExternalStorageDirectory().getPath() + "/Findfairs/" + expoId);
				}
			}else {
				Toast.makeText(this, getErrorStrOne(responsetemp.getErrCode()), Toast.LENGTH_LONG).show();
			}
			// Resets both flags so later home replies update the views and are not saved as a
			// first load.
			productisupdataui = true;
			isFirst = false;
			break;
		case 96:
			// The oldest queued position is paired with this reply, so tags match replies only
			// when replies return in request order. For example, after taps on 3 then 5, the first
			// reply is stored under 3 and is not shown, because newposition is 5.
			int tagPosition = requestedTagPositions.poll();
			tagmatchresponse = ProductResponse.getObjectFromResult(result);
			if (!tagmatchresponse.IsError(result)) {
				tagproductsresponselist.put(tagPosition, tagmatchresponse);
				Log.i("ubai", "ubai" + "--------" + "//产品数量//" + tagmatchresponse.productList.size() + "//行业个数//" + tagproductsresponselist.size());
				if (tagPosition == newposition) {
					productResponse = tagmatchresponse;
					findProductAdapter.setData(productResponse);
					findProductAdapter.notifyDataSetChanged();
				}
			}else {
				Toast.makeText(this, getErrorStrOne(tagmatchresponse.getErrCode()), Toast.LENGTH_LONG).show();
			}
			break;
		case 97:
			inputtagmatchresponse = FindProductModelsResponse.getObjectFromJson(result);
			// Marked as suggestions even on an error, so row taps treat the list as suggestions.
			findproduct_search_lv.setTag(0);
			if (!inputtagmatchresponse.IsError(result)) {
				if (FindProductModelsResponse.modelsresponselist.size() > 0) {
					inputtagmatchresponselist = FindProductModelsResponse.modelsresponselist;
					inputtagmatchadapter.setDatas(inputtagmatchresponselist);
					findproduct_search_lv.setAdapter(inputtagmatchadapter);
				} else {
					// An empty result clears the old suggestions instead of keeping them on
					// screen.
					if (inputtagmatchresponselist != null) {
						inputtagmatchresponselist.clear();
						inputtagmatchadapter.notifyDataSetChanged();
					}
				}
			}else {
				if (inputtagmatchresponselist != null) {
					inputtagmatchresponselist.clear();
					inputtagmatchadapter.notifyDataSetChanged();
				}
				Toast.makeText(this, getErrorStrOne(inputtagmatchresponse.getErrCode()), Toast.LENGTH_LONG).show();
			}
			break;
		case 98:
			searchtagmatchproductresponse = ProductResponse.getObjectFromResult(result);
			// Marked as products, so row taps open product pages instead of picking tags.
			findproduct_search_lv.setTag(1);
			if (!searchtagmatchproductresponse.IsError(result)) {
				if (searchtagmatchproductresponse.productList.size() > 0) {
					productAdapter.setProductData(searchtagmatchproductresponse);
					findproduct_search_lv.setAdapter(productAdapter);
				} else {
					// An empty result still replaces the adapter, so the old rows disappear before
					// the no-match toast.
					productAdapter.setProductData(searchtagmatchproductresponse);
					findproduct_search_lv.setAdapter(productAdapter);
					showToast(this, getString(R.string.findproduct_no_match_product));
				}
			}else {
				Toast.makeText(this, getErrorStrOne(searchtagmatchproductresponse.getErrCode()), Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Any finished task clears isFirst, so the first-load save in case 17 only happens when
		// reply 17 finishes before any other task.
		isFirst = false;
	}
	
	/**
	 * 获取到返回错误码后，将错误码转换成对应的String值
	 * @param code  错误码
	 */
	private String getErrorStrOne(String code) {
		int intCode;
		// An empty code maps to 0; otherwise the text is parsed as a decimal int, so "42" gives 42
		// and a non-numeric code throws NumberFormatException.
		if (code.equals("")) {
			intCode = 0;
		}else{
			intCode = Integer.parseInt(code);
		}
		// Uses the text mapped to the code, falling back to the generic socket error string when
		// the mapping returns null.
		return GetErrorStringByCode.showErrorString(FindProductActivity.this, intCode) != null ? GetErrorStringByCode.showErrorString(FindProductActivity.this, intCode) : getString(R.string.error_socket_error);
	}
}

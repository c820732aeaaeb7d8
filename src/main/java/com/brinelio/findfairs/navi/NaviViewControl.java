/*
 * Runs the map screen's search bar: a popup switches between exhibitor search and tag-based
 * product search, and each edit of the search field sends a request through the host's
 * runBaseTask. onTaskFinished takes the reply together with the numeric id the request was tagged
 * with (91 tag suggestions, 93 exhibitors, 101 products for a tag, 103/104 behavior records) and
 * fills the shared result ListView. Tapping a result row records a behavior event, then either
 * hands the exhibitor to the host or fetches products for the chosen tag. The IsSearch flag lets
 * code set the field text without starting a search. changefloor rebuilds the floor selector from
 * the booth response's level list and reports taps back to the host.
 */
package com.brinelio.findfairs.navi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.SearchExhibitorAdapter;
import com.brinelio.findfairs.adapter.SearchProductAdapter;
import com.brinelio.findfairs.analysis.FindProductModelsResponse;
import com.brinelio.findfairs.analysis.MapBoothsResponse;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;
import com.brinelio.findfairs.analysis.SearchProductResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.DisplayUtils;
import mobile.framework.utils.utils.StringUtils;

public class NaviViewControl implements View.OnClickListener {
	private NaviControlAction naviControlAction;
	/**
	 * Active search mode, one of the MAP_TAB constants; the constructor sets it, and so do the
	 * popup rows.
	 */
	private int tabAction = 0;
	public static final int MAP_TAB_FIND_EXHIBITORS = 0;
	public static final int MAP_TAB_FIND_PRODUCT = 1;
	public ImageButton spinner;
	public TextView spinner_tv;
	public RelativeLayout spinner_gone;
	private LayoutInflater mInflater;
	private MyAdapter mAdapter;
	public ClearEditText map_search_edit_cet;
	public RelativeLayout top_search_layout_rl;
	private ListView map_search_lv;
	public LinearLayout map_floor_ll;
	public RelativeLayout map_serach_type_hint_rl;
	private TextView map_search_cancel_tv;
	private ImageView map_show_search_iv;
	/** 展商 */
	private SearchExhibitorResponse searchexhibitorresponse;
	private SearchExhibitorAdapter exhibitorAdapter = new SearchExhibitorAdapter();
	/**
	 * After a task 91 reply this is the same list object as the static
	 * FindProductModelsResponse.modelsresponselist, so clearing it here empties that static list
	 * too.
	 */
	private ArrayList<FindProductModelsResponse> inputtagmatchresponselist;
	private SearchProductResponse searchtagmatchproductresponse;
	private SearchProductAdapter inputtagmatchadapter = new SearchProductAdapter(
			SearchProductAdapter.FINDPRODUCT_MODELS_TYPE);;
	/**
	 * Typing and row taps only start product searches, and only act on exhibitor rows, when this
	 * is 2 or 3; the constructor replaces the default.
	 */
	private int MODEL_TYPE = 2;
	private List<String> names = new ArrayList<String>();
	private PopupWindow pop;
	private Activity activity;
	private MapBoothsResponse mapBoothsResponse;
	/**
	 * True means the next tap on the type button shows the popup; false means it dismisses it.
	 */
	private boolean isPopShow = false;
	/**
	 * When false, the next afterTextChanged skips searching and sets this back to true, so text
	 * set by the code itself does not send a request.
	 */
	private boolean IsSearch = true;
	private String expoId;
	private InputMethodManager imm;

	/**
	 * The host listener is stored before initView, so every listener that initView wires up can
	 * reach the host when it fires.
	 */
	public NaviViewControl(Activity activity, int searchType,
			String expoId, NaviControlAction naviControlAction, int modelType,
			MapBoothsResponse mapBoothsResponse) {
		this.activity = activity;
		this.tabAction = searchType;
		this.expoId = expoId;
		this.MODEL_TYPE = modelType;
		this.mapBoothsResponse = mapBoothsResponse;
		setNaviControlActionListener(naviControlAction);
		initView();
	}

	private void initView() {
		map_floor_ll = (LinearLayout) activity.findViewById(R.id.map_floor_ll);
		map_search_lv = (ListView) activity.findViewById(R.id.map_search_lv);
		top_search_layout_rl = (RelativeLayout) activity
				.findViewById(R.id.top_search_layout_rl);
		spinner_gone = (RelativeLayout) activity.findViewById(R.id.spinner_gone);
		spinner_gone.setVisibility(View.GONE);
		spinner = (ImageButton) activity.findViewById(R.id.map_serach_type_tv);
		spinner_tv = (TextView) activity.findViewById(R.id.spinner_tv);
		spinner.setOnClickListener(this);
		mInflater = LayoutInflater.from(activity);
		mAdapter = new MyAdapter();
		// Order matters: MyAdapter treats row 0 as exhibitors and row 1 as products.
		names.add(activity.getString(R.string.favor_exhibitors));
		names.add(activity.getString(R.string.favor_exhibits));
		map_serach_type_hint_rl = (RelativeLayout) activity
				.findViewById(R.id.map_serach_type_hint_rl);
		map_serach_type_hint_rl.setVisibility(View.VISIBLE);
		map_serach_type_hint_rl.setOnClickListener(this);
		map_search_cancel_tv = (TextView) activity
				.findViewById(R.id.map_search_cancel_tv);
		map_search_cancel_tv.setOnClickListener(this);
		map_search_cancel_tv.setVisibility(View.GONE);
		map_search_edit_cet = (ClearEditText) activity
				.findViewById(R.id.map_search_edit_cet);
		map_show_search_iv = (ImageView) activity
				.findViewById(R.id.map_show_search_iv);
		map_show_search_iv.setOnClickListener(this);
		imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		map_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The host clears its map data on every row tap, before the mode is checked.
				naviControlAction.ClearData();
				if (tabAction == MAP_TAB_FIND_EXHIBITORS) {
					// arg2 indexes searchExhibitorList because exhibitorAdapter was bound to that
					// same list when the task 93 reply arrived.
					if (searchexhibitorresponse.searchExhibitorList.size() > 0
							&& (MODEL_TYPE == 2
							|| MODEL_TYPE == 3)) {
						if (StringUtils
								.isEmpty(searchexhibitorresponse.searchExhibitorList
										.get(arg2).Coordinate)) {
							Toast.makeText(
									activity,
									searchexhibitorresponse.searchExhibitorList
											.get(arg2).CompanyName
											+ activity.getString(R.string.map_find_path_notcompany),
									Toast.LENGTH_SHORT).show();
							// Clearing the field with IsSearch false makes afterTextChanged only
							// reset the flag. Without it, the empty text would show the type
							// selector again.
							IsSearch = false;
							map_search_edit_cet.setText("");
						} else {
							// Without this, writing the company name into the field would start a
							// new exhibitor search for that name.
							IsSearch = false;
							map_search_edit_cet
									.setText(searchexhibitorresponse.searchExhibitorList
											.get(arg2).CompanyName);
							spinner_gone.setVisibility(View.GONE);
							map_search_cancel_tv.setVisibility(View.GONE);

							// findtype 0 records an exhibitor-search behavior, which is sent as
							// task 103.
							findexhibitorsaddtouch(
									0,
									searchexhibitorresponse.searchExhibitorList
											.get(arg2).CompanyName);
							naviControlAction
									.onItemExhibitorClickListener(searchexhibitorresponse.searchExhibitorList
											.get(arg2));
							clearSearchListView();
						}
					}
				} else if (tabAction == MAP_TAB_FIND_PRODUCT
						&& (MODEL_TYPE == 3 || MODEL_TYPE == 2)) {
					spinner_gone.setVisibility(View.GONE);
					map_search_cancel_tv.setVisibility(View.GONE);
					// Lets the tag name be written into the field without sending another
					// tag-suggestion request.
					IsSearch = false;
					map_search_edit_cet.setText(inputtagmatchresponselist.get(
							arg2).TagName);
					// 标签搜索搜索展商的埋点
					findexhibitorsaddtouch(
							1,
							inputtagmatchresponselist.get(arg2).TagName);
					// Uses the tag guid and name at the same index; the matching products come
					// back as task 101.
					getInputTextTagData(arg2);
				}
				// In either mode, the list is hidden and the keyboard closed after a tap.
				map_search_lv.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(
						map_search_edit_cet.getWindowToken(), 0);
			}
		});
		// ListView滚动时隐藏软键盘
		map_search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Only a drag or fling started by the user closes the keyboard; the idle state
				// does not.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					imm.hideSoftInputFromWindow(
							map_search_edit_cet.getWindowToken(), 0);
				}

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		searchText();
	}

	/**
	 * Hides the whole search bar and closes any open keyboard.
	 */
	public void sethideview() {
		this.top_search_layout_rl.setVisibility(View.GONE);

		imm.hideSoftInputFromWindow(this.map_search_edit_cet.getWindowToken(), 0);
	}

	public void showView() {
		this.top_search_layout_rl.setVisibility(View.VISIBLE);

	}

	/**
	 * floors is 1-based. For example, floors = 2 with three levels colors the item at i = 1 red
	 * and adds two dividers, one between each pair of neighbors and none after the last.
	 */
	public void changefloor(int floors) {

		map_floor_ll.removeAllViews();
		// With no level list, the row is only emptied and then shown.
		if (mapBoothsResponse.LevelList != null) {
			for (int i = 0; i < mapBoothsResponse.LevelList.size(); i++) {

				View view = mInflater.inflate(R.layout.map_floor_item, null);
				TextView tv = (TextView) view.findViewById(R.id.map_floor_item_tv);
				if (floors - 1 == i) {
					tv.setTextColor(activity.getResources().getColor(
							R.color.frame_red));
				} else {
					tv.setTextColor(activity.getResources().getColor(
							R.color.black));
				}
				map_floor_ll.addView(view);
				tv.setText(mapBoothsResponse.LevelList.get(i).Name);
				if (i != mapBoothsResponse.LevelList.size() - 1) {
					TextView t1 = new TextView(activity);
					t1.setGravity(Gravity.CENTER_HORIZONTAL);
					t1.setWidth(DisplayUtils.dip2px(activity, 15));
					t1.setHeight(DisplayUtils.dip2px(activity, 1));
					t1.setPadding(8, 0, 8, 0);
					t1.setGravity(Gravity.CENTER);
					t1.setBackgroundColor(activity.getResources().getColor(
							R.color.common_gary_line));
					map_floor_ll.addView(t1);
				}
				// Each item's tag is its 1-based floor number, which labelOnclick reads back.
				view.setTag(i + 1);
				view.setOnClickListener(labelOnclick);
			}
		}
		map_floor_ll.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener labelOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is boxed as an Integer; String.valueOf followed by parseInt turns it back
			// into an int.
			int floor = Integer.parseInt(String.valueOf(view.getTag()));
			// The row is rebuilt first so the highlight moves before the host switches the map to
			// that floor.
			changefloor(floor);
			naviControlAction.MapFloorSelete(floor);

		}
	};

	private void searchText() {
		map_search_edit_cet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (IsSearch == true) {
					// The lowercased text is what both search requests send.
					String name = editable.toString().toLowerCase();
					// Non-empty text shows the cancel button and searches in the current mode.
					// Empty text shows the type selector again and clears the results.
					if (name.length() > 0 && name != null) {
						// 显示取消按钮
						map_search_cancel_tv.setVisibility(View.VISIBLE);
						if (tabAction == MAP_TAB_FIND_EXHIBITORS) {
							map_search_lv.setVisibility(View.VISIBLE);
							clearSearchListView();
							getDataExhibitors(name);
						} else if (MODEL_TYPE == 2
								|| MODEL_TYPE == 3) {
							clearSearchListView();
							getDataProduct(name);
						}

					} else {
						spinner_gone.setVisibility(View.VISIBLE);
						clearSearchListView();
					}
				} else {
					IsSearch = true;
				}
			}
		});

	}

	// 清空listview
	private void clearSearchListView() {
		// Only the active mode's list is emptied in place and its adapter notified; the ListView
		// is hidden in every case.
		if (searchexhibitorresponse != null) {
			if (searchexhibitorresponse.searchExhibitorList != null
					&& (searchexhibitorresponse.searchExhibitorList.size() > 0)
					&& tabAction == MAP_TAB_FIND_EXHIBITORS) {
				searchexhibitorresponse.searchExhibitorList.clear();
				exhibitorAdapter.notifyDataSetChanged();
			}
		}
		if (inputtagmatchresponselist != null
				&& inputtagmatchresponselist.size() > 0 && tabAction == MAP_TAB_FIND_PRODUCT) {
			inputtagmatchresponselist.clear();
			inputtagmatchadapter.notifyDataSetChanged();
		}
		map_search_lv.setVisibility(View.GONE);
	}

	/**
	 * findtype 1 sends functiontype and findtype "3" as task 104. Any other value sends "1" as
	 * task 103.
	 */
	public void findexhibitorsaddtouch(int findtype, String text) {
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("fairs/addbehaviorrecord.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("eid", expoId);
		map.put("uid", UserInfo.getUserID(activity));
		if (findtype == 1) {
			map.put("functiontype", "3");
			map.put("findtype", "3");
		} else {
			map.put("functiontype", "1");
			map.put("findtype", "1");
		}
		map.put("text", text);
		params.setMap(map);
		if (findtype == 1) {
			naviControlAction
					.runBaseTask(params, 104);
		} else {
			naviControlAction
					.runBaseTask(params, 103);
		}

	}

	/**
	 * 标签搜索(根据输入内容自动匹配相关的标签)
	 */
	private void getDataProduct(String name) {
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("tag/gettagsbyinput.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("txt", name);
		map.put("pageindex", "1");
		map.put("pagecount", "100");
		params.setMap(map);
		naviControlAction.runBaseTask(params, 91);
	}

	// 根据TAGTEXT搜索产品信息
	private void getInputTextTagData(int index) {
		naviControlAction.showLoadingActionDialog();
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("fairs/findproductbytagnameandtagguid.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("eid", expoId);
		map.put("uid", UserInfo.getUserID(activity));
		map.put("pageindex", "1");
		map.put("pagecount", "50");
		map.put("tagguid", inputtagmatchresponselist.get(index).TagGuid);
		map.put("tagname", inputtagmatchresponselist.get(index).TagName);
		params.setMap(map);
		naviControlAction.runBaseTask(params, 101);
	}

	/**
	 * 获取数据展商
	 */
	private void getDataExhibitors(String name) {
		MyApplication myApplication = (MyApplication) activity.getApplication();
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("fairs/findboothinfofornavigation.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("eid", expoId);
		map.put("uid", UserInfo.getUserID(activity));
		map.put("ehid", myApplication.getDataehid());
		map.put("pageindex", "1");
		map.put("pagecount", "100");
		map.put("text", name);
		params.setMap(map);
		naviControlAction.runBaseTask(params, 93);
	}

	public void onTaskFinished(Object object, int taskID) {
		// Each reply is handled as its JSON text.
		String jsonStr = object.toString();
		switch (taskID) {
		case 91:
			FindProductModelsResponse inputtagmatchresponse = FindProductModelsResponse
					.getObjectFromJson(jsonStr);
			if (inputtagmatchresponse.IsError(jsonStr)) {
				Toast.makeText(activity,
						getErrorStrOne(inputtagmatchresponse.getErrCode()),
						Toast.LENGTH_LONG).show();
			} else {
				// Rows come from the static modelsresponselist, not from the returned instance. An
				// empty result leaves the ListView and its adapter as they were.
				if (FindProductModelsResponse.modelsresponselist.size() > 0) {
					inputtagmatchresponselist = FindProductModelsResponse.modelsresponselist;
					inputtagmatchadapter
							.setDatas(inputtagmatchresponselist);
					map_search_lv.setAdapter(inputtagmatchadapter);
					map_search_lv.setVisibility(View.VISIBLE);
					map_floor_ll.setVisibility(View.VISIBLE);
				}
			}
			// The adapter is notified even after an error reply.
			inputtagmatchadapter.notifyDataSetChanged();
			break;
		case 101:
			searchtagmatchproductresponse = SearchProductResponse
					.getObjectFromJson(jsonStr);
			if (searchtagmatchproductresponse.IsError(jsonStr)) {
				Toast.makeText(
						activity,
						getErrorStrOne(searchtagmatchproductresponse
								.getErrCode()), Toast.LENGTH_LONG).show();
			} else {
				map_floor_ll.setVisibility(View.VISIBLE);
				// Non-empty product lists go to the host to be placed on the map; an empty list
				// only shows a toast.
				if (searchtagmatchproductresponse.searchProductList.size() > 0) {
					// 将产品信息回收给主类处理（产品在map上显示位置）
					naviControlAction
							.onItemProductClickListener(searchtagmatchproductresponse.searchProductList);
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.findproduct_no_match_product),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 93:
			searchexhibitorresponse = SearchExhibitorResponse
					.getObjectFromJson(jsonStr);

			// On success the list is bound and shown even when it holds no rows.
			if (!searchexhibitorresponse.HasError()) {
				exhibitorAdapter
						.setData(searchexhibitorresponse.searchExhibitorList);
				map_search_lv.setAdapter(exhibitorAdapter);
				map_search_lv.setVisibility(View.VISIBLE);
				map_floor_ll.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(activity, getErrorStrOne(searchexhibitorresponse.getErrCode()),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 埋点，前者为展商查询后者为产品查询
		case 103:
			Log.i("ubai", "ubai-------22");

			break;
		case 104:
			Log.i("ubai", "ubai-------11");
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.map_serach_type_tv:
			// The popup is built on the first tap, as wide as spinner_tv is at that moment and
			// 80dp high. isPopShow starts true so the same tap opens it.
			if (pop == null) {
				ListView listView = new ListView(activity);
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setPadding(0, DisplayUtils.dip2px(activity, 10), 0, 0);
				listView.setAdapter(mAdapter);
				pop = new PopupWindow(listView, spinner_tv.getWidth(),
						DisplayUtils.dip2px(activity, 80), true);
				pop.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.spinner_bg));
				isPopShow = true;
			}
			if (isPopShow) {
				pop.showAsDropDown(spinner_tv, 0, 0);
				isPopShow = false;
			} else {
				pop.dismiss();
				isPopShow = true;
			}
			break;
		// Replaces the hint with the editable field, focuses it and forces the keyboard open.
		case R.id.map_serach_type_hint_rl:
			map_serach_type_hint_rl.setVisibility(View.GONE);
			spinner_gone.setVisibility(View.VISIBLE);
			map_search_edit_cet.setVisibility(View.VISIBLE);
			map_search_edit_cet.setFocusable(true);
			map_search_edit_cet.setFocusableInTouchMode(true);
			map_search_edit_cet.requestFocus();
			map_search_edit_cet.findFocus();
			imm.showSoftInput(map_search_edit_cet, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.map_search_cancel_tv:
			// 搜索清除
			IsSearch = false;
			map_search_edit_cet.setText("");
			imm.hideSoftInputFromWindow(map_search_edit_cet.getWindowToken(), 0);
			map_serach_type_hint_rl.setVisibility(View.VISIBLE);
			spinner_gone.setVisibility(View.GONE);
			map_search_edit_cet.setVisibility(View.GONE);
			map_search_lv.setVisibility(View.GONE);
			map_search_cancel_tv.setVisibility(View.GONE);
			break;
		// Shows the search bar again and hides the button that reopened it.
		case R.id.map_show_search_iv:
			top_search_layout_rl.setVisibility(View.VISIBLE);
			map_show_search_iv.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Backs the type popup with the entries of names.
	 */
	private class MyAdapter extends BaseAdapter {
		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
		                    ViewGroup parent) {
			// A fresh view is inflated for each row rather than reusing convertView.
			View v = mInflater.inflate(R.layout.spinner_item, null);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(names.get(position));
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The TextWatcher runs synchronously while tabAction still holds the old mode.
					// If IsSearch is true at that point, clearSearchListView empties the previous
					// mode's results.
					map_search_edit_cet.setText("");
					spinner_tv.setText(names.get(position));
					if (position == 0) {
						tabAction = MAP_TAB_FIND_EXHIBITORS;
						map_search_edit_cet
								.setHint(R.string.map_search_exhibitors_hint);
					} else {
						tabAction = MAP_TAB_FIND_PRODUCT;
						map_search_edit_cet
								.setHint(R.string.map_search_product_hint);
					}
					// Resetting isPopShow makes the next tap on the type button open the popup
					// again.
					pop.dismiss();
					isPopShow = true;
				}
			});
			return v;
		}
	}

	/**
	 * Callbacks the host provides. The id passed to runBaseTask is the one onTaskFinished switches
	 * on.
	 */
	public interface NaviControlAction {
		public void MapFloorSelete(int floor);

		public void ClearData();

		public void onItemExhibitorClickListener(
				SearchExhibitorResponse.ExhibitorData data);

		public void onItemProductClickListener(
				ArrayList<SearchProductResponse.ProductList> searchProductList);

		public void showLoadingActionDialog();

		public void runBaseTask(ParamsType task, int tag);
	}

	public void setNaviControlActionListener(NaviControlAction naviControlAction) {
		this.naviControlAction = naviControlAction;

	}

	/**
	 * An empty code maps to 0; any other code is parsed as an int. When the lookup returns null,
	 * the generic socket-error string is used instead.
	 */
	private String getErrorStrOne(String errCode) {
		int code;
		if (errCode.equals("")) {
			code = 0;
		} else {
			code = Integer.parseInt(errCode);
		}
		return (GetErrorStringByCode.showErrorString(activity, code) != null ? GetErrorStringByCode
				.showErrorString(activity, code)
				: activity.getString(R.string.error_socket_error));
	}

	/**
	 * These lifecycle hooks are empty, so forwarding the host's lifecycle calls to them has no
	 * effect.
	 */
	public void onResume() {

	}

	public void onPause() {

	}

	public void onDestroy() {

	}

}

/*
 * Shows a pinned, grouped list of area, department or job tags read from offline JSON files,
 * pre-checks the tags the caller already holds, and returns the choice as an activity result.
 * Callers build the launch Intent with the static getIntent. onCreate reads those extras.
 * initPinnedView then copies the bundled tag assets into the cache directory if area.txt is
 * absent. setData parses the file for the requested type and passes groups, children and checked
 * flags to TagPinnedListView through setPinnedData. A single-item click from the list returns that
 * tag at once, and the save button returns every checked item.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.utils.NativeTagType;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.TagPinnedListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SelectNativeTagActivity extends BaseNoTitleActivity implements TagPinnedListView.OnSingleItemClickListener {
	public static final String INTENT_MULTIPLE_DATA_RESULT = "INTENT_MULTIPLE_DATA_RESULT";
	public static final String INTENT_SINGLE_DATA_RESULT = "INTENT_SINGLE_DATA_RESULT";
	private static final String INTENT_TITLE = "INTENT_TITLE";
	private static final String INTENT_ISMULTIABLE = "INTENT_ISMULTIABLE";
	private static final String INTENT_USER_DATA = "INTENT_USER_DATA";
	private static final String INTENT_NATIVE_TYPE = "INTENT_NATIVE_TYPE";

	/**
	 * Keys of each map in the selected-position list that setPinnedData hands to the list view: a
	 * group index and a child index within that group.
	 */
	public static final String MAP_GROUP_POSITION = "MAP_GROUP_POSITION";
	public static final String MAP_CHILD_POSITION = "MAP_CHILD_POSITION";

	private RelativeLayout select_single_back;
	private TextView select_single_save;
	private TextView text_result;
	private TextView select_title;

	private String title = "";
	private boolean isMultiple = false;

	private ArrayList<TagInfo> offlineData;
	/**
	 * Tags the caller already holds, taken from the launch extras; setPinnedData calls addAll on
	 * it, so it must not be null.
	 */
	ArrayList<TagInfo> userList = null;
	private TagPinnedListView pinnedListView;

	private NativeTagType type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_native_tag);
		select_title = (TextView) findViewById(R.id.select_title);
		// Default heading, replaced below only when the caller passed a non-null INTENT_TITLE.
		select_title.setText(getString(R.string.edit_company_area));
		select_single_save = (TextView) findViewById(R.id.select_single_save);
		select_single_save.setVisibility(View.VISIBLE);

		title = getIntent().getStringExtra(INTENT_TITLE);
		if (title != null) {
			select_title.setText(title);
		}
		isMultiple = getIntent().getBooleanExtra(INTENT_ISMULTIABLE, false);

		select_single_back = (RelativeLayout) findViewById(R.id.select_single_back);
		select_single_back.setOnClickListener(this);
		select_single_save.setOnClickListener(this);

		// setData switches on this value, so a launch without INTENT_NATIVE_TYPE makes the switch
		// throw a NullPointerException.
		type = (NativeTagType) getIntent().getSerializableExtra(INTENT_NATIVE_TYPE);

		userList = (ArrayList<TagInfo>) getIntent().getSerializableExtra(INTENT_USER_DATA);

		initPinnedView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.select_single_back:
			ViewUtils.finish(this);
			break;
		case R.id.select_single_save:
			Intent data = new Intent();
			// Save returns all checked items under the multiple-result key, even when the list is
			// in single-selection mode.
			data.putExtra(INTENT_MULTIPLE_DATA_RESULT, pinnedListView.getCheckedItems());
			ViewUtils.finishForResult(this, data);
			break;
		default:
			break;
		}
	}

	private void initPinnedView() {
		pinnedListView = (TagPinnedListView) findViewById(R.id.list);
		pinnedListView.setIsMultiableSelected(isMultiple);
		// The asset copy must run before setData, because setData reads the copied files from the
		// cache directory.
		saveNativeTag();
		setData();
	}

	private void saveNativeTag() {
		// Only area.txt is checked, yet doSave copies every file under the asset folder "tag", so
		// department.txt and job.txt are written only in the same pass.
		if (!OfflineStorage.OfflineDataFileExist("area.txt")) {
			doSave();
		}
	}

	private void doSave() {
		try {
			AssetManager am = getAssets();
			String[] fileS = am.list("tag"); // 文件名列表
			String targetPath = MyApplication.getAppCacheDir(); // asset保存到目标路径
			// Each asset is written to a cache file of the same name, overwriting any existing
			// one, and is streamed in 5 KB chunks.
			for (String name : fileS) {
				String path = "tag/" + name;
				InputStream is = am.open(path);
				try {
					FileOutputStream fos = new FileOutputStream(targetPath + File.separator + name);
					try {
						byte[] b = new byte[5 * 1024];
						int len;
						while ((len = is.read(b)) != -1) {
							fos.write(b, 0, len);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}

		} catch (Exception e) {
			// Any failure stops copying the remaining files and is only printed, so later reads
			// see only the files written before it.
			e.printStackTrace();
		}
	}

	public static Intent getIntent(Context context, String title, boolean isMultiable, NativeTagType type, ArrayList<TagInfo> userList) {
		Intent intent = new Intent();
		intent.setClass(context, SelectNativeTagActivity.class);
		intent.putExtra(INTENT_TITLE, title);
		intent.putExtra(INTENT_ISMULTIABLE, isMultiable);
		intent.putExtra(INTENT_NATIVE_TYPE, type);
		intent.putExtra(INTENT_USER_DATA, userList);
		return intent;
	}

	/**
	 * Returns the children of the first top-level area whose GUID matches the fixed value. If no
	 * entry matches, get(0) throws IndexOutOfBoundsException.
	 */
	public static ArrayList<TagInfo> getAreaCnList() {
		String jsonResult = OfflineStorage.readStringData("area.txt", MyApplication.getAppCacheDir());
		ArrayList<TagInfo> offlineData = TagInfo.getJsonList(jsonResult).dataList;
		ArrayList<TagInfo> areaCN = new ArrayList<TagInfo>();
		for (TagInfo tagInfo : offlineData) {
			if (tagInfo.TagGUID.equals("f46c1166-2870-4ab8-8525-4f82e1333b89")) {
				areaCN.add(tagInfo);
			}
		}
		return areaCN.get(0).children;
	}

	/**
	 * PinnedListView 数据处理
	 */
	private void setData() {
		switch (type) {
		case Area:
			String jsonResult = OfflineStorage.readStringData("area.txt", MyApplication.getAppCacheDir());
			offlineData = TagInfo.getJsonList(jsonResult).dataList;
			pinnedListView.setIsMultiableSelected(isMultiple);
			// Only the Area case registers the single-click callback, so department and job lists
			// return results only through the save button.
			pinnedListView.setOnSingleItemClickListener(this);
			ArrayList<TagInfo> areaCN = new ArrayList<TagInfo>();
			// In single mode only the top-level entry with the fixed GUID becomes a group. In
			// multiple mode every top-level entry does.
			if (!isMultiple) {
				for (TagInfo tagInfo : offlineData) {
					if (tagInfo.TagGUID.equals("f46c1166-2870-4ab8-8525-4f82e1333b89")) {
						areaCN.add(tagInfo);
					}
				}
				setPinnedData(areaCN, userList);
			} else {
				setPinnedData(offlineData, userList);
			}
			pinnedListView.initView();
			break;
		case Department:
			jsonResult = OfflineStorage.readStringData("department.txt", MyApplication.getAppCacheDir());
			offlineData = TagInfo.getJsonList(jsonResult).dataList;
			pinnedListView.setIsMultiableSelected(isMultiple);
			setPinnedData(offlineData, userList);
			pinnedListView.initView();
			break;
		case Job:
			jsonResult = OfflineStorage.readStringData("job.txt", MyApplication.getAppCacheDir());
			offlineData = TagInfo.getJsonList(jsonResult).dataList;
			pinnedListView.setIsMultiableSelected(isMultiple);
			setPinnedData(offlineData, userList);
			pinnedListView.initView();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds parallel structures indexed by group. groupData holds one copy of each top-level tag,
	 * childData holds its child copies, and state holds the checked flags per child. Example:
	 * group A has three children, group B has none, and userList holds A's second child and B.
	 * This gives state [[false,true,false],[true]] and selected positions {0,1} and {1,0}.
	 */
	private void setPinnedData(final ArrayList<TagInfo> offlineData, ArrayList<TagInfo> userList) {
		ArrayList<ArrayList<TagInfo>> childData = new ArrayList<ArrayList<TagInfo>>();
		ArrayList<TagInfo> groupData = new ArrayList<TagInfo>();
		ArrayList<TagInfo> selectedList = new ArrayList<TagInfo>();
		ArrayList<HashMap<String, Integer>> selectedPosition = new ArrayList<HashMap<String, Integer>>();
		selectedList.addAll(userList);
		// Rows are sized per group below: the child count, or 1 for a group with no children.
		boolean[][] state = new boolean[offlineData.size()][];
		for (int i = 0; i < offlineData.size(); i++) {
			TagInfo groupTagInfo = new TagInfo();
			groupTagInfo.TagName = offlineData.get(i).TagName;
			groupTagInfo.TagGUID = offlineData.get(i).TagGUID;
			groupTagInfo.TagEnglishName = offlineData.get(i).TagEnglishName;
			// Group copies carry only name, GUID and English name, not the children list.
			groupData.add(groupTagInfo);// 将group放进去

			ArrayList<TagInfo> listOne = new ArrayList<TagInfo>();
			ArrayList<TagInfo> children = offlineData.get(i).children;
			if (children != null) {
				state[i] = new boolean[children.size()];
				Arrays.fill(state[i], false);
				for (int j = 0; j < children.size(); j++) {
					TagInfo tagInfo = new TagInfo();
					tagInfo.TagGUID = children.get(j).TagGUID;
					tagInfo.TagName = children.get(j).TagName;
					tagInfo.TagEnglishName = children.get(j).TagEnglishName;
					listOne.add(tagInfo);

					// 默认选中
					for (int k = 0; k < userList.size(); k++) {
						if (userList.get(k).TagGUID.equals(children.get(j).TagGUID)) {
							state[i][j] = true;
							HashMap<String, Integer> map = new HashMap<String, Integer>();
							map.put(MAP_GROUP_POSITION, i);
							map.put(MAP_CHILD_POSITION, j);
							selectedPosition.add(map);
						}
					}
				}
			} else {
				// A group without children gets one slot, because the group itself is used as its
				// only child.
				state[i] = new boolean[1];
				Arrays.fill(state[i], false);
				for (int k = 0; k < userList.size(); k++) {
					if (userList.get(k).TagGUID.equals(offlineData.get(i).TagGUID)) {
						state[i][0] = true;
						HashMap<String, Integer> map = new HashMap<String, Integer>();
						map.put(MAP_GROUP_POSITION, i);
						map.put(MAP_CHILD_POSITION, 0);
						selectedPosition.add(map);
					}
				}
				// Unlike the children above, this adds the original entry rather than a field
				// copy.
				listOne.add(offlineData.get(i)); // 无子项的group作为自身唯一的子项
			}
			childData.add(listOne);
		}

		// The data is handed over here, and initView runs afterwards in setData to build the list
		// from it.
		pinnedListView.setGroupData(groupData);
		pinnedListView.setCheckedState(state);
		pinnedListView.setSelectedPosition(selectedPosition);
		pinnedListView.setUserResponseList(selectedList);
		pinnedListView.setChildData(childData);
	}

	@Override
	public void onSingleItemClick(TagInfo result, int index) {
		Intent data = new Intent();
		// The single pick is returned under its own key, apart from the multiple-result list that
		// the save button sends.
		data.putExtra(INTENT_SINGLE_DATA_RESULT, result);
		ViewUtils.finishForResult(this, data);

	}

}

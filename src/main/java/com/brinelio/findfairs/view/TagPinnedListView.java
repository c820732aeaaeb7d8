/*
 * Builds a two-level expandable list of tags with a floating header that shows the name of the
 * group whose rows are at the top, and records which child tags the user picks. Callers must pass
 * group data, child data and the checked-state matrix through the setters before initView, because
 * initView attaches the adapter and expands group 0, and the adapter reads those fields. On each
 * scroll the listener finds the top row, updates the header's text and visibility, and shifts it
 * up with a negative top margin as the next group header pushes in. A child tap either toggles
 * that child in the shared checked-state matrix and selection lists, or sends the tag to the
 * single-click listener.
 */
package com.brinelio.findfairs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描	述：带悬浮头部的ExpandableListView。 
 *
 */
public class TagPinnedListView extends LinearLayout implements ExpandableListView.OnChildClickListener {

	private Context context;
	
	/** 带悬浮头部的ExpandableListView **/
	private ExpandableListView list = null;

	/** 一级列表数据 **/
	private ArrayList<TagInfo> groupData = null;

	/** 二级列表数据 **/
	private ArrayList<ArrayList<TagInfo>> childData = null;

	/** 用户响应的数据 **/
	private ArrayList<TagInfo> userResponseList = null;

	/** 用户多选的位置数据 **/
	private ArrayList<HashMap<String, Integer>> selectedPosition = null;

	/** 展开的一级列表position **/
	private int the_group_expand_position = -1;

	/** 展开个数 **/
	private int count_expand = 0;

	/** 分组项布局，高度 **/
	private int indicatorGroupHeight;

	/** 保存已展开的group ID **/
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	/**
	 * Text inside the floating header; on each scroll it gets the TagName of the group at the top
	 * of the list.
	 */
	private TextView tv_section;
	/**
	 * Floating header overlaid on the list; the scroll listener sets its visibility and top
	 * margin, and a tap collapses the group it names.
	 */
	private LinearLayout view_flotage = null;

	/** 一级列表Adapter **/
	private ExpandableAdapter mAdapter = null;

	/** Listview是否多选,TRUE为多选，FALSE为单选 **/
	private boolean isMultiableSelected = false;
	
	/** Listview单选点击回调 **/
	private OnSingleItemClickListener onSingleItemClickListener = null;

	/** Listview多选时单项选中状态**/
	private boolean[][] checkedState;

	/**
	 * Used for XML inflation; the list itself is not built until initView is called.
	 */
	public TagPinnedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
    public TagPinnedListView(Context context){
    	super(context);
    	this.context=context;
    }
	/** Listview单选点击回调 **/
	public interface OnSingleItemClickListener {
		
		/**
		 * Called only in single-select mode, with the tapped child tag and the index of its group.
		 */
		public void onSingleItemClick(TagInfo clickedItem,int clickedGroupPosition);
	}

	public void setOnSingleItemClickListener(OnSingleItemClickListener onSingleItemClickListener) {
		this.onSingleItemClickListener = onSingleItemClickListener;
	}

	/**
	 * Removes all existing content first, so a second call rebuilds the list from the current
	 * data.
	 */
	public void initView() {
		removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		// Inflated without a parent; the params built above are applied when the view is added at
		// the end.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pinned_tag_listview, null);
		list = (ExpandableListView) view.findViewById(R.id.list);
		view_flotage = (LinearLayout) view.findViewById(R.id.gone_linear);
		tv_section = (TextView) view.findViewById(R.id.tv_section);
		tv_section.setTextColor(context.getResources().getColor(R.color.frame_red));
		// Needs list, view_flotage and tv_section already found, since the listeners set up there
		// use all three.
		initPinnedView();
		addView(view, params);
	}

	private void initPinnedView() {

		// The adapter reads groupData, childData and checkedState on demand, so their setters must
		// have run before this point.
		mAdapter = new ExpandableAdapter();

		list.setAdapter(mAdapter);
		list.setItemsCanFocus(true);
		// Multiple choice mode keeps a checked flag per flat row; getChildView copies checkedState
		// into it each time a row is bound.
		list.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
		list.setOnChildClickListener(this);

		// 默认展开第一个列表
		list.expandGroup(0);
		// The expand listener is registered below, so the default expansion of group 0 is recorded
		// by hand here: ids holds {0} and count_expand starts at 1.
		the_group_expand_position = 0;
		ids.put(0, 0);
		count_expand = ids.size();

		// 监听 展开
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// ids works as a set of expanded group positions, and count_expand is its size; for
			// example, expanding group 2 while group 0 is open gives 2.
			public void onGroupExpand(int groupPosition) {
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();
			}
		});

		// 监听 折叠
		list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {

				// After the group leaves the expanded set, the list scrolls so the collapsed
				// group's header is at the top.
				ids.remove(groupPosition);
				list.setSelectedGroup(groupPosition);
				count_expand = ids.size();
			}
		});

		view_flotage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap hides the header, collapses the group it shows, and scrolls back to that
				// group's header row.
				view_flotage.setVisibility(View.GONE);
				list.collapseGroup(the_group_expand_position);
				list.setSelectedGroup(the_group_expand_position);

			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0)
					view_flotage.setVisibility(View.GONE);

				// Flat position of the row under the list's top-left pixel; the block is skipped
				// when no row is there.
				int npos = view.pointToPosition(0, 0);
				if (npos != AdapterView.INVALID_POSITION) {
					long pos = list.getExpandableListPosition(npos);
					int childPos = ExpandableListView.getPackedPositionChild(pos);
					int groupPos = ExpandableListView.getPackedPositionGroup(pos);
					// When the top row is a group header, its height is kept as the full height of
					// the floating header.
					if (childPos == AdapterView.INVALID_POSITION) {
						View groupView = list.getChildAt(npos - list.getFirstVisiblePosition());
						indicatorGroupHeight = groupView.getHeight();
					}

					// Until a group header has been measured, the offset cannot be computed, so
					// the method returns without changing anything.
					if (indicatorGroupHeight == 0)
						return;

					if (count_expand > 0) {
						the_group_expand_position = groupPos;
						tv_section.setText(groupData.get(the_group_expand_position).TagName);
						// The header shows only while the group now at the top is expanded; while
						// the top row is a collapsed group header it stays hidden.
						if (the_group_expand_position == groupPos && list.isGroupExpanded(groupPos)) {
							view_flotage.setVisibility(View.VISIBLE);
						} else {
							view_flotage.setVisibility(View.GONE);
						}
					}

					if (count_expand == 0)
						view_flotage.setVisibility(View.GONE);
				}

				// Slides the header up by the part covered by the next group. For example, with a
				// header height of 60 and the next header's top at 20, showHeight is 20 and
				// topMargin is -40, so only the bottom 20 px show.
				if (the_group_expand_position != -1) {
					int showHeight = getHeaderHeight();
					MarginLayoutParams layoutParams = (MarginLayoutParams) view_flotage.getLayoutParams();
					layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
					view_flotage.setLayoutParams(layoutParams);
				}
			}
		});
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so ids change whenever the data
	 * lists are reordered.
	 */
	private class ExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// childData must hold one list per entry of groupData, in the same order, or this
			// lookup fails.
			return childData.get(groupPosition).size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A new row is inflated only when there is no view to recycle; a recycled row gets its
			// holder back from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pinned_list_head_view, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.groupText = (TextView) convertView.findViewById(R.id.tv_section);
				viewHolder.group_arrow = (ImageView) convertView.findViewById(R.id.group_arrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.groupText.setText(groupData.get(groupPosition).TagName);

			// A collapsed group shows the arrow at 360 degrees with black text; an expanded group
			// shows it at 90 degrees with frame_red text.
			if (!isExpanded) {
				viewHolder.group_arrow.setRotation(360);
				viewHolder.groupText.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				viewHolder.group_arrow.setRotation(90);
				viewHolder.groupText.setTextColor(context.getResources().getColor(R.color.frame_red));
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			// The holder is created only for a newly inflated row; the line after this block reads
			// it from the tag in both cases.
			if (convertView == null) {
				final ViewHolder viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pinned_listview_item, parent, false);

				viewHolder.childText = (TextView) convertView.findViewById(R.id.item);
				viewHolder.checkBox = (InertCheckBox) convertView.findViewById(R.id.checkbox);
				viewHolder.layout = (CheckableLinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.address_select = (LinearLayout) convertView.findViewById(R.id.select_address);
				viewHolder.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewHolder);

			}

			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			if (isMultiableSelected)
				viewHolder.checkBox.setVisibility(View.GONE);
			else
				viewHolder.checkBox.setVisibility(View.GONE);

			viewHolder.childText.setText(childData.get(groupPosition).get(childPosition).TagName);

			// 一定要调用该方法，否则列表的选中状态无法控制
			int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
			list.setItemChecked(position, checkedState[groupPosition][childPosition]);

			// A checked row gets a red background, a visible check box and white text; an
			// unchecked row gets grey backgrounds and black text.
			if (checkedState[groupPosition][childPosition]) {
				viewHolder.address_select.setBackgroundResource(R.color.common_big_bg_red_bg);
				viewHolder.layout.setBackgroundResource(R.color.common_big_bg_red_bg);
				viewHolder.line.setBackgroundResource(R.color.common_big_bg_red_bg);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.childText.setTextColor(Color.WHITE);
			} else {
				viewHolder.address_select.setBackgroundResource(R.color.common_dark_grey_bg);
				viewHolder.layout.setBackgroundResource(R.color.common_dark_grey_bg);
				viewHolder.line.setBackgroundResource(R.color.me_title_background);
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.childText.setTextColor(Color.BLACK);
			}

			// A new listener is attached on every bind, so it always holds the group, child and
			// flat position of the row's latest binding.
			viewHolder.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(R.color.common_big_bg_red_bg);
					if (isMultiableSelected) {
						// Removal matches the first entry with the same TagName and removes the
						// same index from selectedPosition, so the two lists must stay aligned
						// entry for entry. Both lists are updated only when userResponseList has
						// been set.
						if (userResponseList != null) {
							if (checkedState[groupPosition][childPosition])// 判断是否选中
							{
								for (int i = 0; i < userResponseList.size(); i++) {
									if (childData.get(groupPosition).get(childPosition).TagName.equals(userResponseList.get(i).TagName)) {
										userResponseList.remove(i);
										selectedPosition.remove(i);
										break;
									}
								}
							} else {
								userResponseList.add(childData.get(groupPosition).get(childPosition));
								// Stores the child's indexes under fixed keys, so the caller can
								// map each chosen tag back to its row.
								HashMap<String, Integer> data = new HashMap<String, Integer>();
								data.put("MAP_GROUP_POSITION", groupPosition);
								data.put("MAP_CHILD_POSITION", childPosition);
								selectedPosition.add(data);
							}
						}

						((CheckableLinearLayout) v).toggle();// 切换选中显示状态
						// The matrix flag and the row's checked state are flipped even when no
						// response list is set.
						checkedState[groupPosition][childPosition] = !checkedState[groupPosition][childPosition];// 点击一次，状态改变一次
						list.setItemChecked(position, ((CheckableLinearLayout) v).isChecked());// 一定要调用该方法，使列表的选中状态实时更新
					} else {
						// Single-select mode reports the tag to the listener and leaves
						// checkedState unchanged.
						viewHolder.address_select.setBackgroundResource(R.color.common_big_bg_red_bg);
						TagInfo result = childData.get(groupPosition).get(childPosition);
						if (onSingleItemClickListener != null)
							onSingleItemClickListener.onSingleItemClick(result, groupPosition);

					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
	}

	public void setGroupData(ArrayList<TagInfo> groupData) {
		this.groupData = groupData;
	}

	public void setChildData(ArrayList<ArrayList<TagInfo>> childData) {
		this.childData = childData;
	}

	/**
	 * The caller's list is changed in place by the toggles, and getCheckedItems returns this same
	 * object.
	 */
	public void setUserResponseList(ArrayList<TagInfo> userResponseList) {
		this.userResponseList = userResponseList;
	}

	public void setSelectedPosition(ArrayList<HashMap<String, Integer>> selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public void setIsMultiableSelected(boolean isMultiableSelected) {
		this.isMultiableSelected = isMultiableSelected;
	}

	/**
	 * The array is changed in place on every toggle, so the caller's reference reflects the
	 * current selection.
	 */
	public void setCheckedState(boolean[][] checkedState) {
		this.checkedState = checkedState;
	}

	/** 返回悬浮窗口的高度 **/
	private int getHeaderHeight() {
		// Defaults to the full header height, which places the header at a top margin of 0.
		int showHeight = indicatorGroupHeight;
		// Looks at the row just under the header's bottom edge to see whether another group has
		// reached it.
		int nEndPos = list.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = list.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// When that row belongs to another group, the visible height is that row's top, which
			// moves the header up with it.
			if (groupPos != the_group_expand_position) {
				View viewNext = list.getChildAt(nEndPos - list.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;
	}

	/**
	 * One holder type serves both row kinds: group rows fill only groupText and group_arrow, and
	 * child rows fill the other fields.
	 */
	static final class ViewHolder {
		public TextView groupText;
		public ImageView group_arrow;
		public TextView childText;
		public CheckableLinearLayout layout;
		public LinearLayout address_select;
		public View line;
		public InertCheckBox checkBox;
	}

	/**
	 * Returns true to consume the list's own child click, so selection is handled only by the row
	 * layout's listener in getChildView.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return true;
	}
	/**
	 * Returns null if setUserResponseList was never called.
	 */
	public ArrayList<TagInfo> getCheckedItems() {

		return userResponseList;
	}
}

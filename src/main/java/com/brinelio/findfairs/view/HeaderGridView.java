package com.brinelio.findfairs.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the items. Each header takes one full row: its first cell holds
 * the header stretched to the grid's width, the other cells of that row are empty fillers of the
 * same height. Positions handed to the OnItemClickListener count from the first item of the
 * adapter given to setAdapter, so they index the caller's own list.
 */
public class HeaderGridView extends GridView {
	private ArrayList<HeaderInfo> mHeaders = new ArrayList<HeaderInfo>();
	private HeaderAdapter mHeaderAdapter;

	private static class HeaderInfo {
		private FullWidthLayout container;
		private Object data;
		private boolean isSelectable;
	}

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds a header above the items. data is what getItem returns for its cell, and isSelectable
	 * says whether the header row can be clicked.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		HeaderInfo info = new HeaderInfo();
		info.container = new FullWidthLayout(getContext());
		info.container.addView(v);
		info.data = data;
		info.isSelectable = isSelectable;
		mHeaders.add(info);
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(mHeaderAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - getHeaderCellCount(), id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is only known after measuring; a change moves every item, so the grid
		// is told its data changed.
		if (mHeaderAdapter != null) {
			mHeaderAdapter.setNumColumns(getNumColumns());
		}
	}

	private int getHeaderCellCount() {
		return mHeaderAdapter == null ? 0 : mHeaders.size() * mHeaderAdapter.numColumns;
	}

	/**
	 * Holds a header and measures it at the grid's full inner width instead of one column's.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Empty cell beside a header, as tall as the header so the row keeps the header's height.
	 */
	private static class FillerView extends View {
		private final View header;

		FillerView(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/**
	 * Puts the header rows in front of the wrapped adapter's items and passes the wrapped
	 * adapter's changes on to the grid.
	 */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private int numColumns = 1;
		private int observerCount;
		private final DataSetObserver observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver o) {
			super.registerDataSetObserver(o);
			if (observerCount++ == 0) {
				adapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver o) {
			super.unregisterDataSetObserver(o);
			if (--observerCount == 0) {
				adapter.unregisterDataSetObserver(observer);
			}
		}

		void setNumColumns(int columns) {
			if (columns >= 1 && columns != numColumns) {
				numColumns = columns;
				notifyDataSetChanged();
			}
		}

		private int headerCells() {
			return mHeaders.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mHeaders.isEmpty() && adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerCells()) {
				return position % numColumns == 0 && mHeaders.get(position / numColumns).isSelectable;
			}
			return adapter.isEnabled(position - headerCells());
		}

		@Override
		public Object getItem(int position) {
			if (position < headerCells()) {
				return position % numColumns == 0 ? mHeaders.get(position / numColumns).data : null;
			}
			return adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			if (position < headerCells()) {
				return -1;
			}
			return adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never recycled into item rows, nor items into header cells.
			if (position < headerCells()) {
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				HeaderInfo info = mHeaders.get(position / numColumns);
				if (position % numColumns == 0) {
					return info.container;
				}
				return new FillerView(parent.getContext(), info.container);
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}
	}
}

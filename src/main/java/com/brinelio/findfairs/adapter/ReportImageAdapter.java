/*
 * Binds an array of drawable resource ids to plain ImageViews, one per row, created in code
 * without inflating a layout.
 */
package com.brinelio.findfairs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows a fixed list of drawable resources, one full-width image per row.
 */
public class ReportImageAdapter extends BaseAdapter {
	private int[] data = new int[0];

	/**
	 * Unlike the other adapters' setData, this one refreshes the list itself.
	 */
	public void setData(int[] data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(parent.getContext());
			// adjustViewBounds with FIT_CENTER keeps the image's aspect ratio, so the row height
			// follows the picture.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(data[position]);
		return imageView;
	}
}

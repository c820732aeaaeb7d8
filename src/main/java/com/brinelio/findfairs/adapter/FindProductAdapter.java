/*
 * Shows the products of a ProductResponse as rows, each holding a name and a rounded-corner image.
 * setData hands over the whole response, and getCount, getItem and getView all read its
 * productList. getView reuses recycled rows through a tag-held ViewHolder.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ProductResponse;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import mobile.framework.utils.utils.ImageUtil;

public class FindProductAdapter extends BaseAdapter {

	/**
	 * Taken from the ImageLoader singleton in the constructor.
	 */
	private ImageLoader imageLoader;
	public FindProductAdapter()
     {
   	   imageLoader = ImageLoader.getInstance();
     }

	private ProductResponse response;

	/**
	 * Keeps the whole response and reads productList on each call, so a new response has to be set
	 * before the list is refreshed.
	 */
	public void setData(ProductResponse response) {
		this.response = response;
	}

	@Override
	public int getCount() {
		// Needs setData to have run first; response starts null.
		return response.productList.size();
	}

	@Override
	public Object getItem(int position) {
		return response.productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.common_item_find_products, parent, false);
			viewHolder.itemProdcutImg = (ImageView) convertView.findViewById(R.id.itemProdcutImg);
			viewHolder.itemProdcutText = (TextView)convertView.findViewById(R.id.itemProdcutText);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.itemProdcutText.setText(response.productList.get(position).ProductName);

	    // Unlike the home-page adapter, no empty-URL check is made here, so every row asks the
	    // loader to display its IMG value with the product placeholder as fallback.
	    imageLoader.displayImage(response.productList.get(position).IMG,
		         			viewHolder.itemProdcutImg,ImageUtil.getRoundedCornerDisplayOptions(R.drawable.common_no_img_product),new AnimateFirstDisplayListener());
	
		return convertView;
	}
  class ViewHolder{
	  
       public ImageView itemProdcutImg;
       public TextView itemProdcutText;
  }
}

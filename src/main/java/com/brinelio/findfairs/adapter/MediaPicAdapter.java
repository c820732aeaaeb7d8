/*
 * Shows one image per URL in the list given at construction. Rows are recycled through a
 * ViewHolder, and each image is loaded asynchronously by the shared ImageLoader with display
 * options built from a no-image drawable.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;

public class MediaPicAdapter extends BaseAdapter{

	/**
	 * Held by reference and must not be null, since getCount reads its size on every layout pass.
	 */
	private ArrayList<String> imgUrl;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	public MediaPicAdapter(Context context,ArrayList<String> imgUrl){
		this.context = context;
		this.imgUrl = imgUrl;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return imgUrl.size();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_media_pic, parent,false);
			
			viewHolder.media_pic_image = (ImageView) convertView.findViewById(R.id.media_pic_image);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Loading is requested on every bind, recycled rows included, so the image view is pointed
		// at this position's URL instead of keeping the previous one.
		imageLoader.displayImage(imgUrl.get(position), viewHolder.media_pic_image, ImageUtil.getDisplayOptions(R.drawable.common_no_image));

		return convertView;
	}
	
	
	class ViewHolder {
		public ImageView media_pic_image; 
	}

	public void setData(ArrayList<String> imgUrl) {
	}

}

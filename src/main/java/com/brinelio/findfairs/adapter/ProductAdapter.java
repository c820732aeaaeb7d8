/*
 * Binds a product search result to list rows showing name, company and picture, plus a navigation
 * button for some map types. setProductData must supply a response before the list asks for rows,
 * because getCount and getView read response.productList directly. A click on the navigation
 * button reads map_type, expoId and toBoothsListData from the owning FindProductActivity and opens
 * NaviActivity with the clicked product's booth and location fields.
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
import com.brinelio.findfairs.navi.FindProductActivity;
import com.brinelio.findfairs.navi.NaviActivity;
import com.brinelio.findfairs.utils.ViewUtils;

import mobile.framework.utils.utils.ImageUtil;

/**
 * find products adapter
 * 
 */
public class ProductAdapter extends BaseAdapter  {

	private ImageLoader imageLoader;
	/**
	 * Public and replaceable through setProductData; every call to getCount and getView reads its
	 * productList as it is at that moment.
	 */
	public ProductResponse response;
	private FindProductActivity activity;
	
	public void setProductData(ProductResponse response){
		this.response = response;
	}
	
	/**
	 * The activity is kept to read its map type and expo id while binding and as the context for
	 * starting navigation.
	 */
	public ProductAdapter(FindProductActivity activity){
		this.activity=activity;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_exhibit_item, parent,false);
			
			viewHolder.exhibit_item_code_iv = (ImageView) convertView.findViewById(R.id.exhibit_item_code_iv);
			viewHolder.exhibit_item_navi_iv = (ImageView) convertView.findViewById(R.id.exhibit_item_navi_iv);
			viewHolder.exhibit_item_productname_iv = (TextView) convertView.findViewById(R.id.exhibit_item_productname_iv);
			viewHolder.exhibit_item_productcompanyname_iv = (TextView) convertView.findViewById(R.id.exhibit_item_productcompanyname_iv);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.exhibit_item_productname_iv.setText(response.productList.get(position).ProductName);
		viewHolder.exhibit_item_productcompanyname_iv.setText(response.productList.get(position).CompanyName);
		imageLoader.displayImage(response.productList.get(position).IMG, viewHolder.exhibit_item_code_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_img_product));
		// The navigation button appears only when the activity's map_type is 2 or 3; otherwise it
		// is hidden, and a listener left from an earlier bind gets no clicks while the view is
		// GONE.
		if (activity.map_type == 2 || activity.map_type == 3) {
			viewHolder.exhibit_item_navi_iv.setVisibility(View.VISIBLE);
			// A new listener is set on every bind so a recycled row opens navigation for its
			// current position, which the final parameter lets the listener capture.
			viewHolder.exhibit_item_navi_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Product fields are read when the click happens, not when the row was bound,
					// so a response replaced in between supplies the product at the same position
					// in the new list.
					ViewUtils.startActivity(activity,
							NaviActivity.getIntent(activity, activity.expoId,
									1, activity.map_type,
									activity.toBoothsListData(
											response.productList.get(position).BoothID + "",
											response.productList.get(position).BoothNum,
											response.productList.get(position).BuildingType + "",
											response.productList.get(position).Coordinate,
											response.productList.get(position).HallNum, "",
											response.productList.get(position).Level + "",
											response.productList.get(position).IMG,
											response.productList.get(position).ProductName,
											response.productList.get(position).PathNum), true));
				}
			});
		} else {
			viewHolder.exhibit_item_navi_iv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Static, so holders kept in row tags hold no reference to the adapter.
	 */
	final static class ViewHolder {

		public ImageView exhibit_item_code_iv; 

		public ImageView exhibit_item_navi_iv; 

		public TextView exhibit_item_productname_iv; 

		public TextView exhibit_item_productcompanyname_iv; 
	}

}

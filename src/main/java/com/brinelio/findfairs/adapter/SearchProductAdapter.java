/*
 * Shows search results as single-text navi_find_item rows in one of two modes fixed at
 * construction. FINDPRODUCT_MODEL_TYPE lists product names from searchProductList, and any other
 * type lists tag names from modelsData. getCount, getItem and getView all branch on the same type
 * test, so the row count, the returned item and the shown text come from the same list. setData
 * fills the product list and setDatas fills the tag list; both start null.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FindProductModelsResponse;
import com.brinelio.findfairs.analysis.SearchProductResponse;

import java.util.ArrayList;

public class SearchProductAdapter extends BaseAdapter {

	/**
	 * Only equality with FINDPRODUCT_MODEL_TYPE is tested, so FINDPRODUCT_MODELS_TYPE and any
	 * other value select the tag list.
	 */
	public static final int FINDPRODUCT_MODEL_TYPE = 0X01;
	public static final int FINDPRODUCT_MODELS_TYPE = 0X02;

	public SearchProductAdapter(int type) {
		super();
		this.type = type;
	}

	@Override
	public int getCount() {
		// Any type other than FINDPRODUCT_MODEL_TYPE reads modelsData, so only the list matching
		// the type has to be set.
		return type == FINDPRODUCT_MODEL_TYPE ? searchProductList.size() : modelsData.size();
	}

	@Override
	public Object getItem(int position) {
		return type == FINDPRODUCT_MODEL_TYPE ? searchProductList.get(position) : modelsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navi_find_item, parent, false);
			holder.name = (TextView)convertView.findViewById(R.id.tv_find_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For example, an adapter built with 0X02 shows modelsData.get(position).TagName in each
		// row.
		if(type == FINDPRODUCT_MODEL_TYPE){
			holder.name.setText(searchProductList.get(position).ProductName);
		}else{
			holder.name.setText(modelsData.get(position).TagName);
		}


		return convertView;
	}

	class ViewHolder {
		public TextView name;
	}

	private ArrayList<SearchProductResponse.ProductList> searchProductList = null;
	private ArrayList<FindProductModelsResponse> modelsData = null;
	/**
	 * Set once in the constructor and never changed afterwards, so switching modes takes a new
	 * adapter.
	 */
	private int type;

	public void setData(ArrayList<SearchProductResponse.ProductList> container) {
		searchProductList = container;
	}

	public void setDatas(ArrayList<FindProductModelsResponse> modelsresponese){
		modelsData = modelsresponese;
	}
}

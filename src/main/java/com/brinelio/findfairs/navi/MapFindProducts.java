/*
 * Fills a product grid from a FindProductsResponse, and when identification_product is 2 it also
 * fills a tag list. The constructor and setMapFindProducts both store the views and data and then
 * rerun initView, so the same instance can be rebound to new results.
 */
package com.brinelio.findfairs.navi;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;

import com.brinelio.findfairs.adapter.FindProductAdapter;
import com.brinelio.findfairs.adapter.FindProductTagListAdapter;
import com.brinelio.findfairs.analysis.FindProductsResponse;

public class MapFindProducts {
	private ListView tagListView;
	private GridView productGV;
	private Context context;

	/**
	 * Both adapters are created once with the object and are given new data through setData on
	 * each rebind.
	 */
	private FindProductAdapter findProductAdapter = new FindProductAdapter();
	private FindProductTagListAdapter findProductTagListAdapter = new FindProductTagListAdapter();
	private FindProductsResponse findProductsResponse;
	private int identification_product;

	public MapFindProducts(Context context, ListView tagListView, GridView productGV,
			FindProductsResponse findProductsResponse, int identification_product) {
		this.context = context;
		this.findProductsResponse = findProductsResponse;
		this.tagListView = tagListView;
		this.productGV = productGV;
		this.identification_product = identification_product;
		initView();
	}

	public void setMapFindProducts(Context context, ListView tagListView, GridView productGV,
			FindProductsResponse findProductsResponse, int identification_product) {
		this.context = context;
		this.findProductsResponse = findProductsResponse;
		this.tagListView = tagListView;
		this.productGV = productGV;
		this.identification_product = identification_product;
		initView();
	}

	private void initView() {
		// Product rows come from FindProductActivity.responsechange, which converts the response
		// before it reaches the grid adapter.
		findProductAdapter.setData(FindProductActivity.responsechange(findProductsResponse));
		// Only the value 2 shows TagInfo in the tag list; any other value leaves tagListView
		// untouched and sets just the grid.
		if (this.identification_product == 2) {
			findProductTagListAdapter.setData(findProductsResponse.TagInfo, context);
			tagListView.setAdapter(findProductTagListAdapter);
			productGV.setAdapter(findProductAdapter);
		} else {
			productGV.setAdapter(findProductAdapter);
		}

	}

}

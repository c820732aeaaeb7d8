/*
 * Lists recommended exhibits, each row showing the product name, the company, a rounded image and
 * a navigation icon. Rows read exhibitList by position. When an exhibit has a coordinate or a path
 * number, the icon opens NaviActivity with a booth record built from that exhibit, plus the expo
 * id and type held by the owning RecommendTricketActivity.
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
import com.brinelio.findfairs.activity.RecommendTricketActivity;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.analysis.RecommendExhibitResponse;
import com.brinelio.findfairs.navi.NaviActivity;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.List;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

/**
 * 推荐展品展台列表
 */
public class RecommendExhibitAdapter extends BaseAdapter {
	/**
	 * Must be set through setData before the list is shown, since getCount reads it directly.
	 */
	public List<RecommendExhibitResponse> exhibitList;// 推荐展品列表数据

	public void setData(List<RecommendExhibitResponse> recommendRecords) {
		this.exhibitList = recommendRecords;
	}

	/**
	 * The activity is kept for its expoID and type fields, which are read when navigation starts,
	 * and as the Context for starting it.
	 */
	public RecommendExhibitAdapter(RecommendTricketActivity context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return exhibitList.size();
	}

	@Override
	public Object getItem(int position) {
		return exhibitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are found once per inflated row and stored in the tag; recycled rows take the holder
	 * back from the tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recommend_exhibit_item, parent, false);
			holder.exhibit_item_code_iv = (ImageView) convertView
					.findViewById(R.id.exhibit_item_code_iv);
			holder.exhibit_item_navi_iv = (ImageView) convertView
					.findViewById(R.id.exhibit_item_navi_iv);
			holder.exhibit_item_productname_iv = (TextView) convertView
					.findViewById(R.id.exhibit_item_productname_iv);
			holder.exhibit_item_productcompanyname_iv = (TextView) convertView
					.findViewById(R.id.exhibit_item_productcompanyname_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.exhibit_item_productname_iv
				.setText(exhibitList.get(position).ProductName);
		holder.exhibit_item_productcompanyname_iv
				.setText(exhibitList.get(position).CompanyName);
		imageLoader.displayImage(exhibitList.get(position).IMG,
				holder.exhibit_item_code_iv, ImageUtil
						.getRoundedCornerDisplayOptions(R.drawable.common_no_image));
		// The icon is hidden only when both Coordinate and PathNum are empty; either one alone is
		// enough to offer navigation. The listener is set only in the visible branch, and while a
		// recycled row's icon is gone its old listener cannot be tapped.
		if (StringUtils.isEmpty(exhibitList.get(position).Coordinate)
				&& StringUtils.isEmpty(exhibitList.get(position)
						.PathNum)) {
			holder.exhibit_item_navi_iv.setVisibility(View.GONE);
		} else {
			holder.exhibit_item_navi_iv.setVisibility(View.VISIBLE);
			holder.exhibit_item_navi_iv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Maps exhibit fields onto a booth record for the navigator: the
							// product name becomes the booth name and the image its logo, while
							// Level and BuildingType become strings by concatenation, so a Level
							// of 2 becomes "2".
							FindBoothsResponse.BoothsListData boothsListData = new FindBoothsResponse.BoothsListData();
							boothsListData.PathNum = exhibitList
									.get(position).PathNum;
							boothsListData.Logo = exhibitList
									.get(position).IMG;
							boothsListData.Level = exhibitList
									.get(position).Level + "";
							boothsListData.Coordinate = exhibitList
									.get(position).Coordinate;
							boothsListData.Name = exhibitList
									.get(position).ProductName;
							// Junction coordinate and booth id are not taken from the exhibit and
							// are left empty.
							boothsListData.JunctionCoordinate = "";
							boothsListData.BoothNum = exhibitList
									.get(position).BoothNum;
							boothsListData.BuildingType = ""
									+ exhibitList.get(position).BuildingType;
							boothsListData.BoothID = "";

							ViewUtils
									.startActivity(context, NaviActivity
											.getIntent(context,
													context.expoID, 0,
													context.type, boothsListData, true));
						}
					});
		}
		return convertView;
	}

	static final class ViewHolder {
		public ImageView exhibit_item_code_iv;
		public ImageView exhibit_item_navi_iv;
		public TextView exhibit_item_productname_iv;
		public TextView exhibit_item_productcompanyname_iv;
	}

	RecommendTricketActivity context;
	private ImageLoader imageLoader;
}

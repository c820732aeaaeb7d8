/*
 * Binds an event's works to grid cells and reads the vote state from the hosting
 * EventsDetailModeFourActivity. The activity's canVote, together with each work's IsApproval,
 * decides whether the vote button shows. WorkItemClickListener uses the same rule when it opens a
 * work. Tapping the button calls back the activity's approveWork with the work's id.
 */
package com.brinelio.findfairs.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.EventsDetailModeFourActivity;
import com.brinelio.findfairs.analysis.ItemEventWork;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;

/**
 * Grid of an event's works: picture, title and vote count. The vote button shows while the event
 * takes votes (the activity's canVote) and the user has not voted for that work yet.
 */
public class WorkListAdapter extends BaseAdapter {
	private EventsDetailModeFourActivity activity;
	/**
	 * A single ImageLoader instance fetches every cell's picture, with the no-image drawable
	 * passed into its display options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<ItemEventWork> data = new ArrayList<ItemEventWork>();

	public WorkListAdapter(EventsDetailModeFourActivity activity) {
		this.activity = activity;
	}

	public void setData(ArrayList<ItemEventWork> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.common_custom_gridview_item_vote, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.events_detail_work_img);
			holder.title = (TextView) convertView.findViewById(R.id.events_detail_work_tv);
			holder.number = (TextView) convertView.findViewById(R.id.events_detail_work_number);
			holder.btn = (Button) convertView.findViewById(R.id.events_detail_work_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ItemEventWork work = data.get(position);
		imageLoader.displayImage(work.AttachedIMG, holder.img, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
		// The title is parsed as HTML, so markup in it renders as formatting instead of showing as
		// tags.
		holder.title.setText(Html.fromHtml(work.Title));
		holder.number.setText(work.ApprovalCount);
		// canVote is read on every bind, so a change in the activity shows once the grid is
		// refreshed.
		holder.btn.setVisibility(activity.canVote && !work.IsApproval ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures this cell's work. Its WorkID string is parsed to an
		// int only when the button is tapped.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.approveWork(Integer.parseInt(work.WorkID));
			}
		});
		return convertView;
	}

	final static class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView number;
		private Button btn;
	}
}

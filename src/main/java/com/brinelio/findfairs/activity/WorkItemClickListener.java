package com.brinelio.findfairs.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinelio.findfairs.analysis.ItemEventWork;
import com.brinelio.findfairs.utils.ViewUtils;

/**
 * Opens the tapped work of the event's works grid. Voting is offered there while the event takes
 * votes and the user has not voted for that work yet.
 */
public class WorkItemClickListener implements AdapterView.OnItemClickListener {
	private EventsDetailModeFourActivity activity;

	public WorkItemClickListener(EventsDetailModeFourActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemEventWork work = (ItemEventWork) activity.adapter.getItem(position);
		ViewUtils.startActivity(activity, EventsWorkDetailsActivity.getIntent(activity, work.WorkID,
				activity.canVote && !work.IsApproval));
	}
}

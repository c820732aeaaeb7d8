/*
 * Renders a chat history of TalkResponse records as item_talkrecord rows, each holding a "me"
 * block and an "other" block, of which only one is made visible. The side is chosen by comparing
 * each record's TextUser with FRIEND_ID, parsed from the constructor's friendId: records from that
 * id go to the "other" block and all others to the "me" block. Text containing a fixed marker is
 * shown as a card split on commas. A non-empty IMG is loaded through the shared ImageLoader, and
 * tapping it opens ImageBrowserActivity on that single URL.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ImageBrowserActivity;
import com.brinelio.findfairs.analysis.TalkResponse;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.TimeUtil;

public class TalkListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private String chat_name2;

	public TalkListAdapter(Context context, String friendId, String chat_name) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		// friendId is trimmed and must then parse as an int, or Integer.parseInt throws
		// NumberFormatException; when it is null, FRIEND_ID stays 0 and chat_name2 stays null.
		if (friendId != null) {
			this.FRIEND_ID = Integer.parseInt(friendId.trim());
			this.chat_name2 = chat_name;
		}
	}

	public void setDataset(ArrayList<TalkResponse> items) {
		mDataset = items;
	}

	@Override
	public int getCount() {
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public TalkResponse getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talkrecord, parent, false);

			holder = new ViewHolder();
			holder.chat_item_me_avator = (ImageView) convertView.findViewById(R.id.chat_item_me_avator);
			holder.chat_item_other_avator = (ImageView) convertView.findViewById(R.id.chat_item_other_avator);

			holder.chat_itme_other_img = (ImageView) convertView.findViewById(R.id.chat_itme_other_img);
			holder.chat_itme_me_img = (ImageView) convertView.findViewById(R.id.chat_itme_me_img);
			holder.chat_itme_other_card = (ImageView) convertView.findViewById(R.id.chat_itme_other_card);
			holder.chat_itme_me_card = (ImageView) convertView.findViewById(R.id.chat_itme_me_card);

			holder.chat_item_other_time = (TextView) convertView.findViewById(R.id.chat_item_other_time);
			holder.chat_item_other_body = (TextView) convertView.findViewById(R.id.chat_item_other_body);

			holder.chat_item_me_time = (TextView) convertView.findViewById(R.id.chat_item_me_time);
			holder.chat_item_me_body = (TextView) convertView.findViewById(R.id.chat_item_me_body);

			holder.chat_me_content = (LinearLayout) convertView.findViewById(R.id.chat_me_content);
			holder.chat_other_content = (LinearLayout) convertView.findViewById(R.id.chat_other_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TalkResponse item = getItem(position);
		// Records with no DateTime show an empty time string.
		String strDT = "";
		if (item.DateTime != null) {
			strDT = TimeUtil.getDateTimeStrFromString(item.DateTime);
		}
		// For example, with FRIEND_ID 42 a record whose TextUser is 42 is drawn in the "other"
		// block and one whose TextUser is 7 in the "me" block.
		if (FRIEND_ID != item.TextUser) {
			// Both blocks' visibilities are set on every bind because a recycled row may have
			// shown the other side last time.
			holder.chat_other_content.setVisibility(View.GONE);
			holder.chat_me_content.setVisibility(View.VISIBLE);
			holder.chat_item_me_time.setText(strDT);

			if (!StringUtils.isEmpty(item.Text)) {
				holder.chat_item_me_body.setVisibility(View.VISIBLE);

				// A marked text is split on commas; with five or more fields the first five go on
				// separate lines, so a marked text with six fields shows the first five and drops
				// the sixth, while fewer fields show the whole text unchanged.
				if (item.Text.contains("12344321")) {
					String[] str = item.Text.split(",");
					if (str.length > 4) {
						holder.chat_item_me_body.setText(str[0] + "\n" + str[1] + "\n" + str[2] + "\n" + str[3] + "\n"
								+ str[4]);
						holder.chat_itme_me_card.setVisibility(View.VISIBLE);
						// The image is hidden here and shown again below only if IMG is non-empty.
						holder.chat_itme_me_img.setVisibility(View.GONE);
					} else {
						holder.chat_itme_me_card.setVisibility(View.VISIBLE);
						holder.chat_item_me_body.setText(item.Text);
						holder.chat_itme_me_img.setVisibility(View.GONE);
					}
				} else {
					holder.chat_itme_me_card.setVisibility(View.GONE);
					holder.chat_itme_me_img.setVisibility(View.GONE);
					holder.chat_item_me_body.setText(item.Text);
				}

			} else {
				// The card is hidden as well, so an empty message on a recycled row shows no
				// leftover card; the image is decided below.
				holder.chat_item_me_body.setVisibility(View.GONE);
				holder.chat_itme_me_card.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(item.IMG)) {
				imageLoader.displayImage(item.IMG, holder.chat_itme_me_img, ImageUtil.getDisplayOptions(R.drawable.common_no_image),
						new AnimateFirstDisplayListener());
				holder.chat_itme_me_img.setVisibility(View.VISIBLE);
				// The URL is kept in the view's tag so the click handler reads the URL the row
				// shows at tap time instead of a value captured at bind time.
				holder.chat_itme_me_img.setTag(item.IMG);
				holder.chat_itme_me_img.setDrawingCacheEnabled(true);
				holder.chat_itme_me_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The browser receives a one-element URL list and an empty caption list.
						ArrayList<String> urls = new ArrayList<String>();
						ArrayList<String> textList = new ArrayList<String>();
						urls.add((String) v.getTag());
						mContext.startActivity(ImageBrowserActivity.getIntent(mContext, urls, textList));
					}
				});
			} else {
				holder.chat_itme_me_img.setVisibility(View.GONE);
			}

		} else {
			holder.chat_other_content.setVisibility(View.VISIBLE);
			holder.chat_me_content.setVisibility(View.GONE);
			holder.chat_item_other_time.setText(strDT);

			if (!StringUtils.isEmpty(item.Text)) {
				holder.chat_item_other_body.setVisibility(View.VISIBLE);
				if (item.Text.contains("12344321")) {
					String[] str_income = item.Text.split(",");
					if (str_income.length > 4) {
						holder.chat_item_other_body.setText(str_income[0] + "\n" + str_income[1] + "\n" + str_income[2]
								+ "\n" + str_income[3] + "\n" + str_income[4]);

						holder.chat_itme_other_card.setVisibility(View.VISIBLE);
						holder.chat_itme_other_img.setVisibility(View.GONE);
					} else {
						holder.chat_itme_other_img.setVisibility(View.GONE);
						holder.chat_itme_other_card.setVisibility(View.VISIBLE);
						holder.chat_item_other_body.setText(item.Text);
					}
				} else {
					holder.chat_itme_other_card.setVisibility(View.GONE);
					holder.chat_itme_other_img.setVisibility(View.GONE);
					holder.chat_item_other_body.setText(item.Text);
				}
			} else {
				holder.chat_itme_other_card.setVisibility(View.GONE);
				holder.chat_itme_other_img.setVisibility(View.GONE);
				// An empty incoming text leaves the body visible but blank, unlike the "me" side,
				// which hides it; the body is then hidden below if an image is present.
				holder.chat_item_other_body.setText("");
				holder.chat_item_other_body.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(item.IMG)) {
				imageLoader.displayImage(item.IMG, holder.chat_itme_other_img, ImageUtil.getDisplayOptions(R.drawable.common_no_image),
						new AnimateFirstDisplayListener());
				holder.chat_itme_other_img.setVisibility(View.VISIBLE);
				holder.chat_itme_other_img.setTag(item.IMG);
				holder.chat_itme_other_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<String> urls = new ArrayList<String>();
						ArrayList<String> textList = new ArrayList<String>();
						urls.add((String) v.getTag());
						mContext.startActivity(ImageBrowserActivity.getIntent(mContext, urls, textList));
					}
				});
				// An incoming image takes the place of the body text, so the body is hidden
				// whenever IMG is non-empty.
				holder.chat_item_other_body.setVisibility(View.GONE);

			} else {
				holder.chat_item_other_body.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView chat_item_me_avator;
		ImageView chat_item_other_avator;
		ImageView chat_itme_other_img;
		ImageView chat_itme_me_img;
		ImageView chat_itme_other_card;
		ImageView chat_itme_me_card;
		TextView chat_item_other_time;
		TextView chat_item_other_body;
		TextView chat_item_me_time;
		TextView chat_item_me_body;
		LinearLayout chat_me_content;
		LinearLayout chat_other_content;
	}

	/**
	 * getItem reads this list directly, while getCount treats null as an empty list.
	 */
	public ArrayList<TalkResponse> mDataset; // 聊天记录

	/**
	 * Compared with TalkResponse.TextUser in getView; it is 0 when no friendId was given.
	 */
	private int FRIEND_ID; // 朋友Id
}

/*
 * Fills a list of push messages, one row per PushDetailResponse, where each row inflates one
 * layout holding four alternative panels and shows only the one that fits the message. The caller
 * hands in two lists through setDataDetail, and both are read by the same position: data drives
 * what is drawn, and pushhistorylist drives where a tap on most message types navigates. For each
 * row, getView builds a click listener that starts the matching activity, a web page, an image
 * viewer or a private chat, and attaches it to whichever panel is made visible.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.CardActivity;
import com.brinelio.findfairs.activity.EventsListModeActivity;
import com.brinelio.findfairs.activity.ExhibitPrefectureActivity;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.activity.FairHomeActivity;
import com.brinelio.findfairs.activity.FairHomeEventsActivity;
import com.brinelio.findfairs.activity.ImageBrowserActivity;
import com.brinelio.findfairs.activity.MainActivity;
import com.brinelio.findfairs.activity.ProductHomeActivity;
import com.brinelio.findfairs.activity.PushShowActivity;
import com.brinelio.findfairs.activity.PushWebViewActivity;
import com.brinelio.findfairs.activity.TransactionRecordsActivity;
import com.brinelio.findfairs.analysis.PushDetailResponse;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import mobile.framework.utils.utils.DisplayUtils;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

public class PushShowAdapter extends BaseAdapter {

	/**
	 * Owning activity, used as the Context for inflation-independent work: starting activities and
	 * converting dp to pixels for the banner size.
	 */
	private PushShowActivity context;
	private ArrayList<PushDetailResponse> data = null;
	/**
	 * Parallel to data: the click handler reads entry i for row i, so it needs an entry at every
	 * position that can be tapped.
	 */
	private ArrayList<PushDetailResponse.FuncktionList> pushhistorylist=null;
	private ImageLoader imageLoader;
	
	public PushShowAdapter(PushShowActivity context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Keeps both lists by reference and must run before the list first calls getCount, which reads
	 * data directly; changing them later needs the caller to notify the list to redraw.
	 */
	public void setDataDetail(ArrayList<PushDetailResponse> data,ArrayList<PushDetailResponse.FuncktionList> pushhistorylist) {
		this.data = data;
		this.pushhistorylist=pushhistorylist;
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

	/**
	 * Rows as a whole are never selectable or clickable; taps reach only the listener set on the
	 * visible panel inside each row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * Reuses the recycled row if given, then hides three of the four panels and fills the fourth:
	 * PushType "1" uses panel one (avatar and text), "2" uses panel four (avatar and image), and
	 * any other type uses panel two when TemplateTitlePage is empty or panel three (title, date,
	 * banner, summary) otherwise.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder lookups happen only on first inflation; recycled views carry their holder in the
		// tag, which is read below on both paths.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_push_show_item, parent, false);
			viewHolder.push_show_send_time_tv=(TextView) convertView.findViewById(R.id.push_show_send_time_tv);//发送时间

			viewHolder.push_show_model_one_rl=(RelativeLayout) convertView.findViewById(R.id.push_show_model_one_rl);
			viewHolder.push_show_model_one_avator_iv=(ImageView) convertView.findViewById(R.id.push_show_model_one_avator_iv);//公告的头像
			viewHolder.push_show_model_one_info_tv=(TextView) convertView.findViewById(R.id.push_show_model_one_info_tv);//公告的内容

			viewHolder.push_show_model_two_rl=(RelativeLayout) convertView.findViewById(R.id.push_show_model_two_rl);
			viewHolder.push_show_model_two_avator_iv=(ImageView) convertView.findViewById(R.id.push_show_model_two_avator_iv);//公告的头像
			viewHolder.push_show_model_two_info_tv=(TextView) convertView.findViewById(R.id.push_show_model_two_info_tv);//公告的内容
			viewHolder.push_show_model_two_goto_tv=(TextView) convertView.findViewById(R.id.push_show_model_two_goto_tv);//立刻前往

			viewHolder.push_show_model_three_rl=(RelativeLayout) convertView.findViewById(R.id.push_show_model_three_rl);
			viewHolder.push_show_model_three_title_tv=(TextView) convertView.findViewById(R.id.push_show_model_three_title_tv);//图文标题
			viewHolder.push_show_model_three_time_tv=(TextView) convertView.findViewById(R.id.push_show_model_three_time_tv);//图文时间
			viewHolder.push_show_model_three_banner_iv=(ImageView) convertView.findViewById(R.id.push_show_model_three_banner_iv);//图文的头像
			viewHolder.push_show_model_three_describe_tv=(TextView) convertView.findViewById(R.id.push_show_model_three_describe_tv);//图文的内容
			viewHolder.push_show_model_three_checkall_rl=(RelativeLayout) convertView.findViewById(R.id.push_show_model_three_checkall_rl);//显示全文

			viewHolder.push_show_model_four_rl=(RelativeLayout) convertView.findViewById(R.id.push_show_model_four_rl);
			viewHolder.push_show_model_four_avator_iv=(ImageView) convertView.findViewById(R.id.push_show_model_four_avator_iv);//公告的头像
			viewHolder.push_show_model_four_info_iv=(ImageView) convertView.findViewById(R.id.push_show_model_four_info_iv);//聊天的内容
			convertView.setTag(viewHolder);
		}

		// A new listener is built on each bind so it captures this call's position, which is why
		// the parameter is final.
		View.OnClickListener onClickpushListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Types "3" and "2" open content carried by the message itself; every other type,
				// including "1", navigates by the FunctionBlock of the matching pushhistorylist
				// entry.
				if(data.get(position).PushType.equals("3")||data.get(position).PushType.equals("2")){
					if(data.get(position).PushType.equals("3")){
						// Type "3" opens the template link in a web view, passing its title and
						// the parallel history entry.
						ViewUtils.startActivity(context, PushWebViewActivity.getIntent(context,data.get(position).TemplateLink,data.get(position).TemplateTitle,pushhistorylist.get(position)));
					}else{
						// Type "2" opens the image browser on a one-item list: the push image,
						// captioned with the template title.
						ArrayList<String> urllist = new ArrayList<String>();
						urllist.add(data.get(position).PushImg);
						ArrayList<String> textlist = new ArrayList<String>();
						textlist.add(data.get(position).TemplateTitle);
						ViewUtils.startActivity(context, ImageBrowserActivity.getIntent(context, urllist, textlist));
					}
				}else{
					// Blocks are matched in order; "businesscard" and "message" compare ignoring
					// case, the others exactly, and an unmatched block makes the tap do nothing.
					if("findfairs".equals(pushhistorylist.get(position).FunctionBlock)){//到会展首页
						ViewUtils.startActivity(context, MainActivity.getIntent(context));
					}else if("fairshome".equals(pushhistorylist.get(position).FunctionBlock)){//到展会首页
						String expoID = pushhistorylist.get(position).ExpoID;
						ViewUtils.startActivity(context, FairHomeActivity.getIntent(context, expoID, "18"));
					}else if("booth".equals(pushhistorylist.get(position).FunctionBlock)){//到展台首页
						String boothID=pushhistorylist.get(position).boothid;
						String expoid=pushhistorylist.get(position).ExpoID;
						ViewUtils.startActivity(context, ExhibitorsHomeActivity.getIntent(context,boothID,expoid, "18"));
					}else if("exhibitorsprefecture".equals(pushhistorylist.get(position).FunctionBlock)){//到展台的商品列表
						String expoid=pushhistorylist.get(position).ExpoID;
						String boothid=pushhistorylist.get(position).boothid;
						ViewUtils.startActivity(context, ExhibitPrefectureActivity.getIntent(context, expoid,boothid,""));
					}else if("product".equals(pushhistorylist.get(position).FunctionBlock)){//到商品详情
						String productid=pushhistorylist.get(position).ProductID;
						String expoid=pushhistorylist.get(position).ExpoID;
						ViewUtils.startActivity(context, ProductHomeActivity.getIntent(context, productid,expoid, "18"));
					}else if("event".equals(pushhistorylist.get(position).FunctionBlock)){//到活动详情页
						String EventID=pushhistorylist.get(position).EventID;
						String ExpoID=pushhistorylist.get(position).ExpoID;
						boolean IsBoothEvents=pushhistorylist.get(position).IsBoothEvents;
						// An EventID of "0" means no single event is targeted, so the fair's event
						// list opens instead of an event detail page.
						if(EventID.equals("0")){//活动列表
							ViewUtils.startActivity(context, FairHomeEventsActivity.getIntent(context, ExpoID));
						}else{//活动详情
							ViewUtils.startActivity(context, EventsListModeActivity.getIntent(context, EventID,ExpoID,IsBoothEvents));
						}
					}else if("transRecords".equals(pushhistorylist.get(position).FunctionBlock)){//我的交易记录
						ViewUtils.startActivity(context, TransactionRecordsActivity.getIntent(context));
					}else if("businesscard".equalsIgnoreCase(pushhistorylist.get(position).FunctionBlock)){//到名片夹
						ViewUtils.startActivity(context, CardActivity.class);
					}else if("message".equalsIgnoreCase(pushhistorylist.get(position).FunctionBlock)){//我的消息 聊天界面
						String userid = pushhistorylist.get(position).UID;
			    		String username = pushhistorylist.get(position).UserName;
			    		// The private chat starts only when a RongIM instance exists; otherwise
			    		// the tap does nothing.
			    		if (RongIM.getInstance() != null) {
			    			RongIM.getInstance().startPrivateChat(context, userid, username);
			    		}
					}
				}
			}
		};

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.push_show_send_time_tv.setText(data.get(position).CreateWhen);//发送时间
		// Each branch sets the visibility of all four panels, so a recycled row never keeps a
		// panel left visible by the message it showed before.
		if(data.get(position).PushType.equals("1")||data.get(position).PushType.equals("2")){
			viewHolder.push_show_model_two_rl.setVisibility(View.GONE);
			viewHolder.push_show_model_three_rl.setVisibility(View.GONE);
			if(data.get(position).PushType.equals("1")){//公告
				viewHolder.push_show_model_four_rl.setVisibility(View.GONE);
				viewHolder.push_show_model_one_rl.setVisibility(View.VISIBLE);
				viewHolder.push_show_model_one_rl.setOnClickListener(onClickpushListener);
				imageLoader.displayImage(data.get(position).Avatar,viewHolder.push_show_model_one_avator_iv, ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_img_logo));//公告的头像
				viewHolder.push_show_model_one_info_tv.setText(data.get(position).PushContent);//公告的内容
			}else{
				// Type "2": the avatar loads with rounded display options, the pushed image with
				// the plain placeholder options.
				viewHolder.push_show_model_four_rl.setVisibility(View.VISIBLE);
				viewHolder.push_show_model_four_rl.setOnClickListener(onClickpushListener);
				viewHolder.push_show_model_one_rl.setVisibility(View.GONE);
				imageLoader.displayImage(data.get(position).Avatar,viewHolder.push_show_model_four_avator_iv, ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_img_logo));//公告的头像
				imageLoader.displayImage(data.get(position).PushImg,viewHolder.push_show_model_four_info_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_image));//聊天的内容
			}
		}else{
			viewHolder.push_show_model_one_rl.setVisibility(View.GONE);
			viewHolder.push_show_model_four_rl.setVisibility(View.GONE);
			// Template messages pick the compact panel two when TemplateTitlePage is empty and the
			// banner panel three when it holds an image address.
			if(StringUtils.isEmpty(data.get(position).TemplateTitlePage)){
				viewHolder.push_show_model_two_rl.setVisibility(View.VISIBLE);
				viewHolder.push_show_model_two_rl.setOnClickListener(onClickpushListener);
				viewHolder.push_show_model_three_rl.setVisibility(View.GONE);
				viewHolder.push_show_model_two_info_tv.setText(data.get(position).TemplateSummary);
				imageLoader.displayImage(data.get(position).TemplateTitlePage,viewHolder.push_show_model_two_avator_iv, ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_img_logo));//图文的头像	
			}else{
				viewHolder.push_show_model_two_rl.setVisibility(View.GONE);
				viewHolder.push_show_model_three_rl.setVisibility(View.VISIBLE);
				viewHolder.push_show_model_three_rl.setOnClickListener(onClickpushListener);
				viewHolder.push_show_model_three_title_tv.setText(data.get(position).TemplateTitle);//图文标题
				viewHolder.push_show_model_three_time_tv.setText(data.get(position).TemplateDtae);//图文时间
				imageLoader.displayImage(data.get(position).TemplateTitlePage,viewHolder.push_show_model_three_banner_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_image));//图文的头像	
				// The banner fills the width, and its height is (SCREEN_WIDTH minus 40dp in
				// pixels) / 9 * 5 in integer math, about a 9:5 shape: with SCREEN_WIDTH 1080 and
				// 40dp converting to 120 px, 960 / 9 = 106, times 5 gives 530 px.
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewHolder.push_show_model_three_banner_iv.getLayoutParams();
				lp.width=RelativeLayout.LayoutParams.MATCH_PARENT;
				lp.height=(PushShowActivity.SCREEN_WIDTH-DisplayUtils.dip2px(context, 40))/9*5;
				viewHolder.push_show_model_three_banner_iv.setLayoutParams(lp);
				viewHolder.push_show_model_three_describe_tv.setText(data.get(position).TemplateSummary);//图文的概要
			}
		}
	
		
		
		return convertView;
	}

	/**
	 * Caches the views found in a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView push_show_send_time_tv;
		private RelativeLayout push_show_model_one_rl;
		private ImageView push_show_model_one_avator_iv;
		private TextView push_show_model_one_info_tv;
		private RelativeLayout push_show_model_two_rl;
		private ImageView push_show_model_two_avator_iv;
		private TextView push_show_model_two_info_tv;
		private TextView push_show_model_two_goto_tv;
		private RelativeLayout push_show_model_three_rl;
		private TextView push_show_model_three_title_tv;
		private TextView push_show_model_three_time_tv;
		private ImageView push_show_model_three_banner_iv;
		private TextView push_show_model_three_describe_tv;
		private RelativeLayout push_show_model_three_checkall_rl;
		private RelativeLayout push_show_model_four_rl;
		private ImageView push_show_model_four_avator_iv;
		private ImageView push_show_model_four_info_iv;
	}

	
}

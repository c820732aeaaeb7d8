/*
 * Supplies the rows of an event list, reading from one of two lists chosen by the type given at
 * construction: EXHIBITOR reads exhibitorData, and any other value reads data. The owning
 * FairHomeEventsActivity must pass in the matching list through setData or setExhibitorData before
 * the list view asks for a count, because getCount and getView read it directly. Each row shows an
 * image, a title and a date range, plus a sign-up button and a count when sign-up is offered.
 * Tapping the button shows a toast, hands the event ID back to the activity, or opens the login
 * screen.
 */
package com.brinelio.findfairs.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.FairHomeEventsActivity;
import com.brinelio.findfairs.activity.LoginActivity;
import com.brinelio.findfairs.analysis.EventHomeDataResponse;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.TimeUtil;

public class EventsHomeAdapter extends BaseAdapter {
    /**
     * These are compared against type in getCount, getItem and getView. Only EXHIBITOR is ever
     * tested, so ORGANIZERS and any other value fall through to the data list.
     */
    public static final int ORGANIZERS=1;
    public static final int EXHIBITOR=2;
    private ImageLoader imageLoader = null;
    /**
     * 活动数据对象集合
     */
    private ArrayList<EventHomeDataResponse> data = null;
    /**
     * Read only when type is EXHIBITOR, and data is read otherwise, so only the list matching the
     * type needs to be set.
     */
    private ArrayList<EventHomeDataResponse> exhibitorData = null;
    /**
     * Supplies strings, colours, toasts and the sign-up callback, which ties this adapter to
     * FairHomeEventsActivity.
     */
    FairHomeEventsActivity context;
    /**
     * Fixed for the adapter's lifetime. It picks the list, the date format and whether the company
     * name is shown.
     */
    private int type;

    public EventsHomeAdapter(FairHomeEventsActivity context,int type) {
        super();
        this.context = context;
        this.type=type;
        // Uses the shared singleton, so every row goes through the same loader and its caches.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only replaces the reference; the list view redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<EventHomeDataResponse> data) {
        this.data = data;
    }

    public void setExhibitorData(ArrayList<EventHomeDataResponse> exhibitorData) {
        this.exhibitorData = exhibitorData;
    }

    @Override
    public int getCount() {
        // The list for the current type must already be set; the other list is never read here.
        if(type==EXHIBITOR)
            return exhibitorData.size();
        else
            return data.size();
    }

    @Override
    public Object getItem(int position) {
        if(type==EXHIBITOR)
            return exhibitorData.get(position);
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID refers to a different event whenever the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // kept in its tag, which is why the holder is read back from the tag on both paths.
        if (convertView == null) {
            ViewHolder viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_events_home_list, parent, false);
            viewHolder.events_home_img_iv=(ImageView) convertView.findViewById(R.id.events_home_img_iv);
            viewHolder.events_home_sing_tv=(TextView) convertView.findViewById(R.id.events_home_sing_tv);
            viewHolder.events_home_singup_count=(TextView) convertView.findViewById(R.id.events_home_singup_count);
            viewHolder.event_home_title_tv=(TextView) convertView.findViewById(R.id.event_home_title_tv);
            viewHolder.event_home_time_tv=(TextView) convertView.findViewById(R.id.event_home_time_tv);
            viewHolder.event_home_companyname_tv=(TextView) convertView.findViewById(R.id.event_home_companyname_tv);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder=(ViewHolder) convertView.getTag();
        // The two branches differ in three ways: exhibitor rows format the start as a date and the
        // end as month-day, and they show the company name; other rows format both ends as
        // date-time and hide the company name.
        if(type==EXHIBITOR){
            imageLoader.displayImage(exhibitorData.get(position).IMG,viewHolder.events_home_img_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
            // IsHaveSignUp decides whether the sign-up views appear at all, and UserIsHvaeSignUp
            // picks the red "sign up" style or the grey "registered" style. Every property is set
            // on each bind because a recycled view keeps the previous row's text, colours and
            // visibility.
            if(exhibitorData.get(position).IsHaveSignUp){
                if(!exhibitorData.get(position).UserIsHvaeSignUp){
                    viewHolder.events_home_sing_tv.setText(context.getString(R.string.event_home_singup));
                    viewHolder.events_home_sing_tv.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.events_home_sing_tv.setBackgroundResource(R.color.frame_red);
                }else{
                    viewHolder.events_home_sing_tv.setText(context.getString(R.string.event_home_registered));
                    viewHolder.events_home_sing_tv.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.events_home_sing_tv.setBackgroundResource(R.color.common_big_bg_gary_bg);
                }

                // The count label reuses the registered string, then a space, then the number; a
                // SignUpCount of 12 gives that string followed by " 12".
                viewHolder.events_home_singup_count.setText(context.getString(R.string.event_home_registered)+" "+exhibitorData.get(position).SignUpCount);
                viewHolder.events_home_sing_tv.setVisibility(View.VISIBLE);
                viewHolder.events_home_singup_count.setVisibility(View.VISIBLE);

            }else{
                // GONE, rather than INVISIBLE, also removes the space these views take up in the
                // row.
                viewHolder.events_home_sing_tv.setVisibility(View.GONE);
                viewHolder.events_home_singup_count.setVisibility(View.GONE);
            }
            // The name is parsed as HTML, so tags and entities in it render as formatted text.
            viewHolder.event_home_title_tv.setText(Html.fromHtml(exhibitorData.get(position).Name));
            String strDT = "";
            // A range is built only when both dates are non-empty. Otherwise the label is set to
            // "", which clears any dates left over from a recycled row.
            if (!"".equals(exhibitorData.get(position).StartDate)&&!"".equals(exhibitorData.get(position).EndDate)) {
                // Locale.ENGLISH keeps the formatting independent of the device locale; the two
                // formatted dates are joined as "start~end".
                strDT = String.format(Locale.ENGLISH,"%s~%s", TimeUtil.getDateDotStr(exhibitorData.get(position).StartDate),
                        TimeUtil.getMonthDayDotStr(exhibitorData.get(position).EndDate));
            }
            viewHolder.event_home_time_tv.setText(strDT);
            viewHolder.event_home_companyname_tv.setText(exhibitorData.get(position).CompanyName);
            viewHolder.event_home_companyname_tv.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind and replaces the one from the row's previous
            // position, so the captured position always matches the row on screen.
            viewHolder.events_home_sing_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user gets a prompt and the login screen. A logged-in user who
                    // is already registered gets a toast, and anyone else triggers setSingupData
                    // with the event ID.
                    if(UserInfo.getLoginState(context)){
                        if(exhibitorData.get(position).UserIsHvaeSignUp){
                            context.showToast(context,context.getString(R.string.event_home_registered));
                        }else{
                            // The activity carries out the sign-up. This adapter never updates
                            // UserIsHvaeSignUp, so the button changes only after new data is set
                            // and the rows are redrawn.
                            context.setSingupData(exhibitorData.get(position).EventID);
                        }
                    }else{
                        context.showToast(context,context.getString(R.string.login_prompt));
                        ViewUtils.startActivity(context, LoginActivity.getIntent(context));
                    }

                }
            });
        }else{
            imageLoader.displayImage(data.get(position).IMG,viewHolder.events_home_img_iv, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
            if(data.get(position).IsHaveSignUp){
                if(!data.get(position).UserIsHvaeSignUp){
                    viewHolder.events_home_sing_tv.setText(context.getString(R.string.event_home_singup));
                    viewHolder.events_home_sing_tv.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.events_home_sing_tv.setBackgroundResource(R.color.frame_red);
                }else{
                    viewHolder.events_home_sing_tv.setText(context.getString(R.string.event_home_registered));
                    viewHolder.events_home_sing_tv.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.events_home_sing_tv.setBackgroundResource(R.color.common_big_bg_gary_bg);
                }
                viewHolder.events_home_singup_count.setText(context.getString(R.string.event_home_registered)+" "+data.get(position).SignUpCount);
                viewHolder.events_home_sing_tv.setVisibility(View.VISIBLE);
                viewHolder.events_home_singup_count.setVisibility(View.VISIBLE);

            }else{
                viewHolder.events_home_sing_tv.setVisibility(View.GONE);
                viewHolder.events_home_singup_count.setVisibility(View.GONE);
            }
            viewHolder.event_home_title_tv.setText(Html.fromHtml(data.get(position).Name));
            String strDT = "";
            // Both ends use date-time formatting here, unlike the exhibitor branch.
            if (!"".equals(data.get(position).StartDate)&&!"".equals(data.get(position).EndDate)) {
                strDT = String.format(Locale.ENGLISH,"%s~%s", TimeUtil.getDateTimeDotStr(data.get(position).StartDate),
                        TimeUtil.getDateTimeDotStr(data.get(position).EndDate));
            }
            viewHolder.event_home_time_tv.setText(strDT);
            // Non-exhibitor rows always hide the company name.
            viewHolder.event_home_companyname_tv.setVisibility(View.GONE);
            viewHolder.events_home_sing_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserInfo.getLoginState(context)){
                        if(data.get(position).UserIsHvaeSignUp){
                            context.showToast(context,context.getString(R.string.event_home_registered));
                        }else{
                            context.setSingupData(data.get(position).EventID);
                        }
                    }else{
                        context.showToast(context,context.getString(R.string.login_prompt));
                        ViewUtils.startActivity(context, LoginActivity.getIntent(context));
                    }

                }
            });
        }
        return convertView;
    }
    /**
     * Holds the six child views found when a row is inflated; it is stored in the row's tag so
     * findViewById runs only once per inflated row.
     */
    class ViewHolder{
        public ImageView events_home_img_iv;
        public TextView events_home_sing_tv;
        public TextView event_home_title_tv;
        public TextView event_home_companyname_tv;
        public TextView event_home_time_tv;
        public TextView events_home_singup_count;
    }

}

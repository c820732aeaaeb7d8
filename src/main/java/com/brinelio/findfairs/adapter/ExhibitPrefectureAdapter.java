/*
 * Lists exhibit-area contacts, showing each person's name, job and company, with a chat icon that
 * opens a private RongIM conversation with that person. setDataFairs supplies both the list and a
 * count: rows at positions below the count use normal colours and a clickable icon, and later rows
 * use muted colours with a faded, non-clickable icon. Each row's chat icon carries a small
 * UserInfo tag holding the user ID and name, and the click listener reads that tag back to choose
 * whom to chat with.
 */
package com.brinelio.findfairs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ExhibitPrefectureResponse;

import io.rong.imkit.RongIM;

import java.util.List;

public class ExhibitPrefectureAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Must be set through setDataFairs before the list view queries the adapter, because getCount
     * reads its size.
     */
    public List<ExhibitPrefectureResponse> exhibitList;

    /**
     * The number of leading rows that are active. With a count of 3, positions 0 to 2 are active
     * and position 3 onward is muted. A count of zero or less mutes every row, and a count at or
     * above the list size mutes none.
     */
    private int count;


    public ExhibitPrefectureAdapter(Context context){
        this.mContext=context;
    }

    public void setDataFairs(List<ExhibitPrefectureResponse> exhibitList,int count ){
        this.exhibitList=exhibitList;
        this.count=count;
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exhibit_prefecture_item, parent, false);

            viewHolder.prefectrue_item_acator_user_tv=(TextView) convertView.findViewById(R.id.prefectrue_item_acator_user_tv);
            viewHolder.prefectrue_item_acator_user_job_tv=(TextView) convertView.findViewById(R.id.prefectrue_item_acator_user_job_tv);
            viewHolder.prefectrue_item_acator_user_company_tv=(TextView) convertView.findViewById(R.id.prefectrue_item_acator_user_company_tv);
            viewHolder.prefectrue_item_acator_chat_with_iv=(ImageView) convertView.findViewById(R.id.prefectrue_item_acator_chat_with_iv);
            viewHolder.prefectrue_item_acator_iv=(ImageView) convertView.findViewById(R.id.prefectrue_item_acator_iv);
            viewHolder.layoutAll=(RelativeLayout) convertView.findViewById(R.id.layoutAll);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        viewHolder.prefectrue_item_acator_user_tv.setText(exhibitList.get(position).Name);
        viewHolder.prefectrue_item_acator_user_job_tv.setText(exhibitList.get(position).Job);
        viewHolder.prefectrue_item_acator_user_company_tv.setText(exhibitList.get(position).CompanyName);
        // A new tag object is made on every bind, so a recycled icon always carries the current
        // row's user rather than an earlier row's.
        final UserInfo info=new UserInfo();
        info.userId=exhibitList.get(position).UserID;
        info.userName=exhibitList.get(position).Name;
        viewHolder.prefectrue_item_acator_chat_with_iv.setTag(info);
        viewHolder.prefectrue_item_acator_chat_with_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo=(UserInfo)v.getTag();
                // The chat starts only when RongIM returns an instance; otherwise the tap does
                // nothing.
                if(RongIM.getInstance()!=null)
                    RongIM.getInstance().startPrivateChat(mContext,userInfo.userId, userInfo.userName);

            }
        });
            // setClickable(false) has to come after setOnClickListener, because setting a listener
            // makes a view clickable again. In the reverse order, muted rows would still respond
            // to taps.
            if(position>count-1){
                viewHolder.prefectrue_item_acator_chat_with_iv.setClickable(false);
                viewHolder.prefectrue_item_acator_user_company_tv.setTextColor(mContext.getResources().getColor(R.color.exhibitor_info));
                viewHolder.prefectrue_item_acator_user_tv.setTextColor(mContext.getResources().getColor(R.color.exhibitor_name));
                viewHolder.prefectrue_item_acator_user_job_tv.setTextColor(mContext.getResources().getColor(R.color.exhibitor_info));
                // mutate gives this icon its own drawable state, so the alpha change doesn't
                // spread to other views sharing the same background. Alpha runs from 0 to 255, so
                // 100 is faint and 225 is mostly opaque.
                viewHolder.prefectrue_item_acator_chat_with_iv.getBackground().mutate().setAlpha(100);
            }else{
                viewHolder.prefectrue_item_acator_chat_with_iv.setClickable(true);
                viewHolder.prefectrue_item_acator_user_company_tv.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.prefectrue_item_acator_user_tv.setTextColor(mContext.getResources().getColor(R.color.home_btn_blue));
                viewHolder.prefectrue_item_acator_user_job_tv.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.prefectrue_item_acator_chat_with_iv.getBackground().mutate().setAlpha(225);
            }

        return convertView;
    }

   class ViewHolder{
        public RelativeLayout layoutAll;
        public TextView prefectrue_item_acator_user_tv;
        public TextView prefectrue_item_acator_user_job_tv;
        public TextView prefectrue_item_acator_user_company_tv;
        public ImageView prefectrue_item_acator_chat_with_iv;
        public ImageView prefectrue_item_acator_iv;
    }

    /**
     * Holds only the two values the chat call needs, and travels with the icon as its tag.
     */
    class UserInfo{
        public String userId;
        public String userName;
    }


}

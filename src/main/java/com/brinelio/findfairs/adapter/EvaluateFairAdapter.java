/*
 * Shows fair reviews as list rows with the reviewer's avatar, name, score, text and date. The
 * ImageLoader is supplied by the caller rather than fetched here. setDataset replaces the public
 * list that getCount, getItem and getView read, and the caller must refresh the list after
 * changing it. getView reuses the ViewHolder kept in a recycled row's tag and inflates a new row
 * only when none is given.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FairEvaluteResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.TimeUtil;

public class EvaluateFairAdapter extends BaseAdapter {
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Public and initialised empty, so the count is 0 until setDataset is called or the list is
     * filled directly.
     */
    public ArrayList<FairEvaluteResponse> fairEvaluteResponses = new ArrayList<>();

    public EvaluateFairAdapter(Context context, ImageLoader imageLoader) {
        mContext = context;
        this.imageLoader = imageLoader;
    }


    /**
     * Assigns the caller's list itself, so later changes the caller makes to it show up on the
     * next bind.
     */
    public void setDataset(ArrayList<FairEvaluteResponse> dataset) {
        this.fairEvaluteResponses = dataset;
    }

    @Override
    public int getCount() {
        return fairEvaluteResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return fairEvaluteResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mConvertView, ViewGroup parent) {
        View convertView;
        ViewHolder vh;
        // A new row is inflated and its views cached in a ViewHolder only when no view is given to
        // recycle; otherwise the holder stored in the tag is reused.
        if (mConvertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_fair_evaluate, parent, false);
            vh = new ViewHolder();
            vh.fair_evaluate_avator_iv = (ImageView) convertView.findViewById(R.id.fair_evaluate_avator_iv);
            vh.fair_evaluate_fraction_tv = (TextView) convertView.findViewById(R.id.fair_evaluate_fraction_tv);
            vh.fair_evaluate_name_tv = (TextView) convertView.findViewById(R.id.fair_evaluate_name_tv);
            vh.fair_evaluate_msg_tv = (TextView) convertView.findViewById(R.id.fair_evaluate_msg_tv);
            vh.fair_evaluate_date_tv = (TextView) convertView.findViewById(R.id.fair_evaluate_date_tv);
            convertView.setTag(vh);
        } else {
            convertView = mConvertView;
            vh = (ViewHolder) convertView.getTag();
        }
        FairEvaluteResponse fairevalute = fairEvaluteResponses.get(position);
        // The rating is multiplied by 20 and truncated toward zero by the int cast: 4.5 gives 90,
        // and 3.33 gives 66.6, which shows as 66.
        int score = (int) (fairevalute.Evaluate * 20.0);
        vh.fair_evaluate_fraction_tv.setText(score + "");
        vh.fair_evaluate_date_tv.setText(TimeUtil.getDateStr(fairevalute.DateTime));
        vh.fair_evaluate_msg_tv.setText(fairevalute.EvaluateText);
        vh.fair_evaluate_name_tv.setText(fairevalute.Name);
        // The avatar falls back to the default avatar drawable through the display options, and
        // unlike the contact lists it is not rounded.
        imageLoader.displayImage(fairevalute.Avatar, vh.fair_evaluate_avator_iv, ImageUtil.getDisplayOptions(R.drawable.common_avator_default));
        return convertView;
    }

    final static class ViewHolder {
        private TextView fair_evaluate_fraction_tv;
        private ImageView fair_evaluate_avator_iv;
        private TextView fair_evaluate_name_tv;
        private TextView fair_evaluate_msg_tv;
        private TextView fair_evaluate_date_tv;
    }
}

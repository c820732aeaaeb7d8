/*
 * Binds a list of ReportListResponse records to report_list_item rows, showing each record's name
 * and price, and opens ReportActivity from a per-row detail button. setdata has to supply both the
 * Context and the list before the list view asks for rows, because getCount, getView and the click
 * handler all read those two fields. Both the shown name and the name passed to ReportActivity
 * come from Name when AppConfig.isCN() is true and from EName otherwise.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ReportActivity;
import com.brinelio.findfairs.analysis.ReportListResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Counts straight from the list given to setdata, with no copy, so later edits to that
        // list show after the list view refreshes.
        return response.size();
    }

    @Override
    public Object getItem(int position) {
        return response.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows come back with their ViewHolder in the tag, so the three view lookups run
        // only once per inflated row.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item,null);

            holder.resport_list_type_tv = (TextView)convertView.findViewById(R.id.resport_list_type_tv);
            holder.resport_list_checkdetail_tv = (TextView)convertView.findViewById(R.id.resport_list_checkdetail_tv);
            holder.resport_list_price_tv = (TextView)convertView.findViewById(R.id.resport_list_price_tv);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        if(AppConfig.isCN()){
            holder.resport_list_type_tv.setText(response.get(i).Name);
        }else {
            holder.resport_list_type_tv.setText(response.get(i).EName);
        }

        // A fresh listener is set on every bind so that a recycled row opens the record for its
        // current position i, not the one it showed before.
        holder.resport_list_checkdetail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCN() is read again at click time, so the name sent to ReportActivity follows
                // the setting in force when the button is tapped.
                if(AppConfig.isCN()){
                    ViewUtils.startActivity(
                            context,
                            ReportActivity.getIntent(context,
                                    response.get(i).Price,
                                    response.get(i).Name,
                                    response.get(i).ProductID));
                }else {
                    ViewUtils.startActivity(
                            context,
                            ReportActivity.getIntent(context,
                                    response.get(i).Price,
                                    response.get(i).EName,
                                    response.get(i).ProductID));
                }
            }
        });

        // Appending an empty string turns the price into text, so the CharSequence overload of
        // setText is used; a bare int would be read as a string resource id.
        holder.resport_list_price_tv.setText(response.get(i).Price+"");

        return convertView;
    }

    final static class ViewHolder{
        private TextView resport_list_type_tv;
        private TextView resport_list_checkdetail_tv;
        private TextView resport_list_price_tv;
    }

    private ArrayList<ReportListResponse> response;

    private Context context;

    /**
     * Keeps references only; both values must be set before the adapter is attached.
     */
    public void setdata(Context context,ArrayList<ReportListResponse> response){
        this.response = response;
        this.context = context;
    }
}

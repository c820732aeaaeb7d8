/*
 * Shows TagAutotResponse records as product_item_list rows, writing each record's TagName into the
 * pavilion_name text view. setData supplies the list and has to come before display, because
 * getCount and getItem read it with no null check.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TagAutotResponse;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    /**
     * Static, so a holder keeps no reference to the adapter; one is stored in each inflated row's
     * tag.
     */
    private static class ViewHolder {
        public TextView name;
    }

    public void setData(List<TagAutotResponse> stationRecords){
        this.autoResponse=stationRecords;
    }

    private List<TagAutotResponse> autoResponse;

    @Override
    public int getCount() {
        return autoResponse.size();
    }

    @Override
    public Object getItem(int position) {
        return autoResponse.get(position);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_list, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.pavilion_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is rewritten on each bind, so a recycled row never keeps an earlier tag name.
        holder.name.setText(autoResponse.get(position).TagName);

        return convertView;
    }
}

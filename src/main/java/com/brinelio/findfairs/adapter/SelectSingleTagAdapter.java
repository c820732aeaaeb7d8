/*
 * Shows a String array as item_select_single_tag rows, each with a label and an arrow icon, in one
 * of two styles fixed by the constructor's type. Before setData the array is null and getCount
 * reports zero rows. With RIGHT_TYPE every row gets white text and the selectsingletag_arrow_n
 * image; with LEFT_TYPE rows keep the look defined in the layout.
 */
package com.brinelio.findfairs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.findfairs.R;

public class SelectSingleTagAdapter extends BaseAdapter {

    public final static int LEFT_TYPE = 0;
    public final static int RIGHT_TYPE = 1;

    @Override
    public int getCount() {
        // The null check lets the adapter be attached before setData without failing on the count.
        return data == null ? 0 : data.length;
    }

    public SelectSingleTagAdapter(int type) {
        this.type = type;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private int type;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_single_tag, viewGroup, false);
            holder.textView = (TextView) view.findViewById(R.id.item_name);
            holder.arrowView = (ImageView) view.findViewById(R.id.select_single_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(data[i]);
        // Type never changes after construction, so rows of a LEFT_TYPE adapter are never restyled
        // and rows of a RIGHT_TYPE adapter get the same style on every bind; recycling therefore
        // never carries a different look over.
        if (type == RIGHT_TYPE) {
            holder.textView.setTextColor(view.getContext().getResources().getColor(R.color.white));
            holder.arrowView.setImageResource(R.drawable.selectsingletag_arrow_n);
        }
        return view;
    }

    class ViewHolder {
        public TextView textView;
        public ImageView arrowView;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw label; i has to be below getCount.
        return data[i];
    }

    private String[] data = null;

}

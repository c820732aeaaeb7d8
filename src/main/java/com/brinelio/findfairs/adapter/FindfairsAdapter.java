/*
 * Binds fair search results to rows showing a logo, a name and a wrapped set of tag chips. The
 * adapter keeps the FindFairsActivity so each row can read its search field. The part of the fair
 * name that matches that text is coloured red. Tag chips are built in code for every row and added
 * to a FixGridLayout, which is emptied first so recycled rows do not pile up old tags.
 */
package com.brinelio.findfairs.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.FindFairsActivity;
import com.brinelio.findfairs.analysis.FindfairsResponse;
import com.brinelio.findfairs.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

import mobile.framework.utils.utils.ImageUtil;

public class FindfairsAdapter extends BaseAdapter
{

    private ImageLoader imageLoader;

    /**
     * Held so getView can read activity.searchFair_et and resolve colours. The field is read on
     * each bind, so text typed later affects rows drawn after that.
     */
    private FindFairsActivity activity;
    /**
     * Starts empty so getCount is 0 before setData.
     */
    private List<FindfairsResponse> findfairsList = new ArrayList<FindfairsResponse>();

    public FindfairsAdapter(FindFairsActivity activity)
    {
        this.activity = activity;
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setData(List<FindfairsResponse> findfairsList)
    {
        this.findfairsList = findfairsList;
    }

    @Override
    public int getCount()
    {
        return this.findfairsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.findfairsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {

            viewHolder = new ViewHolder();
            convertView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_findfairs_list_item, parent,
                    false);

            viewHolder.ivLogo = (ImageView)convertView.findViewById(R.id.findfairs_iv_logo);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.findfairs_tv_fairname);

            viewHolder.findfairs_match_tag_ll = (FixGridLayout)convertView
                .findViewById(R.id.findfairs_match_tag_ll);

            convertView.setTag(viewHolder);

        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        imageLoader.displayImage(this.findfairsList.get(position).Logo, viewHolder.ivLogo,
            ImageUtil.getDisplayOptions(R.drawable.common_no_img_logo));

        // Highlight the search text inside the fair name
        String searchText = activity.searchFair_et.getText().toString().trim();
        // A new span is made for each row because one span object can mark only one place in text.
        ForegroundColorSpan foregroundColorSpan =
            new ForegroundColorSpan(activity.getResources().getColor(R.color.frame_red));
        SpannableStringBuilder spannableString = new SpannableStringBuilder(this.findfairsList.get(position).Name);
        // indexOf is case-sensitive and finds only the first match. For example, with the name
        // "Canton Fair" and the search "Fair", start is 7 and the span covers 7 to 11, so only
        // "Fair" turns red.
        int start = this.findfairsList.get(position).Name.indexOf(searchText);
        // Both branches set the same builder. When there is no match it holds the plain name with
        // no span.
        if (start != -1)
        {
            spannableString.setSpan(foregroundColorSpan, start, start + searchText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvName.setText(spannableString);
        }
        else
        {
            viewHolder.tvName.setText(spannableString);
        }

        // A recycled row still holds the chips of the fair it showed before, so they are cleared
        // before this fair's tags are added.
        viewHolder.findfairs_match_tag_ll.removeAllViews();

        // A null TagNameList leaves the row with no chips.
        if (findfairsList.get(position).TagNameList != null)
        {
            for (int i = 0; i < findfairsList.get(position).TagNameList.size(); i++)
            {

                // Each chip is wrapped in its own LinearLayout. The wrapper's 10-pixel padding
                // sets the space between chips in the grid.
                LinearLayout linearLayout = new LinearLayout(parent.getContext());

                linearLayout.setPadding(10, 10, 10, 10);

                TextView text = new TextView(activity);

                text.setText(findfairsList.get(position).TagNameList.get(i));

                text.setTextColor(activity.getResources().getColor(R.color.dividing_line_color));

                // Without a unit argument, setTextSize takes scaled pixels, so 14 follows the
                // user's font scale.
                text.setTextSize(14);

                text.setPadding(5, 5, 5, 5);

                text.setGravity(Gravity.CENTER_HORIZONTAL);

                // Single-line chips keep each tag on one line, so long tags do not grow taller in
                // the grid.
                text.setSingleLine();

                text.setBackgroundResource(R.drawable.common_gary_btn_bg);

                linearLayout.addView(text);

                viewHolder.findfairs_match_tag_ll.addView(linearLayout);
            }
        }

        return convertView;
    }

    class ViewHolder
    {
        public ImageView ivLogo;
        public TextView tvName;

        public FixGridLayout findfairs_match_tag_ll;
    }

}

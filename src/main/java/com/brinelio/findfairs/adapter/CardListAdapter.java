/*
 * Lists the business cards the user has exchanged. Each row shows the name, department and job,
 * company, email and phone, plus buttons to call or chat. Tapping call stores that row's number in
 * the mobile field and opens a CommonTitleChoiceDialog whose commit callback is this adapter.
 * CommitClick then dials the stored number, so that tap must come before the commit. Message taps
 * start a private chat through RongIM using the card stored in the button's tag.
 */
package com.brinelio.findfairs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.CardExchangedResponse;
import com.brinelio.findfairs.dialog.CommonTitleChoiceDialog;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import mobile.framework.utils.utils.ImageUtil;

public class CardListAdapter extends BaseAdapter implements CommonTitleChoiceDialog.CommitClickListener {

    private ImageLoader imageLoader;
    /**
     * Starts as an empty list, so getCount returns 0 until setDataCardExchanged supplies real
     * data.
     */
    private List<CardExchangedResponse> exchangedCards = new ArrayList<CardExchangedResponse>();
    private Context context;
    /**
     * Shared between the call button and CommitClick: the last tapped row's number is what gets
     * dialled when the dialog is confirmed.
     */
    private String mobile = "";

    public CardListAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list reference without copying it or calling notifyDataSetChanged, so the
     * caller must refresh the list afterwards.
     */
    public void setDataCardExchanged(List<CardExchangedResponse> cardExchangedResponse) {
        this.exchangedCards = cardExchangedResponse;
    }

    @Override
    public int getCount() {
        return exchangedCards.size();
    }

    @Override
    public Object getItem(int location) {
        return exchangedCards.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_card_exchanged_list, parent, false);
            viewHolder.card_exchanged_avatar = (ImageView) convertView.findViewById(R.id.card_exchanged_avatar);
            viewHolder.card_exchanged_name = (TextView) convertView.findViewById(R.id.card_exchanged_name);
            viewHolder.card_exchanged_department = (TextView) convertView.findViewById(R.id.card_exchanged_department);
            viewHolder.card_exchanged_companyName = (TextView) convertView.findViewById(R.id.card_exchanged_companyName);
            viewHolder.card_exchanged_message = (ImageView) convertView.findViewById(R.id.card_exchanged_message);
            viewHolder.card_exchanged_mobile = (TextView) convertView.findViewById(R.id.card_exchanged_mobile);
            viewHolder.card_exchanged_email = (TextView) convertView.findViewById(R.id.card_exchanged_email);
            viewHolder.card_exchanged_call_phone = (ImageView) convertView.findViewById(R.id.card_exchanged_call_phone);
            convertView.setTag(viewHolder);
        }  else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CardExchangedResponse subitem = exchangedCards.get(position);
        viewHolder.card_exchanged_name.setText(subitem.Name);
        // The order here is department first: Department "R&D" and Job "Engineer" show
        // "R&D-Engineer".
        viewHolder.card_exchanged_department.setText(subitem.Department + "-" + subitem.Job);

        imageLoader.displayImage(exchangedCards.get(position).Avatar, viewHolder.card_exchanged_avatar, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default),new AnimateFirstDisplayListener());

        // Each label is a string resource prefix joined directly to the field, with no separator
        // added.
        viewHolder.card_exchanged_companyName.setText(context.getString(R.string.heard_companyname) + subitem.CompanyName);
        // The message listener reads the card back from this tag, so the tag must be set on every
        // bind to match the current row.
        viewHolder.card_exchanged_message.setTag(subitem);
        viewHolder.card_exchanged_email.setText(context.getString(R.string.heard_email) + subitem.Email);
        viewHolder.card_exchanged_mobile.setText(context.getString(R.string.heard_phone) + subitem.Mobile);

        viewHolder.card_exchanged_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the button is tapped and not when the row was bound,
                // then kept for CommitClick.
                mobile = exchangedCards.get(position).Mobile;
                CommonTitleChoiceDialog commonChoiceDialog = new CommonTitleChoiceDialog(context, R.style.dialog, CommonTitleChoiceDialog.SMALLTITLETYPE);
                commonChoiceDialog.setTitleTitle(context.getString(R.string.card_call_phone));
                commonChoiceDialog.setTitleMessage(mobile + "?");
                commonChoiceDialog.setCommitClickListener(CardListAdapter.this);
                commonChoiceDialog.setCommitText(context.getString(R.string.card_call));
                commonChoiceDialog.show();

            }
        });
        viewHolder.card_exchanged_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardExchangedResponse cardget = (CardExchangedResponse) v.getTag();
                if (RongIM.getInstance() != null) {
                    // Appending "" turns UserID into the String id the chat call takes. Nothing
                    // happens when RongIM has no instance.
                    RongIM.getInstance().startPrivateChat(context, cardget.UserID + "", cardget.Name);
                }
            }
        });
        return convertView;
    }

    /**
     * Rows ignore taps as a whole; only the call and message buttons inside them respond.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * action_type is ignored, so any commit from the dialog dials the number saved by the most
     * recent call tap.
     */
    @Override
    public void CommitClick(int action_type) {
        // ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE permission.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }

    class ViewHolder {
        public ImageView card_exchanged_avatar;
        public TextView card_exchanged_name;
        public TextView card_exchanged_department;
        public TextView card_exchanged_companyName;
        public ImageView card_exchanged_message;
        public TextView card_exchanged_mobile;
        public TextView card_exchanged_email;
        public ImageView card_exchanged_call_phone;
    }
}

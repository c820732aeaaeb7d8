/*
 * Binds the rows of a booth's contact list and decides what each row's call and message buttons
 * do, based on three public flags read from the hosting BoothsContactsActivity: isjoin, StartNo
 * and IsOpenMessage. The constructor casts its context to that activity, so the adapter works only
 * inside it. The call button either dials the contact or opens a ContactsCardchangeDialog. When
 * that dialog saves, it calls exchangeCard here, which passes the id on to the
 * SendContactsCardListener registered through setSendChangeListener. Users who are not logged in
 * are sent to LoginActivity from either button.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.BoothsContactsActivity;
import com.brinelio.findfairs.activity.LoginActivity;
import com.brinelio.findfairs.analysis.ContactsResponse;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.ContactsCardchangeDialog;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

/**
 * Implementing SaveCallswitching lets the adapter itself act as the save callback for every card
 * dialog it opens.
 */
public class BoothsContactsAdapter extends BaseAdapter implements ContactsCardchangeDialog.SaveCallswitching {
    private Context                    mContext;
    /**
     * The flags isjoin, StartNo and IsOpenMessage are read from this activity on every bind and
     * every tap, so a change to them affects the next row drawn or the next click without
     * rebuilding the adapter.
     */
    BoothsContactsActivity activity;
    private ArrayList<ContactsResponse> data              = null;
    private SendContactsCardListener   sendContactsCardListener = null;

    private ImageLoader imageLoader;

    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged, so the caller
     * triggers the refresh; it must also run before the list first asks for getCount.
     */
    public void setData(ArrayList<ContactsResponse> data) {
        this.data = data;
    }

    public BoothsContactsAdapter(Context context) {
        mContext = context;
        // Throws ClassCastException when the adapter is created from any context other than a
        // BoothsContactsActivity.
        activity = (BoothsContactsActivity) context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_booths_contacts_list, parent, false);
            viewHolder.booths_contacts_name = (TextView) convertView.findViewById(R.id.booths_contacts_name);
            viewHolder.booths_contacts_avatar = (ImageView) convertView.findViewById(R.id.booths_contacts_avatar);
            viewHolder.booths_contacts_message = (ImageView) convertView.findViewById(R.id.booths_contacts_message);
            viewHolder.booths_contacts_call = (ImageView) convertView.findViewById(R.id.booths_contacts_call);
            viewHolder.booths_contacts_email = (TextView) convertView.findViewById(R.id.booths_contacts_email);
            viewHolder.booths_contacts_tagname = (TextView) convertView.findViewById(R.id.booths_contact_tagname);
            viewHolder.booths_contacts_mobile = (TextView) convertView.findViewById(R.id.booths_contacts_mobile);
            viewHolder.gone_linear = (LinearLayout) convertView.findViewById(R.id.gone_linear);
            viewHolder.booth_contacts_gone_rl = (RelativeLayout) convertView.findViewById(R.id.booth_contacts_gone_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.booths_contacts_name.setText(data.get(position).ContactsName);
        imageLoader.displayImage(data.get(position).Avatar, viewHolder.booths_contacts_avatar, ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default), new AnimateFirstDisplayListener());
        // The subtitle is built only when Job is non-empty: Job "Sales" with Department "Export"
        // gives "Sales-Export", while an empty Job clears the text even if Department is set.
        if (!StringUtils.isEmpty(data.get(position).Job)) {
            viewHolder.booths_contacts_tagname.setText(data.get(position).Job + "-" + data.get(position).Department);
        } else {
            viewHolder.booths_contacts_tagname.setText("");
        }
        // Email and phone are made visible for joined users, and for everyone while StartNo is
        // false.
        if (activity.isjoin || !activity.StartNo) {
            viewHolder.gone_linear.setVisibility(View.VISIBLE);
            viewHolder.booths_contacts_email.setText(data.get(position).Email);
            viewHolder.booths_contacts_email.setVisibility(View.VISIBLE);
            viewHolder.booths_contacts_mobile.setText(data.get(position).Phone);
            viewHolder.booths_contacts_mobile.setVisibility(View.VISIBLE);
        }
        viewHolder.booths_contacts_call.setTag(position);
        // A new listener is attached on each bind and captures this bind's final position, so a
        // recycled view always acts on the row it currently shows.
        viewHolder.booths_contacts_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When StartNo is false the button dials for joined users. When StartNo is true it
                // opens the card exchange dialog, which requires both joining and a login; users
                // who have not joined get the registration toast instead.
                if (!activity.StartNo) {
                    if (activity.isjoin) {
                        if (!StringUtils.isEmpty(data.get(position).Phone)) {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // which requires the CALL_PHONE permission.
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + data.get(position).Phone));
                            v.getContext().startActivity(intent);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.booths_no_contact_number), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, activity.getString(R.string.please_registerion), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!activity.isjoin) {
                        Toast.makeText(mContext, activity.getString(R.string.please_registerion), Toast.LENGTH_LONG).show();
                    } else {
                        if (UserInfo.getLoginState(activity)) {
                            // The dialog receives this row's ContactsResponse and the shared
                            // ImageLoader.
                            ContactsCardchangeDialog cardDialog = new ContactsCardchangeDialog(v.getContext(), data.get(position), imageLoader);
                            // The dialog's save callback lands in exchangeCard, which forwards to
                            // sendContactsCardListener.
                            cardDialog.setOnExchangeCardListener(BoothsContactsAdapter.this);
                            cardDialog.setCanceledOnTouchOutside(true);
                            cardDialog.show();
                        } else {
                            Toast.makeText(mContext, R.string.login_prompt, Toast.LENGTH_LONG).show();
                            // Opens the login screen for a result, so the activity can react when
                            // the user returns.
                            ViewUtils.startActivityForResult(activity, LoginActivity.getIntent(activity), 188);
                        }
                    }
                }
            }
        });
        viewHolder.booths_contacts_message.setTag(data.get(position));
        viewHolder.booths_contacts_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getLoginState(mContext)) {
                    // Chat is blocked only while messaging is not open and the user has either not
                    // joined or StartNo is set. Non-joined users get the registration toast;
                    // joined users get a fixed text toast.
                    if (!activity.IsOpenMessage && (activity.StartNo || !activity.isjoin)) {
                        if (!activity.isjoin) {
                            activity.showToast(activity, activity.getString(R.string.please_registerion));
                        } else {
                            activity.showToast(activity, "还未开展");
                        }
                    } else {
                        // The private chat is keyed by the row's UserID and titled with its
                        // ContactsName, and it is skipped when RongIM has no instance.
                        if (RongIM.getInstance() != null)
                            RongIM.getInstance().startPrivateChat(mContext, data.get(position).UserID, data.get(position).ContactsName);
                    }
                } else {
                    Toast.makeText(mContext, R.string.login_prompt, Toast.LENGTH_LONG).show();
                    ViewUtils.startActivityForResult(activity, LoginActivity.getIntent(activity), 188);
                }
            }
        });
        return convertView;
    }

    final static class ViewHolder {
        private TextView    booths_contacts_name;
        private TextView    booths_contacts_email;
        private TextView    booths_contacts_mobile;
        private TextView    booths_contacts_tagname;
        private ImageView   booths_contacts_avatar;
        private ImageView   booths_contacts_message;
        private ImageView   booths_contacts_call;
        private LinearLayout    gone_linear;
        private RelativeLayout  booth_contacts_gone_rl;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Returning false for every row means the list rows themselves ignore taps; only the call and
     * message buttons inside each row respond.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Called by the card dialog on save. A listener must already be registered through
     * setSendChangeListener before any dialog is opened.
     */
    @Override
    public void exchangeCard(String youID) {
        sendContactsCardListener.sendContactsCard(youID);
    }

    public interface SendContactsCardListener {
        void sendContactsCard(String youID);
    }

    public void setSendChangeListener(SendContactsCardListener sendContactsCardListener) {
        this.sendContactsCardListener = sendContactsCardListener;
    }
}

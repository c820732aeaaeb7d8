// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationFragment): the screen of
// one conversation, built in code: the messages exchanged with the target (opening it marks them
// read), a button per input plugin of the conversation type, a text box and a send button. Sent
// texts and picked pictures go through RongIM's send listener.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each message shows in this stub as one plain text row, the sender's name and the content's
 * toString, with none of the portraits, bubbles or times that the RongCloud kit draws; the input
 * has only a text box and the plugin buttons, without the kit's emoji and voice input.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ListView messageList;
    private LinearLayout pluginBar;
    private EditText input;

    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                refresh();
            }
        }
    };

    /**
     * rong://<package>/conversation/<type>?targetId=<id>
     */
    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        String type = uri.getLastPathSegment();
        if (type != null) {
            conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        }
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageList = new ListView(context);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        pluginBar = new LinearLayout(context);
        root.addView(pluginBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClientWrapper.addObserver(observer);
        showPlugins();
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClientWrapper.removeObserver(observer);
        super.onPause();
    }

    /**
     * A picture chosen through the image or camera plugin is sent to the target.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            RongIM.getInstance().sendMessage(conversationType, targetId, ImageMessage.obtain(data.getData()));
        }
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        input.setText("");
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text));
    }

    private void showPlugins() {
        pluginBar.removeAllViews();
        Context context = getActivity();
        for (final InputProvider.ExtendProvider provider : RongIM.getInstance().getExtendProviders(conversationType)) {
            provider.setCurrentFragment(this);
            Button button = new Button(context);
            button.setText(provider.obtainPluginTitle(context));
            button.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(context), null, null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onPluginClick(v);
                }
            });
            pluginBar.addView(button);
        }
    }

    private void refresh() {
        if (messageList == null || getActivity() == null) {
            return;
        }
        List<String> rows = new ArrayList<String>();
        for (Message message : RongIMClientWrapper.readConversation(conversationType, targetId)) {
            rows.add(RongIM.getUserName(message.getSenderUserId()) + ": " + message.getContent());
        }
        messageList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        messageList.setSelection(rows.size() - 1);
    }
}

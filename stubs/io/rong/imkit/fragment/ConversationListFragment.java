// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationListFragment): the
// connected user's conversations, built in code as a list (name, unread count, latest message),
// latest first. A click opens the conversation unless the app's
// RongIM.ConversationListBehaviorListener handles it.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows in this stub are plain text with no portrait or time, unlike the RongCloud kit's list. A
 * click that the listener does not handle always opens a private chat, whatever the conversation's
 * type, and the listener's portrait callbacks are never called.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView listView;
    private final List<UIConversation> conversations = new ArrayList<UIConversation>();

    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                refresh();
            }
        }
    };

    /**
     * rong://<package>/conversationlist?<type>=..: the list shows the conversation types named in
     * the query.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = conversations.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
                    RongIM.getInstance().startPrivateChat(getActivity(), item.getConversation().getTargetId(),
                            item.getTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(getActivity(), view, conversations.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClientWrapper.addObserver(observer);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClientWrapper.removeObserver(observer);
        super.onPause();
    }

    private void refresh() {
        if (listView == null || getActivity() == null) {
            return;
        }
        conversations.clear();
        List<String> rows = new ArrayList<String>();
        for (Conversation conversation : RongIM.getInstance().getRongIMClient().getConversationList()) {
            if (uri != null && uri.getQueryParameter(conversation.getConversationType().getName()) == null) {
                continue;
            }
            String title = RongIM.getUserName(conversation.getTargetId());
            conversations.add(new UIConversation(conversation, title));
            int unread = conversation.getUnreadMessageCount();
            rows.add(title + (unread > 0 ? " (" + unread + ")" : "") + "\n"
                    + conversation.getLatestMessage().getContent());
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}

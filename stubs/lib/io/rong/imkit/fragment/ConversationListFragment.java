package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's conversation list: a row for each conversation of the types
 * that its address names, with the group's name and picture and the last message with its
 * sender, as the app's providers give them; while a provider has no answer yet, the rows ask
 * again. A tapped row would open the kit's own conversation screen, which is no part of the app.
 */
public class ConversationListFragment extends Fragment {

    private static final List<ConversationListFragment> SHOWN = new ArrayList<>();

    private Uri uri;
    private final List<Conversation> conversations = new ArrayList<>();
    private ListView list;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(conversations.get(position));
        }
    };
    private final Runnable askAgain = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** The lists shown load their conversations again. */
    public static void reloadShown() {
        for (ConversationListFragment shown : SHOWN) {
            shown.load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        SHOWN.add(this);
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        SHOWN.remove(this);
        list.removeCallbacks(askAgain);
    }

    private void load() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only whether the type's query parameter is present counts here; its value, which in
            // the kit decides whether that type's conversations are folded into one row, is
            // ignored.
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> loaded) {
                conversations.clear();
                conversations.addAll(loaded);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    private View row(Conversation conversation) {
        Group group = RongIM.groupInfoOf(conversation.getTargetId());
        UserInfo sender = RongIM.userInfoOf(conversation.getSenderUserId());
        if ((group == null || sender == null) && SHOWN.contains(this)) {
            list.removeCallbacks(askAgain);
            list.postDelayed(askAgain, 500);
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getActivity());
        row.setPadding(size / 4, size / 4, size / 4, size / 4);
        ImageView picture = new ImageView(getActivity());
        picture.setBackgroundColor(Color.LTGRAY);
        if (group != null && group.getPortraitUri() != null && !group.getPortraitUri().toString().isEmpty()) {
            Glide.with(this).load(group.getPortraitUri()).into(picture);
        }
        row.addView(picture, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(getActivity());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(size / 4, 0, 0, 0);
        TextView name = new TextView(getActivity());
        name.setTextColor(Color.BLACK);
        name.setText(group == null ? "" : group.getName());
        TextView message = new TextView(getActivity());
        // The kit draws each message type in its own way, while this row reads the latest message
        // only as text and adds no unread count or time, as the kit's rows do.
        message.setText((sender == null ? "" : sender.getName() + "：") + ((TextMessage) conversation.getLatestMessage()).getContent());
        texts.addView(name);
        texts.addView(message);
        row.addView(texts);
        return row;
    }
}

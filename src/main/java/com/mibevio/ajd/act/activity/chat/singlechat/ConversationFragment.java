/*
 * Shows the user's C2C conversations from conversationList, the same list the adapter reads.
 * ConversationPresenter feeds it through the ConversationView callbacks: initView empties the
 * list, each updateMessage adds or replaces one row, and removeConversation and the Otto event
 * handle deletions. Each change goes through refresh, which sorts newest first and redraws. The
 * presenter and the Otto registration live from onCreateView to onDestroyView.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.event.ConversationDeleteEvent;
import com.squareup.otto.Subscribe;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The single-chat list: the user's C2C conversations that have messages, newest first, with
 * unread counts. A tap opens the chat; a long press offers to remove the conversation.
 */
public class ConversationFragment extends Fragment implements ConversationView {

    /**
     * The adapter holds this very instance, so edits here show up after notifyDataSetChanged. Rows
     * are removed during iteration with the iterator.
     */
    private final List<Conversation> conversationList = new LinkedList<>();
    /**
     * Null until onCreateView; refresh checks it because presenter callbacks may arrive outside
     * the view's lifetime.
     */
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;

    public ConversationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_conversation, container, false);
        ListView listView = (ListView) view.findViewById(R.id.conversationList);
        listView.setEmptyView(view.findViewById(R.id.conversationEmpty));
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position indexes conversationList directly because the adapter shows that list
                // with no header rows.
                conversationList.get(position).navToDetail(getActivity());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Captured now so that the dialog acts on the pressed conversation even if the
                // list re-sorts before the user chooses.
                final Conversation conversation = conversationList.get(position);
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{getString(R.string.chat_delete_conversation)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog has one item, so which is not checked. The row itself
                                // is not removed here.
                                presenter.delConversation(conversation.getType(), conversation.getIdentify());
                            }
                        }).show();
                // Returning true consumes the press, so no item click follows it.
                return true;
            }
        });
        // Created after the adapter because its answers land in initView, updateMessage and
        // refresh, which use the adapter.
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
        // Registered after the presenter exists, since onConversationChanged calls it.
        AppManager.getOtto().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts change while a chat is open.
        refresh();
    }

    /**
     * Posted after a conversation was deleted or a local line saved into one.
     */
    @Subscribe
    public void onConversationChanged(ConversationDeleteEvent e) {
        // Asks for the whole list again; initView then clears the rows before they come back.
        presenter.getConversation();
    }

    @Override
    public void onDestroyView() {
        AppManager.getOtto().unregister(this);
        // The presenter stops feeding the view before the view is torn down.
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    public void initView(List<TIMConversation> list) {
        // The rows come back one by one with their newest message (updateMessage).
        conversationList.clear();
        // Shows the emptied list until updateMessage adds rows back.
        refresh();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // With no message, only re-sort and redraw.
        if (message == null) {
            refresh();
            return;
        }
        TIMConversation timConversation = message.getConversation();
        // Every non-C2C message is ignored, so group conversations never appear in this list.
        if (timConversation == null || timConversation.getType() != TIMConversationType.C2C) {
            return;
        }
        // May be null; the row is then still added or kept, but without a new newest message.
        Message last = MessageFactory.getMessage(message);
        // Used as a search key, since equals compares type and peer. When a row matches, its
        // existing object replaces the key so that its stored newest message is kept, and it is
        // taken out so that it is added back only once.
        NomalConversation conversation = new NomalConversation(timConversation);
        for (Iterator<Conversation> iterator = conversationList.iterator(); iterator.hasNext(); ) {
            Conversation c = iterator.next();
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }
        // A page read earlier may bring an older message than one already shown.
        if (last != null && conversation.getLastMessageTime() <= last.getTime()) {
            // For example, if the shown message has time 1000, a page message at 900 is skipped
            // while one at 1000 or later replaces it.
            conversation.setLastMessage(last);
        }
        // Added at the end; refresh then moves it to its sorted place.
        conversationList.add(conversation);
        refresh();
    }

    @Override
    public void updateFriendshipMessage() {
        // Only names or heads changed, so a redraw without re-sorting is enough.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeConversation(String identify) {
        for (Iterator<Conversation> iterator = conversationList.iterator(); iterator.hasNext(); ) {
            Conversation c = iterator.next();
            // Removes every matching C2C row, not just the first one.
            if (c.getType() == TIMConversationType.C2C && c.getIdentify().equals(identify)) {
                iterator.remove();
            }
        }
        refresh();
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Group data only changes how rows look, not their order.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        if (adapter == null) {
            return;
        }
        // Sorts with Conversation.compareTo, newest first. Collections.sort is stable, so rows
        // with equal times keep their current order.
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();
    }
}

/*
 * A conversation list fragment that reports no supported conversation type, keeps a handle on the
 * parent's rc_list ListView, and lets the caller supply the adapter the parent uses.
 */
package com.taltafen.qredpacket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.sight.R;

public class SubConversationListFragment extends ConversationListFragment {

    private ListView rcListView;
    private SubConversationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super has inflated the layout; the id comes from the io.rong.sight R class,
        // so the parent's view must contain that rc_list.
        rcListView = (ListView) findViewById(view, R.id.rc_list);
        return view;
    }


    /**
     * 该 Fragment 对所有会话类型均返回 false
     */
    @Override
    public boolean isSupportedType(Conversation.ConversationType conversationType) {
        return false;
    }

    /**
     * An adapter set here is returned only if it is set before resolveAdapter first runs, because
     * after that the field is no longer null.
     */
    public void setAdapter(SubConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置该 Fragment 显示的 Adapter，未设置时创建 SubConversationListAdapter
     */
    @Override
    public ConversationListAdapter  resolveAdapter(Context context) {
        // Lazily creates a default adapter, so later calls return the same instance.
        if (adapter == null) {
            adapter = new SubConversationListAdapter(context);
        }
        return adapter;
    }
}

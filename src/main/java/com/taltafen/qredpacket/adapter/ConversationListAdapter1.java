package com.taltafen.qredpacket.adapter;

import android.content.Context;

import com.taltafen.qredpacket.ForwardMsgActivity;

import java.util.List;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The recent conversations shown by ForwardMsgActivity: the kit's conversation rows, plus the
 * per-type settings of that screen.
 */
public class ConversationListAdapter1 extends ConversationListAdapter {

    private List<ForwardMsgActivity.ConversationConfig> configs;

    public ConversationListAdapter1(Context context) {
        super(context);
    }

    public void setConversationsConfig(List<ForwardMsgActivity.ConversationConfig> configs) {
        this.configs = configs;
    }
}

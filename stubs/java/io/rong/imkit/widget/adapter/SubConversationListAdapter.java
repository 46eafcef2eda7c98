// Stand-in for the absent IM SDK (io.rong.*): the adapter of a sub-list that shows the conversations of a gathered type one by one.
package io.rong.imkit.widget.adapter;

import android.content.Context;

public class SubConversationListAdapter extends ConversationListAdapter {

    public SubConversationListAdapter(Context context) {
        super(context);
    }
}

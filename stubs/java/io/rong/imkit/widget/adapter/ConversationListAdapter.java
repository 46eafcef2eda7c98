// Stand-in for the absent IM SDK (io.rong.*): the conversation list's rows (portrait, title, latest message, time, unread count).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.R;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter {

    protected final Context mContext;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIConversation conversation) {
        items.add(conversation);
    }

    public void add(UIConversation conversation, int index) {
        items.add(index, conversation);
    }

    public void remove(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row of a (not gathered) conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < items.size(); i++) {
            UIConversation c = items.get(i);
            if (!c.getConversationGatherState() && c.getConversationType() == type
                    && c.getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    /** The gathered row of a type, or -1. */
    public int findGatheredItem(Conversation.ConversationType type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getConversationGatherState() && items.get(i).getConversationType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every row is drawn here from one fixed layout, whereas the kit asks the provider registered
     * for the conversation type to draw its row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.rc_item_conversation, parent, false);
        UIConversation c = items.get(position);
        ((TextView) row.findViewById(R.id.rc_conversation_title)).setText(c.getUIConversationTitle());
        ((TextView) row.findViewById(R.id.rc_conversation_content)).setText(c.getConversationContent(mContext));
        long time = c.getUIConversationTime();
        ((TextView) row.findViewById(R.id.rc_conversation_time)).setText(time == 0 ? ""
                : DateFormat.format("MM-dd HH:mm", time));
        TextView unread = (TextView) row.findViewById(R.id.rc_unread_message);
        int count = c.getUnReadMessageCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        Uri icon = c.getIconUrl();
        ImageLoader.getInstance().displayImage(icon == null ? null : icon.toString(),
                (ImageView) row.findViewById(R.id.rc_left), null);
        return row;
    }
}

// Stand-in for the absent IM SDK (io.rong.*): the chat list's rows: time, portraits, sender name and the provider's view for each message.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {

    private static final long TIME_GAP = 3 * 60 * 1000;

    private final Context context;
    private final ConversationFragment fragment;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context, ConversationFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setMessages(List<Message> messages) {
        items.clear();
        for (Message m : messages) {
            items.add(UIMessage.obtain(m));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMessageId();
    }

    /** Rows are not recycled: each provider builds its own view. */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage message = items.get(position);
        final IContainerItemProvider.MessageProvider provider =
                RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);

        // Every call inflates a fresh row and never uses convertView, unlike the SDK's adapter,
        // which reuses the row it is handed.
        View row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
        TextView time = (TextView) row.findViewById(R.id.rc_time);
        ImageView left = (ImageView) row.findViewById(R.id.rc_left);
        ImageView right = (ImageView) row.findViewById(R.id.rc_right);
        LinearLayout item = (LinearLayout) row.findViewById(R.id.rc_layout_item);
        TextView title = (TextView) row.findViewById(R.id.rc_title);
        FrameLayout contentFrame = (FrameLayout) row.findViewById(R.id.rc_content);
        TextView status = (TextView) row.findViewById(R.id.rc_status);

        long sent = message.getSentTime();
        boolean showTime = position == 0 || sent - items.get(position - 1).getSentTime() > TIME_GAP;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(DateFormat.format(DateFormat.format("yyyyMMdd", sent).equals(
                DateFormat.format("yyyyMMdd", System.currentTimeMillis())) ? "HH:mm" : "MM-dd HH:mm", sent));

        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean group = message.getConversationType() == Conversation.ConversationType.GROUP
                || message.getConversationType() == Conversation.ConversationType.DISCUSSION;
        if (tag.centerInHorizontal()) {
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        } else {
            item.setGravity(send ? Gravity.END : Gravity.START);
            ImageView portrait = send ? right : left;
            (send ? left : right).setVisibility(View.INVISIBLE);
            portrait.setVisibility(tag.showPortrait() ? View.VISIBLE : View.INVISIBLE);
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (tag.showPortrait()) {
                ImageLoader.getInstance().displayImage(user == null || user.getPortraitUri() == null ? null
                        : user.getPortraitUri().toString(), portrait, null);
                bindPortrait(portrait, message, user);
            }
            boolean showName = group && !send && tag.showPortrait();
            title.setVisibility(showName ? View.VISIBLE : View.GONE);
            if (showName) {
                GroupUserInfo member = RongUserInfoManager.getInstance()
                        .getGroupUserInfo(message.getTargetId(), message.getSenderUserId());
                title.setText(member != null && member.getNickname() != null && member.getNickname().length() > 0
                        ? member.getNickname() : user != null && user.getName() != null ? user.getName()
                        : message.getSenderUserId());
            }
        }

        View content = provider.newView(context, contentFrame);
        contentFrame.addView(content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provider.onItemClick(v, position, message.getContent(), message);
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                provider.onItemLongClickAction(v, position, message);
                return true;
            }
        });
        provider.bindView(content, position, message.getContent(), message);

        if (send && group && tag.showReadState()) {
            status.setVisibility(View.VISIBLE);
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onReadReceiptStateClick(message.getMessage());
                }
            });
        } else {
            status.setVisibility(View.GONE);
        }
        return row;
    }

    private void bindPortrait(ImageView portrait, final UIMessage message, final UserInfo user) {
        final UserInfo who = user != null ? user : new UserInfo(message.getSenderUserId(), null, null);
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null) {
                    l.onUserPortraitClick(v.getContext(), message.getConversationType(), who, message.getTargetId());
                }
            }
        });
        portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                return l != null && l.onUserPortraitLongClick(v.getContext(), message.getConversationType(), who,
                        message.getTargetId());
            }
        });
    }
}

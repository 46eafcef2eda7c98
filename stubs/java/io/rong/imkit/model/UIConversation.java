// Stand-in for the absent IM SDK (io.rong.*): a conversation as one row of the conversation list (a gathered row stands for all conversations of a type).
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private long time;
    private int unreadCount;
    private boolean top;
    private boolean gathered;
    private MessageContent messageContent;
    private String senderId;

    public static UIConversation obtain(Context context, Conversation conversation, boolean gathered) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.gathered = gathered;
        ui.copy(conversation);
        ui.unreadCount = conversation.getUnreadMessageCount();
        return ui;
    }

    private void copy(Conversation conversation) {
        time = conversation.getSentTime();
        top = conversation.isTop();
        messageContent = conversation.getLatestMessage();
        senderId = conversation.getSenderUserId();
        if (!gathered) {
            targetId = conversation.getTargetId();
        }
    }

    /** Takes a newer state of the conversation; a gathered row adds the conversation's unread count to its own. */
    public void updateConversation(Conversation conversation, boolean gathered) {
        this.gathered = gathered;
        if (gathered) {
            unreadCount += conversation.getUnreadMessageCount();
            if (conversation.getSentTime() >= time) {
                copy(conversation);
            }
        } else {
            copy(conversation);
            unreadCount = conversation.getUnreadMessageCount();
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public long getUIConversationTime() {
        return time;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public void setUnReadMessageCount(int count) {
        unreadCount = count;
    }

    public boolean isTop() {
        return top;
    }

    public boolean getConversationGatherState() {
        return gathered;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getConversationSenderId() {
        return senderId;
    }

    private boolean isGroup() {
        return conversationType == Conversation.ConversationType.GROUP
                || conversationType == Conversation.ConversationType.DISCUSSION;
    }

    /** The group's or user's name from the kit's cache, else the target id; a gathered row shows its type. */
    public String getUIConversationTitle() {
        if (gathered) {
            return isGroup() ? "群组" : "私聊";
        }
        if (isGroup()) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            return group != null && group.getName() != null ? group.getName() : targetId;
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user != null && user.getName() != null ? user.getName() : targetId;
    }

    public Uri getIconUrl() {
        if (gathered) {
            return null;
        }
        if (isGroup()) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            return group == null ? null : group.getPortraitUri();
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user == null ? null : user.getPortraitUri();
    }

    /** The latest message's summary from its provider, after the sender's name in group rows when the provider says so. */
    @SuppressWarnings("unchecked")
    public Spannable getConversationContent(Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (messageContent == null) {
            return text;
        }
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(messageContent.getClass());
        if (isGroup() && tag.showSummaryWithName() && senderId != null) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(senderId);
            text.append(sender != null && sender.getName() != null ? sender.getName() : senderId).append(": ");
        }
        Spannable summary = RongContext.getInstance().getMessageTemplate(messageContent.getClass())
                .getContentSummary(context, messageContent);
        if (summary != null) {
            text.append(summary);
        }
        return text;
    }
}

/*
 * Adapts the user's groups, and decides on each tap what that tap does. The flags passed to the
 * constructor choose the action in a fixed order: forward, then share, then send a business card,
 * then open the group chat. Card sending goes through showCardDialog, which confirms with the
 * user, sends a CardMessage and an optional text note through RongIM, and then closes every screen
 * that ActivityController tracks.
 */
package com.taltafen.qredpacket.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * The user's groups. A tap forwards (forward), shares (share), sends a business card (select: with
 * the intent's "reverse" the target friend's card goes into the tapped group, otherwise the tapped
 * group's card goes into the chat the intent names by userId/groupId), or else opens the group chat.
 */
public class GroupListAdapter extends RowsAdapter<Groups> {

    /**
     * The flags decide the tap action. If more than one is set, the first in the order forward,
     * share, select wins.
     */
    private final boolean forward, select, share, isSingle;
    /**
     * For a card sent into a group, this friend is the card's subject; for a card sent to a
     * private chat, it is the chat partner.
     */
    private final Friend targetFriend;
    private final Groups group;
    /**
     * The intent supplies "type" for sharing, "reverse" for card direction, and "userId" or
     * "groupId" for the destination chat.
     */
    private final Intent intent;

    public GroupListAdapter(Context context, List<Groups> groups, boolean forward, boolean select, boolean share,
                            Friend targetFriend, Groups group, boolean isSingle, Intent intent) {
        super(context, groups);
        this.forward = forward;
        this.select = select;
        this.share = share;
        this.targetFriend = targetFriend;
        this.group = group;
        this.isSingle = isSingle;
        this.intent = intent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflate(convertView, R.layout.item_filter_group_list1, parent);
        final Groups item = rows.get(position);
        ((TextView) convertView.findViewById(R.id.item_tv_group_name_single)).setText(item.getName());
        showHead((ImageView) convertView.findViewById(R.id.item_iv_group_image), item.getPortraitUri());
        // A new listener is set on every bind, because recycled row views would otherwise still
        // point at the group they showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(item);
            }
        });
        return convertView;
    }

    private void onRowClick(Groups item) {
        // The screen width in pixels is passed on to the forward and share dialogs.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (forward) {
            DialogCreator.createForwardMsg((Activity) context, width, false, null, item, null);
        } else if (share) {
            DialogCreator.createShareMsg((Activity) context, width, false, null, item, null, intent.getStringExtra("type"));
        } else if (select) {
            CardMessageData data = new CardMessageData();
            data.setBusinessCard("businessCard");
            // With "reverse", the tapped group receives the friend's card. Without it, the tapped
            // group's card goes to the chat the intent names.
            if (intent.getBooleanExtra("reverse", false)) {
                // Without a target friend there is no card to send, so the tap does nothing.
                if (targetFriend == null) {
                    return;
                }
                // Type "0" marks a personal card that carries the friend's user id; type "1" marks
                // a group card that carries the group id and bulletin.
                data.setType("0");
                data.setUserName(targetFriend.getUserId());
                // A kind of 1 means a personal card goes to a group chat; the card's name is the
                // display name, or the name when the display name is empty.
                showCardDialog(item.getGroupsId(), Conversation.ConversationType.GROUP, item.getName(), item.getPortraitUri(),
                        1, StringUtils.isEmpty(targetFriend.getDisplayName()) ? targetFriend.getName() : targetFriend.getDisplayName(),
                        targetFriend.getPortraitUri() == null ? null : String.valueOf(targetFriend.getPortraitUri()), data, "推荐了一张个人名片");
            } else {
                data.setType("1");
                data.setGid(item.getGroupsId());
                data.setDesc(item.getBulletin());
                // isSingle picks a private chat target from "userId"; otherwise the target is a
                // group taken from "groupId".
                String targetId = isSingle ? intent.getStringExtra("userId") : intent.getStringExtra("groupId");
                // A missing friend or group gives an empty name and a null image in the dialog
                // rather than failing.
                String name = isSingle ? (targetFriend == null ? "" : targetFriend.getDisplayName()) : (group == null ? "" : group.getName());
                String image = isSingle ? (targetFriend == null || targetFriend.getPortraitUri() == null ? null : String.valueOf(targetFriend.getPortraitUri()))
                        : (group == null ? null : group.getPortraitUri());
                // A kind of 2 means a group card; the card shows the tapped group's own name and
                // portrait.
                showCardDialog(targetId, isSingle ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP,
                        name, image, 2, item.getName(), item.getPortraitUri(), data, "推荐了一张群名片");
            }
        } else {
            // With no flag set, a tap simply opens the tapped group's chat.
            RongIM.getInstance().startGroupChat(context, item.getGroupsId(), item.getName());
        }
    }

    /** Confirms, then sends the card (and the typed note, if any) to targetId and closes the pickers. */
    private void showCardDialog(final String targetId, final Conversation.ConversationType type, String name, String image,
                                int kind, String cardName, String cardImage, final CardMessageData data, final String content) {
        // A one-element array lets the click listener reach the dialog, which is assigned only
        // after the listener has been created.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogCreator.createBusinessCardDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button closes the dialog; only btn_sure goes on to send.
                dialog[0].dismiss();
                if (v.getId() != R.id.btn_sure) {
                    return;
                }
                CardMessage card = new CardMessage();
                card.setContent(content);
                // If the card data cannot be turned into JSON, the error is only logged and the
                // card is still sent without its extra.
                try {
                    card.setExtra(JsonMananger.beanToJson(data));
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                send(targetId, type, card, "收到一条名片消息");
                // The note is read from DialogCreator's static input field. When that field is
                // null or empty, only the card is sent.
                String note = DialogCreator.input_edit_text == null ? "" : DialogCreator.input_edit_text.getText().toString();
                if (!StringUtils.isEmpty(note)) {
                    send(targetId, type, TextMessage.obtain(note), "收到一条文本消息");
                }
                // Every screen tracked by ActivityController is finished after sending, which
                // closes the whole picker flow.
                ActivityController.finishAll();
            }
        }, name, image, kind, cardName, cardImage);
        dialog[0].show();
        // The window size is set after show; for example, a 1080 px wide screen gives an 864 px
        // wide dialog with height fitted to content.
        dialog[0].getWindow().setLayout((int) (0.8 * context.getResources().getDisplayMetrics().widthPixels),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * push is the notification text the recipient sees for the message, such as 收到一条名片消息 for a
     * card.
     */
    private static void send(String targetId, Conversation.ConversationType type, MessageContent content, String push) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content), push, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}

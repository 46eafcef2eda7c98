/*
 * Builds the app's dialogs, either in code or from two layouts. Send dialogs come from sendView,
 * which also stores that dialog's message box in the static input_edit_text. showSendDialog copies
 * that reference right after creating its view, so its confirm button reads its own box even if
 * another dialog is built later. On confirm it sends plain text messages through RongIM and then
 * calls ActivityController.finishAll to close the flow's pages.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltafen.gogo.R;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 各种对话框：加载中、带标题的确认框、发送名片/转发/分享前的确认框
 */
public class DialogCreator {

    /**
     * 最近一次创建的发送确认框里的留言输入框
     */
    public static EditText input_edit_text;

    /**
     * Built in code rather than from a layout: a spinner above the message on a dark, translucent
     * panel.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp converted to pixels for the current screen density.
        int padding = ToolsUtil.dip2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text);
        Dialog dialog = newDialog(context, layout);
        // Back dismisses the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 按钮 id 为 jmui_cancel_btn / jmui_commit_btn，点击都交给 listener
     */
    public static Dialog createBaseDialogWithTitle(Context context, String title, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_creator_base, null);
        ((TextView) view.findViewById(R.id.jmui_title)).setText(title);
        view.findViewById(R.id.jmui_cancel_btn).setOnClickListener(listener);
        view.findViewById(R.id.jmui_commit_btn).setOnClickListener(listener);
        return newDialog(context, view);
    }

    /**
     * 发送名片确认框，按钮 id 为 btn_cancel / btn_sure，点击都交给 listener
     *
     * @param kind 1 个人名片，2 群名片
     */
    public static Dialog createBusinessCardDialog(Context context, View.OnClickListener listener, String name,
                                                  String image, int kind, String cardName, String cardImage) {
        // Any kind other than 2 is labelled as a personal card.
        View view = sendView(context, name, image, (kind == 2 ? "[群名片] " : "[个人名片] ") + cardName, cardImage);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_sure).setOnClickListener(listener);
        return newDialog(context, view);
    }

    /**
     * 确认后把留言作为文字消息发给所选会话（uiConversation、群组或好友，取不为 null 的那个）
     */
    public static void createForwardMsg(Activity activity, int width, boolean isSingle, UIConversation uiConversation,
                                        Groups groups, Friend friend) {
        // Because shareText is null, confirming with an empty note box sends no message and only
        // closes the flow's pages.
        showSendDialog(activity, width, uiConversation, groups, friend, "[转发]", null);
    }

    /**
     * 确认后把要分享的内容 type 作为文字消息发给所选会话，留言另发一条
     */
    public static void createShareMsg(Activity activity, int width, boolean isSingle, UIConversation uiConversation,
                                      Groups groups, Friend friend, String type) {
        // The shared text and the note go out as two separate messages, with the shared text
        // first.
        showSendDialog(activity, width, uiConversation, groups, friend, "[分享] " + type, type);
    }

    private static void showSendDialog(final Activity activity, int width, UIConversation uiConversation, Groups groups,
                                       Friend friend, String content, final String shareText) {
        final String targetId;
        final Conversation.ConversationType type;
        String name;
        String portrait;
        // The first non-null of uiConversation, groups and friend picks the target; when all three
        // are null, no dialog is shown.
        if (uiConversation != null) {
            targetId = uiConversation.getConversationTargetId();
            type = uiConversation.getConversationType();
            // A conversation target shows its target id as the name and has no avatar.
            name = targetId;
            portrait = null;
        } else if (groups != null) {
            targetId = groups.getGroupsId();
            type = Conversation.ConversationType.GROUP;
            name = groups.getName();
            portrait = text(groups.getPortraitUri());
        } else if (friend != null) {
            targetId = friend.getUserId();
            type = Conversation.ConversationType.PRIVATE;
            // Shows the friend's display name, or the account name when the display name is empty.
            name = StringUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName();
            portrait = text(friend.getPortraitUri());
        } else {
            return;
        }
        View view = sendView(activity, name, portrait, content, null);
        final Dialog dialog = newDialog(activity, view);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Captured now because sendView has just set the static field; reading it later could
        // return a newer dialog's box.
        final EditText note = input_edit_text;
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before finishAll closes the pages, because a dialog still showing when
                // its activity finishes leaks its window.
                dialog.dismiss();
                if (!StringUtils.isEmpty(shareText)) {
                    sendText(activity, targetId, type, shareText);
                }
                String noteText = note.getText().toString();
                if (!StringUtils.isEmpty(noteText)) {
                    sendText(activity, targetId, type, noteText);
                }
                ActivityController.finishAll();
            }
        });
        dialog.show();
        // Sized after show(): the window takes 80% of the given width, so a width of 1080 px gives
        // 864 px.
        dialog.getWindow().setLayout((int) (0.8 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void sendText(final Context context, String targetId, Conversation.ConversationType type, String text) {
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        // Sends with a push text and no push data, and reports only a failure.
        RongIM.getInstance().sendMessage(message, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Uses the application context because finishAll may already have finished the
                // sending activity.
                Toast.makeText(context.getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static View sendView(Context context, String name, String image, String content, String contentImage) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_creator_send, null);
        ((TextView) view.findViewById(R.id.dialog_target_name)).setText(name);
        // The avatar and the content image load only when a URL string is given, and the content
        // image view becomes visible only in that case.
        if (!StringUtils.isEmpty(image)) {
            ShowImageUtils.showImageViewNormal(context, (ImageView) view.findViewById(R.id.dialog_target_img), image);
        }
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(content);
        if (!StringUtils.isEmpty(contentImage)) {
            ImageView contentImg = (ImageView) view.findViewById(R.id.dialog_content_img);
            contentImg.setVisibility(View.VISIBLE);
            ShowImageUtils.showImageViewNormal(context, contentImg, contentImage);
        }
        // Overwrites the static field on every call, so it points at the newest send dialog's box.
        input_edit_text = (EditText) view.findViewById(R.id.input_edit_text);
        return view;
    }

    private static Dialog newDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    private static String text(Object value) {
        // Turns a Uri or any other object into its string form and keeps null as null.
        return value == null ? null : value.toString();
    }
}

/*
 * Supplies an icon and title for the RongIM chat extension panel and, on click, sends a
 * ClearScreenMessage to the current conversation. The conversation type and target are read from
 * the extension on each click. Sending is allowed only when ConversationActivity's static
 * mIsCreate or mIsManage flag is set; otherwise a toast says the user is neither group owner nor
 * admin.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class QingPingPlugin implements IPluginModule {

    /**
     * Overwritten from the extension on each click before the message is built.
     */
    Conversation.ConversationType conversationType;
    String targetId;

    public QingPingPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        final Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.clear_screen_img);
        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        final String title = context.getString(R.string.qingping);
        return title;
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        if (ConversationActivity.mIsCreate || ConversationActivity.mIsManage) {
            final ClearScreenMessage hasCreateDiscussionMessage = new ClearScreenMessage();
            hasCreateDiscussionMessage.setContent("清屏消息");
            Message message;
            // Any type other than PRIVATE, such as a discussion or chat room, is sent as a GROUP
            // message to the same target id.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, hasCreateDiscussionMessage);
            } else {
                message = Message.obtain(targetId, Conversation.ConversationType.GROUP, hasCreateDiscussionMessage);
            }


            // The second argument is the push text shown in notifications and push data is null;
            // every callback is empty, so neither success nor failure is reported to the user.
            RongIM.getInstance().sendMessage(message, "收到一条清屏消息", null, new IRongCallback.ISendMessageCallback() {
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
        } else {
            ToastUtil.showShort(currentFragment.getActivity(), "您不是群主或管理员,无法使用清屏");
        }
    }

    /**
     * No activity is started for a result here, so there is nothing to handle.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
    }
}

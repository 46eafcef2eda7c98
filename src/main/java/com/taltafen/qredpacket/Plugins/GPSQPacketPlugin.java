/*
 * Adds a lucky-draw red-packet button to the chat extension bar: it supplies the icon and the
 * title and, when tapped, runs a chain of checks against static state on ConversationActivity. The
 * checks run in a fixed order: real-name authentication, then the payment password, then the
 * friend flag. The first check that fails shows a toast, and each of the first two also opens the
 * screen that resolves it. Only when all three pass does it open GroupSendPacketActivity for the
 * current conversation with type 1.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.GroupSendPacketActivity;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.SetPayPwdActivity;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * @name 会话界面拓展栏拼手气红包
 */
public class GPSQPacketPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        // Uses red_icon1, while the other two red-packet plugins use red_icon.
        return ContextCompat.getDrawable(context, R.mipmap.red_icon1);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.pingshouqihongbao);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getContext();
        // With no user loaded, a tap does nothing at all: no toast is shown and nothing opens.
        if (ConversationActivity.user != null) {
            // getRealAuth() is dereferenced directly, so realAuth must already be set. A value of
            // "0" sends the user to PersonAuthActivity.
            if (ConversationActivity.user.getRealAuth().equals("0")) {
                ToastUtil.showShort(context, "请先实名认证");
                Intent intent = new Intent();
                intent.setClass(context, PersonAuthActivity.class);
                context.startActivity(intent);
            } else {
                // This check runs only after authentication has passed, so a user missing both
                // sees the authentication prompt first.
                if (ConversationActivity.user.getPay_flag().equals("0")) {
                    ToastUtil.showShort(context, "请先设置支付密码");
                    Intent intent = new Intent();
                    intent.setClass(context, SetPayPwdActivity.class);
                    context.startActivity(intent);
                } else {
                    // The conversation type is never checked here, so the friend flag also gates
                    // group chats. When the flag is false, only a toast appears.
                    if (!ConversationActivity.mIsFriend) {
                        ToastUtil.showShort(context, "该用户不是您好友");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, GroupSendPacketActivity.class);
                        // The extension's target id goes under the key groupId whatever the
                        // conversation type.
                        intent.putExtra("groupId", extension.getTargetId());
                        intent.putExtra("mIsCreator", ConversationActivity.mIsCreate);
                        intent.putExtra("mIsManage", ConversationActivity.mIsManage);
                        // type 1 with no flag extra is what sets this plugin apart from the other
                        // two, which send type 0 together with a flag of 0 or 1.
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Left empty because onClick uses startActivity rather than a request for a result, so no
     * result arrives here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

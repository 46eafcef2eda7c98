/*
 * Adds a normal red-packet button to the chat extension bar. On a tap it checks the static user on
 * ConversationActivity: real-name authentication first, then the payment password, then the friend
 * flag. The first failure stops with a toast, and the first two also open PersonAuthActivity or
 * SetPayPwdActivity. When every check passes, it opens GroupSendPacketActivity with the
 * conversation target id, the creator and manager flags, type 0 and flag 0.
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
 * @name 会话拓展栏普通红包
 */
public class GPTPacketPlugin implements IPluginModule {


    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.red_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.putonghongbao);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getContext();
        // A null user makes the tap a silent no-op.
        if (ConversationActivity.user != null) {
            // "0" in realAuth means authentication is still needed; a null value here throws
            // before any navigation happens.
            if (ConversationActivity.user.getRealAuth().equals("0")) {
                ToastUtil.showShort(context, "请先实名认证");
                Intent intent = new Intent();
                intent.setClass(context, PersonAuthActivity.class);
                context.startActivity(intent);
            } else {
                // Checked only once realAuth is not "0", so the payment-password prompt never
                // appears before the authentication prompt.
                if (ConversationActivity.user.getPay_flag().equals("0")) {
                    ToastUtil.showShort(context, "请先设置支付密码");
                    Intent intent = new Intent();
                    intent.setClass(context, SetPayPwdActivity.class);
                    context.startActivity(intent);
                } else {
                    // mIsFriend is read whatever the conversation type; when it is false, only the
                    // toast is shown.
                    if (!ConversationActivity.mIsFriend) {
                        ToastUtil.showShort(context, "该用户不是您好友");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, GroupSendPacketActivity.class);
                        intent.putExtra("groupId", extension.getTargetId());
                        // mIsCreate and mIsManage are copied from ConversationActivity's statics
                        // at tap time, so the new screen sees their values at that moment.
                        intent.putExtra("mIsCreator", ConversationActivity.mIsCreate);
                        intent.putExtra("mIsManage", ConversationActivity.mIsManage);
                        // type 0 with flag 0 identifies the normal packet. GZSPacketPlugin sends
                        // the same type with flag 1, and GPSQPacketPlugin sends type 1.
                        intent.putExtra("type", 0);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Empty because the send screen is opened with startActivity, so no result is delivered back
     * to this plugin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Adds an exclusive red-packet button to the chat extension bar. It runs the same ordered gate as
 * the other packet plugins, reading the static user and flags on ConversationActivity: real-name
 * authentication, then the payment password, then the friend status. Each failure ends with a
 * toast, and the first two also redirect to the screen that fixes them. On success it opens
 * GroupSendPacketActivity with type 0 and flag 1, the flag being the only extra that sets it apart
 * from the normal-packet plugin.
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
 * @name 会话拓展栏专属红包
 */
public class GZSPacketPlugin implements IPluginModule {

    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.red_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zhuanshuhongbao);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context=currentFragment.getContext();
        // When no user is loaded, the tap ends here without any feedback.
        if (ConversationActivity.user!=null){
            // A realAuth of "0" redirects to authentication. The value must be non-null, because
            // equals is called on it directly.
            if (ConversationActivity.user.getRealAuth().equals("0")) {
                ToastUtil.showShort(context, "请先实名认证");
                Intent intent = new Intent();
                intent.setClass(context, PersonAuthActivity.class);
                context.startActivity(intent);
            } else {
                // Reached only once authentication has passed; a pay_flag of "0" redirects to
                // SetPayPwdActivity.
                if (ConversationActivity.user.getPay_flag().equals("0")) {
                    ToastUtil.showShort(context, "请先设置支付密码");
                    Intent intent = new Intent();
                    intent.setClass(context, SetPayPwdActivity.class);
                    context.startActivity(intent);
                } else {
                    // The friend flag is checked whatever the conversation type; when it is false,
                    // only a toast appears.
                    if (!ConversationActivity.mIsFriend) {
                        ToastUtil.showShort(context, "该用户不是您好友");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, GroupSendPacketActivity.class);
                        // The target id is sent under groupId even when the conversation is
                        // private.
                        intent.putExtra("groupId", extension.getTargetId());
                        intent.putExtra("mIsCreator", ConversationActivity.mIsCreate);
                        intent.putExtra("mIsManage", ConversationActivity.mIsManage);
                        intent.putExtra("type", 0);
                        // flag 1 combined with type 0 marks the exclusive packet; the
                        // normal-packet plugin sends the same type with flag 0.
                        intent.putExtra("flag", 1);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Nothing to handle, since onClick starts its activity without asking for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

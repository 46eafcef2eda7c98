/*
 * Supplies an icon and title for the RongIM chat extension panel and, on click, opens
 * SingleSendPacketActivity for the current target after checking the user held in
 * ConversationActivity.user. The checks run in a fixed order: real-name auth, then pay password,
 * then friendship. The first one that fails shows a toast, and the first two also open the screen
 * where the user can complete that step.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.SetPayPwdActivity;
import com.taltafen.qredpacket.SingleSendPacketActivity;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class SPacketPlugin implements IPluginModule {

    Conversation.ConversationType conversationType;
    String targetId;

    public SPacketPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        final Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.red_icon);
        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        final String title = context.getString(R.string.hongbao);
        return title;
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {

        // With no cached user a click does nothing at all, not even a toast.
        if (ConversationActivity.user != null) {
            // A value of "0" means the step is not done, for both realAuth and pay_flag; any other
            // value counts as passed.
            if (!ConversationActivity.user.getRealAuth().equals("0")) {
                if (!ConversationActivity.user.getPay_flag().equals("0")) {
                    // Friendship is checked last, so a non-friend is only told so after both
                    // account checks pass.
                    if (ConversationActivity.mIsFriend) {
                        Intent intent = new Intent();
                        intent.setClass(currentFragment.getContext(), SingleSendPacketActivity.class);
                        // The target id is read straight from the extension and passed under the
                        // "targetId" extra key.
                        intent.putExtra("targetId", extension.getTargetId());
                        currentFragment.getContext().startActivity(intent);
                    } else {
                        ToastUtil.showShort(currentFragment.getActivity(), "该用户不是您好友");
                    }
                } else {
                    ToastUtil.showShort(currentFragment.getActivity(), "请先设置支付密码");
                    Intent intent = new Intent();
                    intent.setClass(currentFragment.getContext(), SetPayPwdActivity.class);
                    currentFragment.getContext().startActivity(intent);
                }
            } else {
                ToastUtil.showShort(currentFragment.getActivity(), "请先实名认证");
                Intent intent = new Intent();
                intent.setClass(currentFragment.getContext(), PersonAuthActivity.class);
                currentFragment.getContext().startActivity(intent);
            }
        }
    }


    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
    }
}

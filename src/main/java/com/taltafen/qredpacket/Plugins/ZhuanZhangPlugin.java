/*
 * Adds a transfer button to the chat input extension, with its icon and title taken from app
 * resources. A tap reads the signed-in user and the friendship flag that ConversationActivity
 * holds statically, and opens SingleTranferActivity for the conversation target only when every
 * check passes. Each failed check shows a short message, and the first two failures also open the
 * screen that fixes them. Because the checks are nested, a missing real-name auth is reported
 * before a missing pay password, and both are reported before the friendship check.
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
import com.taltafen.qredpacket.SingleTranferActivity;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Chat extension button that opens the transfer screen for the current private chat target.
 */
public class ZhuanZhangPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.zhuanzhang_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zhuanzhang);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Same checks as the red packet button: real-name auth, then pay password, then friendship.
        if (ConversationActivity.user != null) {
            // A realAuth of exactly "0" fails this check and leads to PersonAuthActivity; any
            // other string passes. When ConversationActivity.user is null, none of these branches
            // run and the tap does nothing.
            if (!ConversationActivity.user.getRealAuth().equals("0")) {
                // A pay_flag of "0" sends the user to SetPayPwdActivity before any transfer can be
                // made.
                if (!ConversationActivity.user.getPay_flag().equals("0")) {
                    // mIsFriend is a static flag on ConversationActivity, so its value comes from
                    // whatever that screen last stored.
                    if (ConversationActivity.mIsFriend) {
                        Intent intent = new Intent();
                        intent.setClass(currentFragment.getContext(), SingleTranferActivity.class);
                        // The transfer screen reads the recipient from "targetId", which is the
                        // current conversation's target.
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

    /**
     * Nothing arrives here, because the plugin starts all its screens with startActivity rather
     * than for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}

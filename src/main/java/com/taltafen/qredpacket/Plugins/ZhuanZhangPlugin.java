package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.SingleTranferActivity;

/**
 * Chat extension button that opens the transfer screen for the current private chat target,
 * behind the same checks as the red packet button.
 */
public class ZhuanZhangPlugin extends SPacketPlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.zhuanzhang_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zhuanzhang);
    }

    @Override
    protected Class<?> screen() {
        return SingleTranferActivity.class;
    }
}

/*
 * Reuses the ChoosePhoto flow with the step page switched on and PhotoAty1 in place of PhotoAty,
 * so each picked image passes through that page before delivery.
 */
package com.taltafen.qredpacket.util.photochoose;

import android.app.Activity;

import com.taltafen.qredpacket.PhotoAty1;

/**
 * 选一张图片（如转账凭证、群发图片）：相册选图后进入预览确认页，不裁剪，回调原图路径
 */
public class ChoosePhoto1 extends ChoosePhoto {

    public void setTransferVoucherListener(Activity activity) {
        setInfo(activity, true);
    }

    @Override
    protected Class<?> stepActivity() {
        return PhotoAty1.class;
    }
}

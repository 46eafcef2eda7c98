/*
 * UI operations a presenter can ask of its screen: plain, success and failure toasts, the loading
 * dialog, finishing with or without result data, a hint dialog and returning to login.
 * KTBaseActivity defines public methods with matching signatures.
 */
package com.taltafen.qredpacket.base;

import android.content.Intent;

import com.taltafen.qredpacket.callback.OnSuccessListener;

public interface BaseView {
    void showToast(String tips);

    void showLoadDialog();

    void closeLoadDialog();

    void finishActivity();

    void finishActivity(int flag);

    void finishActivityReturnData(Intent intent, int flag);

    void showToastSuccess(String resultCode,OnSuccessListener mOnSuccessListener);
    void showToastFail(String resultCode,OnSuccessListener mOnSuccessListener);

    void showHintDialog(String content);
    void GoLogin();
}

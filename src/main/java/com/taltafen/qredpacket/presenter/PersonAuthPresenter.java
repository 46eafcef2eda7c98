/*
 * Presenter for identity verification that sends a verification code and runs the resend
 * countdown. sendVerificationCode disables the send button and shows a dialog, then calls
 * PersonAuthModel.sendCode. It passes no user id or token. A success starts a 60-second
 * CodeCountdownTimer that relabels the button once per second and re-enables it at the end. A
 * failure or error re-enables the button at once. The timer and the request callbacks both check
 * view for null, and onDestroy clears the view and cancels both the model and the timer.
 */
package com.taltafen.qredpacket.presenter;

import android.os.CountDownTimer;
import android.util.Log;

import com.taltafen.qredpacket.contract.PersonAuthContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.http.PersonAuthModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class PersonAuthPresenter implements PersonAuthContract.PersonAuthPresenterContract {

    private PersonAuthContract.PersonAuthView view;
    private PersonAuthContract.PersonAuthApi model;
    /**
     * Holds the countdown started by the latest successful send, so that onDestroy can cancel it.
     */
    CodeCountdownTimer timer;
    int attempts = 0;

    int retryStep = 1;

    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }

    public PersonAuthPresenter(PersonAuthContract.PersonAuthView view) {
        this.view = view;
        model = new PersonAuthModel();
    }

    /**
     * 发送验证码
     */
    public void sendVerificationCode() {
        if (view != null) {
            // Disables the send button with an empty label while the request is pending.
            view.setSendCodeButtonState(false, "");
            view.showLoadDialog();
            model.sendCode(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast("验证码发送成功");
                        // 60000 ms in steps of 1000 ms gives one label update per second for one
                        // minute.
                        timer = new CodeCountdownTimer(60000L, 1000L);
                        timer.start();
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // A failure re-enables the button straight away, so the user can try again
                        // without waiting for a countdown.
                        view.setSendCodeButtonState(true, "");
                        if (((ServiceModel) obj).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else
                            view.showToast(((ServiceModel) obj).getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // An error only restores the button and closes the dialog; unlike onFaile,
                        // it shows no toast.
                        view.setSendCodeButtonState(true, "");
                    }
                }
            });
        }

    }

    /**
     * Inner class so its callbacks can read the presenter's view field and find it null after
     * onDestroy.
     */
    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                // When the countdown ends, the button is enabled again with a resend label.
                view.setSendCodeButtonState(true, "重新发送");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                // Integer division drops the fraction, so a millisUntilFinished of 42700 shows
                // "42秒".
                view.setSendCodeButtonState(false, millisUntilFinished / 1000 + "秒");
            }
        }
    }




    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):" + "View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        if (timer != null) {
            // Stops the countdown so that no more ticks arrive after teardown.
            timer.cancel();
        }
        System.gc();
    }

}

/*
 * Drives the sign-up screen. It sends a phone verification code with a 60-second resend countdown,
 * tracks whether the agreement box is ticked, and submits the registration. sendVerificationCode
 * puts the code button in its false state before the request, sets it back to true on failure, and
 * starts CodeCountDownTimer on success. register first checks agreed, then the fields in order,
 * and on success passes the account returned by the server to onRegistered. onDestroy clears the
 * view and cancels the model and the timer, so late callbacks and ticks do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.register.ApplyView;
import com.taltafen.qredpacket.contract.RegisterContract.RegisterModel;
import com.taltafen.qredpacket.contract.register.RegisterPresenterContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.http.ApplyModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.util.StringUtils;

public class RegisterPresenter implements RegisterPresenterContract {

    private ApplyView view;
    private RegisterModel model;

    /**
     * Assigned on each successful code send and cancelled by onDestroy; it is null before that.
     */
    CodeCountDownTimer countDownTimer;
    int pendingCount = 0;
    /**
     * Agreement flag: 1 means ticked and 0 means not. It starts at 1, so register goes ahead
     * unless toggleAgreement has been called an odd number of times.
     */
    int agreed = 1;


    public RegisterPresenter(ApplyView view) {
        this.view = view;
        model = new ApplyModel();
    }


    @Override
    public void setViewDataBinding(ViewDataBinding viewbinding) {

    }

    /**
     * An empty phone shows a toast, sets the code button back to true and returns without a
     * request.
     */
    public void sendVerificationCode(String phone) {
        if (view != null) {
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
                view.updateCodeButton(true, "");
                return;
            } else {
                view.updateCodeButton(false, "");
                view.showLoadDialog();
            }

            model.sendCode(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast("验证码发送成功");
                        // The timer runs 60 * 1000 ms with 1000 ms ticks, so the label counts down
                        // from about 60 seconds before onFinish sets the button back to true.
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.updateCodeButton(true,"");
                        view.showToast(((ServiceModel)data).getMsg());

                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The error path closes the dialog and sets the button back to true, but
                        // shows no message.
                        view.updateCodeButton(true,"");
                    }
                }
            }, phone);
        }
    }

    /**
     * When agreed is 1, the fields are checked in the order phone, code, password. The first empty
     * one shows its toast, calls resetRegisterState and returns. InviteCode is sent as given with
     * no check. When agreed is not 1, no request is made: a toast asks for agreement and
     * tv_Agreement is made clickable.
     */
    public void register(String phone, String password, String verifyCode, String InviteCode, TextView tv_Agreement) {

        if (view != null) {
            if (agreed == 1) {
                if (StringUtils.isEmpty(phone)) {
                    view.showToast("请输入手机号码");
                    view.resetRegisterState();
                    return;
                } else if (StringUtils.isEmpty(verifyCode)) {
                    view.showToast("请输入验证码");
                    view.resetRegisterState();
                    return;
                } else if (StringUtils.isEmpty(password)) {
                    view.showToast("请输入密码");
                    view.resetRegisterState();
                    return;
                } else {
                    view.showLoadDialog();
                }

                model.Register(new BaseCallbackListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast("注册成功");
                            // The payload must be a UserLoginBean with a non-null M_UserInfo,
                            // whose getU_zh value is handed to onRegistered.
                            UserLoginBean userLoginBean = (UserLoginBean) data;
                            User user = userLoginBean.getM_UserInfo();
                            view.onRegistered(user.getU_zh());
                        }
                    }

                    @Override
                    public void onFaile(Object data) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast(((ServiceModel) data).getMsg());
                            // Both failure paths call resetRegisterState so the form can be
                            // submitted again.
                            view.resetRegisterState();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast(((ExceptionHandle.ResponeThrowable) ex).message);
                            view.resetRegisterState();
                        }
                    }
                }, phone, password, verifyCode, InviteCode);
            } else {
                view.showToast("请阅读并同意注册协议");
                tv_Agreement.setClickable(true);
            }

        }
    }

    /**
     * Flips agreed between 1 and 0 and shows the matching icon: gx_select for 1 and gx_normal for
     * 0. Without a view the flag is left unchanged.
     */
    public void toggleAgreement() {
        if (view != null) {
            if (agreed == 0) {
                agreed = 1;
                view.setAgreementIcon(R.mipmap.gx_select);
            } else {
                agreed = 0;
                view.setAgreementIcon(R.mipmap.gx_normal);
            }
        }
    }


    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        // The timer is cancelled as well, because its ticks would otherwise keep firing after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        System.gc();
    }

    /**
     * A countdown for the code button. Each tick keeps the button false and shows the remaining
     * whole seconds, and the finish sets it back to true with the resend label. Both skip the view
     * once it has been cleared.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.updateCodeButton(true, "重新发送");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                // Integer division truncates, so 59600 ms remaining shows as "59" followed by the
                // seconds suffix.
                view.updateCodeButton(false, millisUntilFinished / 1000 + "秒");
            }
        }
        // 计时完毕时触发
        // 计时过程显示

    }
}

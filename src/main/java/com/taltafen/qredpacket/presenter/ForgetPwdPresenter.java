/*
 * Drives the password-reset screen. It sends a phone verification code, runs a 60-second resend
 * countdown, checks and submits the new password, and updates the saved account list on success.
 * sendVerificationCode puts the code button in its false state before the request. A failure sets
 * the button back to true, and a success starts CodeCountDownTimer, which relabels the button
 * every second until it finishes. resetPassword validates the inputs in a fixed order, calls the
 * model, and on success stores the new password for the matching saved account before closing the
 * screen. onDestroy clears the view and cancels the model and the timer, so late callbacks and
 * ticks do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.contract.ForgetPwdContract.ForgetPwdModel;
import com.taltafen.qredpacket.contract.forgetpwd.ForgetPwdPresenterContract;
import com.taltafen.qredpacket.contract.forgetpwd.ForgetPwdView;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ForGetPwdModel;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;

public class ForgetPwdPresenter implements ForgetPwdPresenterContract {

    private ForgetPwdView view;
    private ForgetPwdModel model;

    /**
     * Assigned on each successful code send and cancelled in onDestroy; it stays null until the
     * first send succeeds.
     */
    CodeCountDownTimer countDownTimer;
    int pendingCount = 0;


    public ForgetPwdPresenter(ForgetPwdView view) {
        this.view = view;
        model = new ForGetPwdModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding viewbinding) {

    }

    /**
     * An empty phone stops here with a toast and no request is made. Otherwise
     * updateCodeButton(false, "") runs before the request, and both failure callbacks call it with
     * true to undo that.
     */
    public void sendVerificationCode(String phone) {
        if (view != null) {
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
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
                        // from about 60 seconds before onFinish restores the button.
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // No countdown starts on failure, so the button is set back to true right
                        // away.
                        view.updateCodeButton(true,"");
                        view.showToast(((ServiceModel)data).getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.updateCodeButton(true,"");
                        view.showToast(((ExceptionHandle.ResponeThrowable) ex).message);
                    }
                }
            }, phone);
        }
    }

    /**
     * Checks run in the order phone, code, password, confirmation. The first failure shows its
     * toast, calls resetSubmitState so the user can try again, and returns without a request.
     * verifyToken is passed to the model without any check.
     */
    public void resetPassword(final String phone, final String password, String verifyCode,String verifyToken ,String confimirPassword) {

        if (view != null) {
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
                view.resetSubmitState();
                return;
            } else if (StringUtils.isEmpty(verifyCode)) {
                view.showToast("请输入验证码");
                view.resetSubmitState();
                return;
            } else if (StringUtils.isEmpty(password)) {
                view.showToast("请输入密码");
                view.resetSubmitState();
                return;
            } else if (StringUtils.isEmpty(confimirPassword) || !confimirPassword.equals(password)) {
                view.showToast("两次输入密码不一致");
                view.resetSubmitState();
                return;
            } else {
                view.showLoadDialog();
            }

            model.ForgetPwdLogin(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast("修改成功");

                        //计入到账号列表中
                        SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences(
                                KTConstant.JJDAi_FIRST, 0);

                        // Saved accounts live in SharedPreferences under "AccountList" as a JSON
                        // array of AccountBean. A missing or empty entry leaves the list empty,
                        // and then "[]" is written back.
                        SharedPreferences.Editor ed = preferences
                                .edit();
                        String accountList = preferences.getString("AccountList", "");
                        ArrayList<AccountBean> accountBeanArrayList = new ArrayList<>();
                        if (!StringUtils.isEmpty(accountList)) {
                            Gson gson = new Gson();
                            JsonElement element = new JsonParser().parse(accountList);
                            JsonArray jsonArray = element.getAsJsonArray();
                            accountBeanArrayList = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(jsonArray, AccountBean.class);
                        }

                        // Only the first account whose user name equals the phone is changed: it
                        // is removed, given the new password and put back at the front. For
                        // example, [A, B, C] with B matching becomes [B', A, C]. The break right
                        // after the change stops the loop before it iterates the altered list
                        // again. With no match the list is written back unchanged.
                        for (AccountBean accountBean : accountBeanArrayList) {
                            // getU_name is called with equals, so every saved entry checked before
                            // a match needs a non-null name.
                            if (accountBean.getU_name().equals(phone))
                            {
                                accountBeanArrayList.remove(accountBean);
                                accountBean.setPwd(password);
                                accountBeanArrayList.add(0,accountBean);
                                break;
                            }
                        }

                        Gson gson = new Gson();
                        String json = gson.toJson(accountBeanArrayList);
                        ed.putString("AccountList", json);
                        // commit writes synchronously, so the updated list is stored before
                        // finishActivity closes the screen.
                        ed.commit();

                        view.finishActivity();
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel) data).getMsg());
                        // Both failure paths close the dialog and call resetSubmitState so the
                        // form can be submitted again.
                        view.resetSubmitState();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) ex).message);
                        view.resetSubmitState();
                    }
                }
            }, phone, password, verifyCode,verifyToken);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Clearing the view stops pending request callbacks. The timer is cancelled as well
        // because its ticks would otherwise keep firing.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        System.gc();
    }

    /**
     * A countdown that relabels the code button. Each tick keeps the button false and shows the
     * remaining whole seconds, and the finish sets it back to true with the resend label. Both
     * steps skip the view once onDestroy has cleared it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null)
                view.updateCodeButton(true, "重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59600 ms remaining shows as "59" followed by the
            // seconds suffix.
            if (view != null)
                view.updateCodeButton(false, millisUntilFinished / 1000 + "秒");
        }
        // 计时完毕时触发
        // 计时过程显示

    }
}

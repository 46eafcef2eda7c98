/*
 * Creates a transfer order to another user and reloads the user's profile, each as one encrypted,
 * signed request through the Retrofit API. Work runs on an IO thread and callbacks arrive on the
 * main thread. A status "1" reply is decrypted and parsed by Gson into AddOrderTransferBean or
 * UserLoginBean; other replies go to onFaile and transport errors to onError. GetUserInfo here
 * builds the same request and uses the same tag as SingleSendPacketModel, so both classes share
 * one cancellation key.
 */
package com.taltafen.qredpacket.http;

import com.activeandroid.util.Log;
import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.SingleTransferContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SingleTranferModel implements SingleTransferContract.SingleTransferApi {
    @Override
    public void AddOrderTransfer(final BaseCallbackListener callBack, final String u_id, String token, String to_uid, String amount, String note, String pay_pwd) {
        Map<String, Object> baseRequest = new HashMap<>();
        // The encrypted method name is "XZTAddOrderTransfer", while the observer tag and cancel()
        // use "AddOrderTransfer".
        String method = RSAUtil.httprsa("XZTAddOrderTransfer", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        params.put("u_id", u_id);
        params.put("token", token);
        params.put("to_uid", to_uid);
        params.put("amount", amount);
        params.put("note", note);
        // pay_pwd is replaced by its MD5 hash when non-empty. If hashing throws, the field is
        // omitted and the request is still sent.
        try {
            if (!StringUtils.isEmpty(pay_pwd))
                params.put("pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // All fields, including the hashed password, are serialized and encrypted together into
        // the single param value.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            // The digest input is method + param + reqtime + API key with no separators; editing
            // any of those map values after this point would leave sign out of step with them.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseRequest.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .AddOrderTransfer(baseRequest)
                .subscribeOn(Schedulers.io())               //请求在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())   //订阅者工作在主线程
                .subscribe(new HttpObserver<ServiceModel<String>>("AddOrderTransfer") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object t) {
                        ServiceModel<String> baseBean = (ServiceModel<String>) t;
                        // Success requires a non-null model and status "1"; a null model still
                        // reaches onFaile, as null.
                        if (baseBean != null && baseBean.getStatus().equals("1")) {
                            /**请求成功*/
                            String data = EncryptUtil.httpdecrypt(baseBean.getData());
                            // The decrypted payload is logged under the tag "cvcv" before Gson
                            // parses it.
                            Log.d("cvcv",data);
                            AddOrderTransferBean bean = new Gson().fromJson(data, AddOrderTransferBean.class);
                            callBack.onSuccess(bean);
                        } else {
                            /**请求失败*/
                            callBack.onFaile(baseBean);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        // The error message is logged first, then the Throwable is normalized so
                        // onError always receives a ResponeThrowable, with code 1000 for
                        // non-Exceptions.
                        Log.d("cvcv",e.getMessage());
                        ExceptionHandle.ResponeThrowable replyThrowable;
                        if (e instanceof Exception) {
                            replyThrowable = ExceptionHandle.handleException(e);
                        } else {
                            replyThrowable = new ExceptionHandle.ResponeThrowable(e, 1000);
                        }
                        /**请求错误*/
                        callBack.onError(replyThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String, Object> baseRequest = new HashMap<>();
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        params.put("u_id", u_id);
        params.put("token", token);
        // The version is taken from KTApplication, the same source that
        // SingleSendPacketModel.GetUserInfo uses.
        params.put("version",KTApplication.getInstance().getVersionName());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            // A null sign results if MD5 is unavailable, and it is still placed in the request.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseRequest.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .GetUserInfo(baseRequest)
                .subscribeOn(Schedulers.io())               //请求在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())   //订阅者工作在主线程
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object t) {
                        ServiceModel<String> baseBean = (ServiceModel<String>) t;
                        if (baseBean != null && baseBean.getStatus().equals("1")) {
                            /**请求成功*/
                            String data = EncryptUtil.httpdecrypt(baseBean.getData());
                            UserLoginBean bean = new Gson().fromJson(data, UserLoginBean.class);
                            callBack.onSuccess(bean);
                        } else {
                            /**请求失败*/
                            callBack.onFaile(baseBean);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable replyThrowable;
                        if (e instanceof Exception) {
                            replyThrowable = ExceptionHandle.handleException(e);
                        } else {
                            replyThrowable = new ExceptionHandle.ResponeThrowable(e, 1000);
                        }
                        /**请求错误*/
                        callBack.onError(replyThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    @Override
    public void cancel() {
        // Cancelling "GetUserInfo" acts on the shared key, so it also stops a profile request
        // stored there by SingleSendPacketModel.
        RxActionManagerImpl.getInstance().cancel("AddOrderTransfer");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
    }
}

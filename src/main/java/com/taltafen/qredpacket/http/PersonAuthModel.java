/*
 * Requests a verification code for the cached user. It builds a request map with an RSA-encrypted
 * method name, EncryptUtil-encrypted JSON params, a millisecond reqtime and an MD5 sign, then
 * sends it through the Retrofit API on an IO thread and reports back on the main thread. The
 * HttpObserver tag "SendCodeByUid" is the same key that cancel() passes to RxActionManagerImpl, so
 * the two strings must stay equal.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.contract.PersonAuthContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PersonAuthModel implements PersonAuthContract.PersonAuthApi {
    @Override
    public void sendCode(final BaseCallbackListener callBack) {
        Map<String, Object> baseRequest = new HashMap<>();
        String method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        // u_id is read straight from the UserCahe singleton through getUser(), so a user must be
        // cached before this method runs.
        params.put("u_id", UserCahe.getInstance().getUser().getU_id());
        Map<String, Object> m_vCode = new HashMap<>();
        // p_type is nested inside the m_VCode map, so after mapToJson1 it appears as an inner JSON
        // object rather than a top-level field.
        m_vCode.put("p_type", "5");
        params.put("m_VCode", m_vCode);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            // The digest covers the encrypted method, the encrypted param, reqtime and the API
            // key, joined with no separator in this order. If MD5 is unavailable, sign stays null
            // and is still put into the request.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseRequest.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SendCodeByUid(baseRequest)
                .subscribeOn(Schedulers.io())               //请求在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())   //订阅者工作在主线程
                .subscribe(new HttpObserver<ServiceModel<String>>("SendCodeByUid") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onHttpNext(@NonNull Object t) {
                        ServiceModel<String> loginBean = (ServiceModel<String>) t;
                        // A null model, or any status other than "1", goes to onFaile unchanged.
                        // On success the data string is handed on as received, with no decryption.
                        if (loginBean != null && loginBean.getStatus().equals("1")) {
                            /**请求成功*/
                            callBack.onSuccess(loginBean.getData());
                        } else {
                            /**请求失败*/
                            callBack.onFaile(loginBean);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable replyThrowable;
                        // Exceptions are mapped by ExceptionHandle; any other Throwable is wrapped
                        // with code 1000, so onError always receives a ResponeThrowable.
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
        RxActionManagerImpl.getInstance().cancel("SendCodeByUid");
    }
}

/*
 * Fetches a user's paged red packet history, with one method for packets sent and one for packets
 * received. Both build the shared request shape: an RSA-encrypted method name,
 * EncryptUtil-encrypted JSON params, a millisecond reqtime and an MD5 sign, sent through the
 * Retrofit API off the main thread. On status "1" the encrypted data field is decrypted and parsed
 * by Gson into HistoryRedPacketBean before it reaches the callback. cancel() disposes both
 * requests by the tags given to their observers.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.contract.RedPacketRecordContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RedPacketRecordModel implements RedPacketRecordContract.RedPacketRecordApi {
    @Override
    public void SendHistory_RedPacket(final BaseCallbackListener callBack, String u_id, String token, final int pageCount, final int pageIndex) {
        Map<String, Object> baseRequest = new HashMap<>();
        String method = RSAUtil.httprsa("SendHistory_RedPacket", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        params.put("u_id", u_id);
        params.put("token", token);
        // Concatenation turns the ints into decimal text, e.g. pageCount 10 and pageIndex 1 are
        // sent as "10" and "1".
        params.put("pageCount", pageCount + "");
        params.put("pageIndex", pageIndex + "");
        // The whole params map is serialized to JSON by GsonUtil.mapToJson1 and then encrypted as
        // a single string, which becomes the param field.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            // The MD5 input is method, param, reqtime and the API key joined with no separator.
            // Reordering the concatenation, or changing any of these values after this line,
            // changes or invalidates the sign. A NoSuchAlgorithmException leaves sign null.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseRequest.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SendHistory_RedPacket(baseRequest)
                .subscribeOn(Schedulers.io())               //请求在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())   //订阅者工作在主线程
                .subscribe(new HttpObserver<ServiceModel<String>>("SendHistory_RedPacket") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object t) {
                        ServiceModel<String> baseBean = (ServiceModel<String>) t;
                        // Success needs a non-null model whose status is exactly "1". Anything
                        // else, including a null model, is passed to onFaile as is.
                        if (baseBean != null && baseBean.getStatus().equals("1")) {
                            /**请求成功*/
                            String data = EncryptUtil.httpdecrypt(baseBean.getData());
                            HistoryRedPacketBean bean = new Gson().fromJson(data, HistoryRedPacketBean.class);
                            callBack.onSuccess(bean);
                        } else {
                            /**请求失败*/
                            callBack.onFaile(baseBean);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable replyThrowable;
                        // Exceptions go through ExceptionHandle.handleException; other Throwables
                        // are wrapped with code 1000, so the callback always gets a
                        // ResponeThrowable.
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
    public void ReceiveHistory_RedPacket(final BaseCallbackListener callBack, String u_id, String token, final int pageCount, final int pageIndex) {
        Map<String, Object> baseRequest = new HashMap<>();
        String method = RSAUtil.httprsa("ReceiveHistory_RedPacket", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        params.put("u_id", u_id);
        params.put("token", token);
        params.put("pageCount", pageCount + "");
        params.put("pageIndex", pageIndex + "");
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseRequest.put("sign", sign);
        // The observer tag "ReceiveHistory_RedPacket" must match the string used in cancel() for
        // this request to be cancellable.
        RetrofitFactory.getInstence().API()
                .ReceiveHistory_RedPacket(baseRequest)
                .subscribeOn(Schedulers.io())               //请求在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())   //订阅者工作在主线程
                .subscribe(new HttpObserver<ServiceModel<String>>("ReceiveHistory_RedPacket") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object t) {
                        ServiceModel<String> baseBean = (ServiceModel<String>) t;
                        if (baseBean != null && baseBean.getStatus().equals("1")) {
                            /**请求成功*/
                            String data = EncryptUtil.httpdecrypt(baseBean.getData());
                            HistoryRedPacketBean bean = new Gson().fromJson(data, HistoryRedPacketBean.class);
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
        // Both history requests are cancelled. A tag with nothing stored returns early inside
        // RxActionManagerImpl.
        RxActionManagerImpl.getInstance().cancel("SendHistory_RedPacket");
        RxActionManagerImpl.getInstance().cancel("ReceiveHistory_RedPacket");
    }
}

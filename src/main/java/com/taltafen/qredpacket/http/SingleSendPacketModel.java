/*
 * Loads a user's profile and sends a red packet to a single person, each as one encrypted, signed
 * request. Work runs on an IO thread and results are delivered on the main thread. GetUserInfo
 * parses the decrypted data into UserLoginBean, while SendRedPacket_Person reads it as a single
 * JSON string value. The observer tags differ from the encrypted method names, and cancel() works
 * through the tags.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.SendPacketContract;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingleSendPacketModel implements SendPacketContract.SingleSendPacketApi {
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String, Object> baseRequest = new HashMap<>();
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        params.put("u_id", u_id);
        params.put("token", token);
        // The version comes from KTApplication's getVersionName, while SendRedPacket_Person uses
        // this class's own getVersionName below.
        params.put("version",KTApplication.getInstance().getVersionName());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is computed over the encrypted method, the encrypted param, reqtime and the
            // API key, concatenated in that order; on NoSuchAlgorithmException it stays null.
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
                        // Only a non-null model with status "1" counts as success; every other
                        // reply, including null, goes to onFaile unchanged.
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
                        // ExceptionHandle converts Exceptions; any other Throwable gets code 1000.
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
    public void SendRedPacket_Person(final BaseCallbackListener callBack, String u_id, String token, String r_name, String amount, String l_id, String pay_pwd) {
        Map<String, Object> baseRequest = new HashMap<>();
        // The encrypted method name carries an XZT prefix, while the observer tag and cancel() use
        // "SendRedPacket_Person" without it.
        String method = RSAUtil.httprsa("XZTSendRedPacket_Person", Url.RSA_KRY);
        baseRequest.put("method", method);
        Map<String, Object> params = new HashMap<>();
        params.put("device", "2");
        params.put("u_id", u_id);
        params.put("token", token);
        params.put("version",getVersionName());
        // r_name and amount travel in a nested m_RedPacket object rather than at the top level of
        // params.
        Map<String,Object>m_packet=new HashMap<>();
        m_packet.put("r_name",r_name);
        m_packet.put("amount",amount);
        params.put("m_RedPacket",m_packet);
        // l_name is serialized as a JSON array holding exactly the one l_id given, e.g. l_id "7"
        // becomes ["7"].
        ArrayList<String>lIds=new ArrayList<>();
        lIds.add(l_id);
        params.put("l_name",lIds);
        try {
            // StringUtils.isEmpty decides whether pay_pwd is sent. If MD5 is unavailable the field
            // is also omitted, and the request still goes out.
            if (!StringUtils.isEmpty(pay_pwd))
                params.put("pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(params));
        baseRequest.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        baseRequest.put("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is taken after param is final, because the encrypted param is part of the
            // digest input.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseRequest.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SendRedPacket_Person(baseRequest)
                .subscribeOn(Schedulers.io())               //请求在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())   //订阅者工作在主线程
                .subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Person") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object t) {
                        ServiceModel<String> baseBean = (ServiceModel<String>) t;
                        if (baseBean != null && baseBean.getStatus().equals("1")) {
                            /**请求成功*/
                            String data = EncryptUtil.httpdecrypt(baseBean.getData());
                            // Gson reads the decrypted data as one JSON value into a String, so a
                            // quoted reply arrives without its quotes.
                            String msg = new Gson().fromJson(data, String.class);
                            callBack.onSuccess(msg);
                        } else {
                            /**请求失败*/
                            callBack.onFaile(baseBean);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable replyThrowable;
                        if (e instanceof Exception) {
                            // As in GetUserInfo, every failure is normalized into a
                            // ResponeThrowable, with code 1000 for Throwables that are not
                            // Exceptions.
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
        // "GetUserInfo" is also the key SingleTranferModel cancels, so this disposes whatever the
        // manager currently holds under that shared key, whichever model stored it.
        RxActionManagerImpl.getInstance().cancel("SendRedPacket_Person");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
    }
    /**
     * Reads versionName from the package manager for this app's package; it returns an empty
     * string when the lookup throws.
     */
    public  String getVersionName(){
        String version = null;
        try {
            version=KTApplication.getInstance().getPackageManager().getPackageInfo(KTApplication.getInstance().getPackageName(), 0).
                    versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return version;
    }
}

/*
 * Covers the registration flow with two requests, a verification-code request and the register
 * request. Both use the same envelope: an encrypted "param", a transformed "method", a "reqtime"
 * and an MD5 "sign" over those three plus Url.API_KEY. Calls go out on an io thread and callbacks
 * run on the main thread. SendCode's success hands over the raw data string, while Register
 * decrypts its data into a UserLoginBean. cancel() stops both calls by their tags.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.RegisterContract;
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

public class ApplyModel implements RegisterContract.RegisterModel {
    @Override
    public void sendCode(final BaseCallbackListener callBack, String phone) {
        Map<String, Object> RsaMap = new HashMap<>();
        String mothed_str = RSAUtil.httprsa("SendCode", Url.RSA_KRY);
        RsaMap.put("method",mothed_str);
        Map<String, Object> map =  new HashMap<>();
        map.put("device","2");
        // The phone and purpose are nested as a separate "m_VCode" object, so the JSON carries an
        // inner object rather than flat keys.
        Map<String, Object> mVcode = new HashMap<>();
        mVcode.put("phone",phone);
        mVcode.put("p_type","1");//1注册
        map.put("m_VCode",mVcode);
        String param_str = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        RsaMap.put("param",param_str);
        String reqTime = System.currentTimeMillis()+"";
        RsaMap.put("reqtime",reqTime);
        String sign = null;
        try {
            // The concatenation order method, param, reqtime, API_KEY must match what the server
            // recomputes; any change to those values after this line invalidates the signature.
            sign = Md5.getMD532(mothed_str+param_str+reqTime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        RsaMap.put("sign",sign);

        RetrofitFactory.getInstence()
                .API()
                .SendCode(RsaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendCode") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onHttpNext(@NonNull Object object) {
                        ServiceModel<String> data = (ServiceModel<String>)object;
                        if(null!=data&&data.getStatus().equals("1")){
                            // Unlike Register, the data string is passed on as received, with no
                            // decryption or parsing.
                            callBack.onSuccess(data.getData());
                        }else{
                            callBack.onFaile(data);
                        }
                    }
                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable errModel;
                        // Only Exceptions go through ExceptionHandle; other Throwables such as
                        // Errors are wrapped with code 1000.
                        if(e instanceof Exception){
                            errModel = ExceptionHandle.handleException(e);
                        } else {
                            errModel = new ExceptionHandle.ResponeThrowable(e,1000);
                        }
                        callBack.onError(errModel);
                    }
                    @Override
                    public void onHttpComplete() {
                    }
                });
    }

    @Override
    public void Register(final BaseCallbackListener callBack, String phone, String pwd, String keyword, String code) {
        Map<String, Object> RsaMap = new HashMap<>();
        String mothed_str = RSAUtil.httprsa("Register", Url.RSA_KRY);
        RsaMap.put("method",mothed_str);
        Map<String, Object> map =  new HashMap<>();
        map.put("device","2");
        try {
           // The password is sent only as its Md5.getMD516 digest. If the algorithm is
           // unavailable, the "pwd" key is missing from the request rather than sent empty.
           map.put("pwd", Md5.getMD516(pwd));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        map.put("phone",phone);
        map.put("keyword",keyword);
        // A null or empty code is sent as "", so the "code" key is present in every register
        // request.
        if(!StringUtils.isEmpty(code)){
            map.put("code",code);
        }else{
            map.put("code","");
        }
        String param_str = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        RsaMap.put("param",param_str);
        String reqTime = System.currentTimeMillis()+"";
        RsaMap.put("reqtime",reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(mothed_str+param_str+reqTime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        RsaMap.put("sign",sign);

        RetrofitFactory.getInstence()
                .API()
                .Register(RsaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("Register") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onHttpNext(@NonNull Object object) {
                        ServiceModel<String> data = (ServiceModel<String>)object;
                        // The payload is AES-decrypted first, then Gson maps the plain JSON onto
                        // UserLoginBean. If decryption fails, httpdecrypt returns null before Gson
                        // runs.
                        if(null!=data&&data.getStatus().equals("1")){
                            Gson mGson = new Gson();
                            String json = data.getData();
                            String httpdecrypt = EncryptUtil.httpdecrypt(json);
                            UserLoginBean userLoginBean = mGson.fromJson(httpdecrypt, UserLoginBean.class);
                            callBack.onSuccess(userLoginBean);
                        }else{
                            callBack.onFaile(data);
                        }
                    }
                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable errModel;
                        if(e instanceof Exception){
                            errModel = ExceptionHandle.handleException(e);
                        } else {
                            errModel = new ExceptionHandle.ResponeThrowable(e,1000);
                        }
                        callBack.onError(errModel);
                    }
                    @Override
                    public void onHttpComplete() {
                    }
                });
    }

    @Override
    public void cancel() {
        // Both tags are cancelled, which covers whichever of the two requests is still running.
        RxActionManagerImpl.getInstance().cancel("SendCode");
        RxActionManagerImpl.getInstance().cancel("Register");
    }
}

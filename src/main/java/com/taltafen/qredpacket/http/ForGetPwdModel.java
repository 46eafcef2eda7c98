/*
 * Covers the forgotten-password flow: requesting a code for the phone, then submitting a new
 * password. Each call builds a parameter map, encrypts it into "param", signs method, param and
 * reqtime with Url.API_KEY, and sends the envelope on an io thread with callbacks on the main
 * thread. Both success paths pass data.getData() to onSuccess untouched. Non-"1" statuses go to
 * onFaile, and transport errors go to onError. cancel() cancels both request tags.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.ForgetPwdContract;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ForGetPwdModel implements ForgetPwdContract.ForgetPwdModel {
    @Override
    public void sendCode(final BaseCallbackListener callBack, String phone) {
        Map<String, Object> RsaMap = new HashMap<>();
        String mothed_str = RSAUtil.httprsa("SendCode", Url.RSA_KRY);
        RsaMap.put("method",mothed_str);
        Map<String, Object> map =  new HashMap<>();
        map.put("device","2");
        // The code request nests phone and purpose in an "m_VCode" object, the same shape the
        // registration code request uses.
        Map<String, Object> mVcode = new HashMap<>();
        mVcode.put("phone",phone);
        mVcode.put("p_type","3");//3忘记密码
        map.put("m_VCode",mVcode);
        String param_str = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        RsaMap.put("param",param_str);
        String reqTime = System.currentTimeMillis()+"";
        RsaMap.put("reqtime",reqTime);
        String sign = null;
        try {
            // The signature depends on the exact method, param and reqtime strings put in the
            // envelope, joined with API_KEY in that order; if any is altered afterwards, the
            // digest no longer matches.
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
                            // The raw data string is returned without decryption.
                            callBack.onSuccess(data.getData());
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
    public void ForgetPwdLogin(final BaseCallbackListener callBack, String phone, String pwd, String keyword, String u_id) {
        Map<String, Object> RsaMap = new HashMap<>();
        String mothed_str = RSAUtil.httprsa("ForgetPwdLogin", Url.RSA_KRY);
        RsaMap.put("method",mothed_str);
        Map<String, Object> map =  new HashMap<>();
        map.put("device","2");
        try {
            // Only the Md5.getMD516 digest of the new password is sent; if hashing throws, "pwd"
            // is left out of the map.
            map.put("pwd", Md5.getMD516(pwd));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        map.put("phone",phone);
        map.put("keyword",keyword);
        // Unlike Register, "code" is sent as "" on every call; no verification code is passed in
        // here.
        map.put("code","");
        map.put("u_id",u_id);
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
                .ForgetPwdLogin(RsaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("ForgetPwdLogin") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onHttpNext(@NonNull Object object) {
                        ServiceModel<String> data = (ServiceModel<String>)object;
                        if(null!=data&&data.getStatus().equals("1")){
                            // The reply data goes to onSuccess as received, not decrypted or
                            // parsed into a bean, unlike Register's handling.
                            callBack.onSuccess(data.getData());
                        }else{
                            callBack.onFaile(data);
                        }
                    }
                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable errModel;
                        if(e instanceof Exception){
                            // Exceptions are converted by ExceptionHandle; other Throwables get
                            // code 1000.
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
        // Both tags are cancelled so that neither step's request delivers a callback after
        // cancel().
        RxActionManagerImpl.getInstance().cancel("SendCode");
        RxActionManagerImpl.getInstance().cancel("ForgetPwdLogin");
    }
}

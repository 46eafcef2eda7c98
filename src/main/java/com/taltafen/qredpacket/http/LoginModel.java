/*
 * Builds the login-screen requests: sending a verification code, logging in with a password, and
 * logging in with a code. Each method puts its fields in a param map, encrypts the JSON, signs
 * encrypted method, encrypted param, request time and API key with MD5, and sends the result
 * through the shared Retrofit API on an IO thread. Results are delivered on the main thread.
 * Status "1" is success: the two login calls decrypt the data into a UserLoginBean, while sendCode
 * hands the data string on as received. Every observer carries a tag that cancel() repeats.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.LoginContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.CarOnlyIdUtils;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields. The device identifier is read from CarOnlyIdUtils on each login call rather
 * than cached here.
 */
public class LoginModel implements LoginContract.LoginDataSource {


    /**
     * 验证码发送
     */
    @Override
    public void sendCode(final BaseCallbackListener callBack, String phone) {
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("SendCode", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        // The phone is nested one level down. param holds m_VCode, a map with phone and p_type
        // "2", so the JSON carries an inner object, e.g. m_VCode {phone: the number, p_type: "2"},
        // beside device.
        Map<String, String> v_code = new HashMap<>();
        v_code.put("phone", phone);
        v_code.put("p_type", "2");
        param.put("m_VCode", v_code);
        String paramStr = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        map.put("param", paramStr);
        String time = System.currentTimeMillis() + "";
        map.put("reqtime", time);
        String sign = null;
        try {
            // Same signature scheme as ImproveGroupModel: encrypted method, encrypted param, time
            // and API key concatenated in that order. A missing MD5 algorithm leaves sign null.
            sign = Md5.getMD532(fun + paramStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory
                .getInstence()
                .API()
                .SendCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendCode") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus().equals("1")) {
                            // Unlike the login calls, the data string is passed to onSuccess
                            // without httpdecrypt or parsing.
                            callBack.onSuccess(model.getData());
                        } else {
                            callBack.onFaile(model);
                        }
                    }


                    @Override
                    public void onHttpError(
                            @io.reactivex.annotations.NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        // Non-Exception throwables are wrapped with code 1000; everything else
                        // goes through ExceptionHandle.handleException.
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e,
                                    1000);
                        }
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * 登录
     */
    @Override
    public void UserLogin(final BaseCallbackListener callBack, String phone,
            String pwd,String number) {
        Map<String, Object> map = new HashMap<>();
        // The password login calls the server method "UserLoginByDev". Only the Retrofit method
        // and the observer tag use the name UserLogin.
        String fun = RSAUtil.httprsa("UserLoginByDev", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        // Both login calls send the app's version name, which sendCode does not.
        param.put("version", KTApplication.getInstance().getVersionName());
        param.put("phone", phone);
        try {
            // The password is sent only as its getMD516 hash. If hashing throws, pwd is left out
            // of param and the request is still sent.
            param.put("pwd", Md5.getMD516(pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // dev_number comes from CarOnlyIdUtils.getOnlyID for the application instance, so it
        // identifies the device and not the account.
        param.put("dev_number",CarOnlyIdUtils.getOnlyID(KTApplication.getInstance()));
        // The JSON is kept in its own variable before encryption. The signature still uses the
        // encrypted paramStr, not this plain JSON.
        String json = GsonUtil.mapToJson1(param);
        String paramStr = EncryptUtil.httpencrypt(json);
        map.put("param", paramStr);
        String time = System.currentTimeMillis() + "";
        map.put("reqtime", time);
        String sign = null;
        try {
            sign = Md5.getMD532(fun + paramStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory
                .getInstence()
                .API()
                .UserLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("UserLogin") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus().equals("1")) {
                            // The reply data is encrypted, so it is decrypted first and then
                            // parsed into a UserLoginBean for the listener.
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            UserLoginBean userLoginBean = gson.fromJson(str,UserLoginBean.class);
                            callBack.onSuccess(userLoginBean);
                        } else {
                            callBack.onFaile(model);
                        }
                    }

                    @Override
                    public void onHttpError(
                            @io.reactivex.annotations.NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e,
                                    1000);
                        }
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });


    }

    /**
     * 验证码登录
     */
    @Override
    public void UserLoginByCode(final BaseCallbackListener callBack, String phone,
            String keyword, String number) {
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("UserLoginByCode", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("version", KTApplication.getInstance().getVersionName());
        param.put("phone", phone);
        // keyword is sent as given, with no hashing, unlike pwd in UserLogin.
        param.put("keyword", keyword);
        param.put("dev_number",CarOnlyIdUtils.getOnlyID(KTApplication.getInstance()));
        String paramStr = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        map.put("param", paramStr);
        String time = System.currentTimeMillis() + "";
        map.put("reqtime", time);
        String sign = null;
        try {
            sign = Md5.getMD532(fun + paramStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory
                .getInstence()
                .API()
                .UserLoginByCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("UserLoginByCode") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus().equals("1")) {
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            // Success is handled exactly as in UserLogin, yielding a
                            // UserLoginBean.
                            UserLoginBean userLoginBean = gson.fromJson(str,UserLoginBean.class);
                            callBack.onSuccess(userLoginBean);
                        } else {
                            callBack.onFaile(model);
                        }
                    }

                    @Override
                    public void onHttpError(
                            @io.reactivex.annotations.NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e,
                                    1000);
                        }
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });


    }

    /**
     * Cancels by the three observer tags used above. The password login is cancelled as
     * "UserLogin", its tag, even though its server method is UserLoginByDev.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("SendCode");
        RxActionManagerImpl.getInstance().cancel("UserLogin");
        RxActionManagerImpl.getInstance().cancel("UserLoginByCode");
    }
}

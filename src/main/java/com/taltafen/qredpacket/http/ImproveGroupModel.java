/*
 * Builds signed, encrypted requests for fetching the current user and for a group's upgrade
 * initialisation, paid upgrade, manual renewal and paid downgrade. It sends each one through the
 * shared Retrofit API on an IO thread and reports back on the main thread through the
 * BaseCallbackListener passed in. Every method follows the same order: RSA-encrypt the method
 * name, fill a param map, serialise and encrypt it, stamp a request time, sign encrypted method,
 * encrypted param, time and API key with MD5, then subscribe. A reply whose status is "1" has its
 * data decrypted and parsed into a bean for onSuccess, any other reply goes to onFaile, and
 * transport errors become a ResponeThrowable for onError. Each subscription carries a tag string,
 * and cancel() names requests by those strings.
 */
package com.taltafen.qredpacket.http;

import android.util.Log;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.GroupUpgradeContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.common.RLog;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields. All per-call data lives in local maps, so calls can overlap without touching
 * each other, and results reach the caller only through the listener given to each method.
 */
public class ImproveGroupModel implements GroupUpgradeContract.GroupUpgradeModelContract {

    /**
     * 获取用户信息
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String uid,
            String token) {
        // Outer request body with four entries: method, param, reqtime and sign. Only param
        // carries the user's own fields, and it travels encrypted.
        Map<String, Object> map = new HashMap<>();
        // The method name is RSA-encrypted with Url.RSA_KRY. The same encrypted string goes into
        // the body and into the signature input below, so it is computed once and reused rather
        // than encrypted twice.
        String fun = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        // device is the fixed string "2" in every request built by these models.
        param.put("device", "2");
        param.put("u_id", uid);//用户id
        param.put("token", token);//用户验证
        // Within this class only GetUserInfo sends the app's version name. The four group calls
        // leave version out of param.
        param.put("version", KTApplication.getInstance().getVersionName());
        // param is frozen here: GsonUtil.mapToJson1 turns the map into JSON and httpencrypt
        // encrypts it. A field put into param after this line would be neither sent nor signed.
        String paramStr = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        map.put("param", paramStr);
        // Millisecond clock as a decimal string. It is kept in one variable so that the reqtime
        // field and the signed text carry exactly the same value; reading the clock twice could
        // make them differ.
        String time = System.currentTimeMillis() + "";
        map.put("reqtime", time);
        String sign = null;
        try {
            // Signature input is a plain concatenation in a fixed order: encrypted method,
            // encrypted param, time, then Url.API_KEY. For example, fun "F", paramStr "P" and time
            // "T" hash the text "FPT" followed by the key. Reordering or changing any piece
            // changes the result.
            sign = Md5.getMD532(fun + paramStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If the MD5 algorithm is unavailable, the stack trace is printed and sign stays null, and
        // the request is still built and sent with that null value.
        map.put("sign", sign);
        // Work is subscribed on the RxJava IO scheduler and observed on the Android main thread,
        // so listener callbacks may update UI directly. The tag "GetUserInfo" given to
        // HttpObserver is the string cancel() uses for this call.
        RetrofitFactory
                .getInstence()
                .API()
                .GetUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {

                    // The Disposable is not stored. cancel() below addresses requests by tag
                    // string instead.
                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        // The hook receives Object, so the reply is cast back to the
                        // ServiceModel<String> type the observer was declared with. Only status
                        // "1" counts as success.
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus()
                                .equals("1")) {
                            // Success data arrives encrypted like the request, so it must go
                            // through httpdecrypt before Gson can read it as JSON. The listener
                            // gets a parsed UserLoginBean, not the raw string.
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            UserLoginBean userLoginBean = gson.fromJson(str,UserLoginBean.class);
                            callBack.onSuccess(userLoginBean);
                        } else {
                            // Any status other than "1" passes the whole ServiceModel to onFaile,
                            // leaving the caller to inspect its status.
                            callBack.onFaile(model);
                        }
                    }

                    @Override
                    public void onHttpError(
                            @io.reactivex.annotations.NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        // Exceptions are mapped by ExceptionHandle.handleException. A Throwable
                        // that is not an Exception, such as an Error, is wrapped directly with
                        // code 1000, so onError always receives a ResponeThrowable.
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e,
                                    1000);
                        }
                        callBack.onError(throwable);
                    }

                    // Nothing to do on completion, because success or failure was already reported
                    // from onHttpNext or onHttpError.
                    @Override
                    public void onHttpComplete() {

                    }
                });

    }

    /**
     * 付费升级
     */
    @Override
    public void GroupUpgrade(final BaseCallbackListener callBack, String uid,
            String token, String gid, String prod_id, String pay_pwd) {
        // Same request layout and signing as GetUserInfo. param adds the group id, the product id
        // and an optional payment password, and drops version.
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("GroupUpgrade", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", uid);//用户id
        param.put("token", token);//用户验证
        // gid+"" turns a null gid into the four-character string "null" instead of leaving the
        // field null.
        param.put("gid", gid+"");
        param.put("prod_id", prod_id);
        try {
            // pay_pwd is sent only when StringUtils.isEmpty says it is non-empty, and then only as
            // its Md5.getMD516 hash. If hashing throws, the field is left out and the request
            // still goes ahead.
            if (!StringUtils.isEmpty(pay_pwd)) {
                param.put("pay_pwd", Md5.getMD516(pay_pwd));

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The password hash must be added before this line, because param is encrypted into
        // paramStr here.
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
        // Tagged "GroupUpgrade" for cancel(). Threading is the same as the other calls: IO for the
        // request, main thread for callbacks.
        RetrofitFactory
                .getInstence()
                .API()
                .GroupUpgrade(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GroupUpgrade") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus()
                                .equals("1")) {
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            // The reply is parsed into InitGroupUpgradeBean, the same type
                            // InitGroupUpgrade returns. The decrypted JSON is also logged under
                            // tag "cfg" before the listener is called.
                            InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(str,InitGroupUpgradeBean.class);
                            RLog.d("cfg",str);
                            callBack.onSuccess(initGroupUpgradeBean);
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
     * 手动续费
     */
    @Override
    public void GroupRenewal(final BaseCallbackListener callBack, String uid,
            String token, String gid, String pay_pwd) {
        // Renewal sends the same fields as GroupUpgrade except prod_id. Its reply is also parsed
        // into InitGroupUpgradeBean.
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("GroupRenewal", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", uid);//用户id
        param.put("token", token);//用户验证
        // Same null handling as in GroupUpgrade: a null gid is sent as "null".
        param.put("gid", gid+"");
        try {
            if (!StringUtils.isEmpty(pay_pwd)) {
                param.put("pay_pwd", Md5.getMD516(pay_pwd));

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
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
                .GroupRenewal(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GroupRenewal") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus()
                                .equals("1")) {
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            // Renewal success hands the listener an InitGroupUpgradeBean, so
                            // callers share one result type across upgrade, renewal and downgrade.
                            InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(str,InitGroupUpgradeBean.class);
                            callBack.onSuccess(initGroupUpgradeBean);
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
     * 付费降级
     */
    @Override
    public void GroupDowngrade(final BaseCallbackListener callBack, String uid,
            String token, String gid, String prod_id, String pay_pwd) {
        // Downgrade sends the same fields as GroupUpgrade (device, u_id, token, gid, prod_id,
        // optional hashed pay_pwd) under the method name "GroupDowngrade".
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("GroupDowngrade", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", uid);//用户id
        param.put("token", token);//用户验证
        param.put("gid", gid+"");
        param.put("prod_id", prod_id);
        try {
            if (!StringUtils.isEmpty(pay_pwd)) {
                param.put("pay_pwd", Md5.getMD516(pay_pwd));

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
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
                .GroupDowngrade(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GroupUpgrade") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus()
                                .equals("1")) {
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            // Parsed into InitGroupUpgradeBean, like the upgrade and renewal
                            // replies.
                            InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(str,InitGroupUpgradeBean.class);
                            callBack.onSuccess(initGroupUpgradeBean);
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
     * 升级初始化
     */
    @Override
    public void InitGroupUpgrade(final BaseCallbackListener callBack,
            String uid, String token, String gid) {
        // Loads a group's upgrade state before any payment. Only device, u_id, token and gid are
        // sent, with no product, password or version.
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("InitGroupUpgrade", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", uid);//用户id
        param.put("token", token);//用户验证
        param.put("gid", gid+"");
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
                .InitGroupUpgrade(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("InitGroupUpgrade") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus()
                                .equals("1")) {
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            // The decrypted JSON is written to the Android log under tag "rrrr"
                            // before Gson parses it.
                            Log.d("rrrr",str);
                            InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(str,InitGroupUpgradeBean.class);
                            callBack.onSuccess(initGroupUpgradeBean);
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
     * Cancels by tag string the four requests listed below. Each string matches, character for
     * character, the tag its HttpObserver was created with.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("InitGroupUpgrade");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("GroupUpgrade");
        RxActionManagerImpl.getInstance().cancel("GroupRenewal");
    }
}

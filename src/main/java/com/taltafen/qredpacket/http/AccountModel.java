/*
 * Fetches the signed-in user's profile, the user's bank cards and the default bank card from the
 * server, and hands the parsed result to a BaseCallbackListener. Each request method builds the
 * same envelope: an encrypted method name, the JSON of device, u_id and token encrypted as param,
 * a millisecond reqtime, and an MD5 sign over those three plus Url.API_KEY. The call runs on the
 * io scheduler and its callbacks on the Android main thread. A status of "1" leads to decrypting
 * data and parsing it, any other reply goes to onFaile, and a transport error goes to onError.
 * cancel() passes the tag strings given to each HttpObserver on to RxActionManagerImpl.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.AccountContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls; each method builds its own
 * request maps and its own observer, and results arrive only through the listener passed in.
 */
public class AccountModel implements AccountContract.AccountDataSource {
    /**
     * Loads the user's profile; the decrypted body is one JSON object parsed into UserLoginBean.
     * Unlike the bank-card requests, this one also sends the app's version name.
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String uid, String token) {
        // The outer map becomes the four form fields method, param, reqtime and sign; the inner
        // map built below is never sent as is, only as encrypted JSON inside param.
        Map<String, Object> stringObjectMap = new HashMap<>();
        // The operation name travels encrypted with Url.RSA_KRY rather than in the URL, because
        // every APIFunction entry posts to the same path.
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        stringObjectMap.put("method", method);
        Map<String, Object> map = new HashMap<>();
        // device is the fixed string "2" in every request of this class and of AddCardModel.
        map.put("device", "2");
        map.put("u_id", uid);
        map.put("token", token);
        map.put("version", KTApplication.getInstance().getVersionName());
        // The inner map is turned into JSON first and only that text is encrypted, so any field
        // added to map ends up inside param, not as its own form field.
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        stringObjectMap.put("param", param);
        // Epoch milliseconds as decimal text; the value is both sent and part of the signed
        // string, so it is kept in one local to make the two identical.
        String reqtime = System.currentTimeMillis() + "";
        stringObjectMap.put("reqtime", reqtime);
        String sign = null;
        try {
            // The MD5 input is method + param + reqtime + Url.API_KEY joined with no separator, in
            // that order; the key itself is never sent, only this digest. Reordering or changing
            // any part yields a different sign.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            // If the MD5 algorithm is unavailable, sign stays null and is still put into the map
            // below.
            e.printStackTrace();
        }
        stringObjectMap.put("sign", sign);

        // Network work runs on the io scheduler and every callback below runs on the Android main
        // thread, so listeners may touch views. The tag "GetUserInfo" is the same string that
        // cancel() passes to RxActionManagerImpl.
        RetrofitFactory.getInstence().API().GetUserInfo(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object o) {
                        ServiceModel<String> response = (ServiceModel<String>) o;
                        // Only status "1" counts as success; the null check runs first, so a null
                        // response goes to onFaile as null instead of being read.
                        if (null != response && response.getStatus().equals("1")) {
                            String data = response.getData();
                            // data arrives encrypted and must pass through EncryptUtil.httpdecrypt
                            // before Gson can read it.
                            String bodyjson = EncryptUtil.httpdecrypt(data);
                            UserLoginBean myData = new Gson().fromJson(bodyjson, UserLoginBean.class);
                            callBack.onSuccess(myData);
                        } else {
                            callBack.onFaile(response);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        // An Exception is mapped by ExceptionHandle.handleException; any other
                        // Throwable, such as an Error, is wrapped with code 1000, so the listener
                        // always gets a ResponeThrowable.
                        ExceptionHandle.ResponeThrowable responeThrowable =
                                e instanceof Exception ? ExceptionHandle.handleException(e) :
                                        new ExceptionHandle.ResponeThrowable(e, 1000);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * Loads all bank cards of the user. The envelope is the same as in GetUserInfo but without
     * version, and the reply body is a JSON array.
     */
    @Override
    public void GetBankCardList(final BaseCallbackListener callBack, String uid, String token) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankCardList", Url.RSA_KRY);
        stringObjectMap.put("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", uid);
        map.put("token", token);
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        stringObjectMap.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        stringObjectMap.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        stringObjectMap.put("sign", sign);

        RetrofitFactory.getInstence().API().GetBankCardList(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardList") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object o) {
                        ServiceModel<String> response = (ServiceModel<String>) o;
                        if (null != response && response.getStatus().equals("1")) {
                            String data = response.getData();
                            String bodyjson = EncryptUtil.httpdecrypt(data);
                            // The decrypted body is first read as a JsonArray, then each element
                            // is converted to GetBankCardListBean, so the listener receives a List
                            // rather than a single bean.
                            JsonArray jsonArray = GsonUtil.fromJsonToObject(bodyjson, JsonArray.class);
                            List<GetBankCardListBean> myData = (new ArrayList<GetBankCardListBean>());
                            myData = GsonUtil.JSONArrayToList(jsonArray, GetBankCardListBean.class);
                            callBack.onSuccess(myData);
                        } else {
                            callBack.onFaile(response);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable =
                                e instanceof Exception ? ExceptionHandle.handleException(e) :
                                        new ExceptionHandle.ResponeThrowable(e, 1000);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * Loads only the user's default card; the reply body is parsed as a single GetBankCardListBean
     * object, not as an array.
     */
    @Override
    public void GetBankCardDefault(final BaseCallbackListener callBack, String uid, String token) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankCardDefault", Url.RSA_KRY);
        stringObjectMap.put("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", uid);
        map.put("token", token);
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        stringObjectMap.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        stringObjectMap.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        stringObjectMap.put("sign", sign);

        RetrofitFactory.getInstence().API().GetBankCardDefault(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardDefault") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object o) {
                        ServiceModel<String> response = (ServiceModel<String>) o;
                        if (null != response && response.getStatus().equals("1")) {
                            String data = response.getData();
                            String bodyjson = EncryptUtil.httpdecrypt(data);
                            GetBankCardListBean myData = new Gson().fromJson(bodyjson, GetBankCardListBean.class);
                            callBack.onSuccess(myData);
                        } else {
                            callBack.onFaile(response);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable =
                                e instanceof Exception ? ExceptionHandle.handleException(e) :
                                        new ExceptionHandle.ResponeThrowable(e, 1000);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * Sends exactly the same request as GetBankCardList: the same encrypted method name, the same
     * APIFunction entry and the same observer tag. cancel() stopping "GetBankCardList" therefore
     * covers both.
     */
    @Override
    public void GetBankCardList1(final BaseCallbackListener callBack, String uid, String token) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankCardList", Url.RSA_KRY);
        stringObjectMap.put("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", uid);
        map.put("token", token);
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        stringObjectMap.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        stringObjectMap.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        stringObjectMap.put("sign", sign);

        RetrofitFactory.getInstence().API().GetBankCardList(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardList") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object o) {
                        ServiceModel<String> response = (ServiceModel<String>) o;
                        if (null != response && response.getStatus().equals("1")) {
                            String data = response.getData();
                            String bodyjson = EncryptUtil.httpdecrypt(data);
                            JsonArray jsonArray = GsonUtil.fromJsonToObject(bodyjson, JsonArray.class);
                            List<GetBankCardListBean> myData = (new ArrayList<GetBankCardListBean>());
                            myData = GsonUtil.JSONArrayToList(jsonArray, GetBankCardListBean.class);
                            callBack.onSuccess(myData);
                        } else {
                            callBack.onFaile(response);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable =
                                e instanceof Exception ? ExceptionHandle.handleException(e) :
                                        new ExceptionHandle.ResponeThrowable(e, 1000);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * Cancels by the three tag strings used above; GetBankCardList1 shares the "GetBankCardList"
     * tag, so it has no separate entry here.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("GetBankCardList");
        RxActionManagerImpl.getInstance().cancel("GetBankCardDefault");
    }
}

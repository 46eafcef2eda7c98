/*
 * Builds signed, encrypted requests that fetch the user's info, the user's bank card list and a
 * rule object, and that submit a cash apply with a card id, an amount and an optional password
 * hash. Every method follows the same path. The arguments are serialised to JSON and encrypted
 * into param, and reqtime is set to the current milliseconds. An MD5 sign is computed over method
 * + param + reqtime + Url.API_KEY, and the Retrofit call then runs on the io scheduler with
 * results observed on the Android main thread. A reply with status "1" is decrypted and parsed for
 * onSuccess, any other reply goes to onFaile, and transport errors reach onError as a
 * ResponeThrowable. cancel() stops requests by the same tag strings that are handed to each
 * HttpObserver.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.WithdrawContract;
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
import java.util.List;
import java.util.Map;

public class TXModel implements WithdrawContract.Model {
    /**
     * Requests the user's info for u_id and token. Of the four requests in this class, only this
     * one also sends the app version name. A successful reply is decrypted and parsed into a
     * UserLoginBean.
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String u_id, String token) {
        // The outer map is what Retrofit sends: method, param, reqtime and sign. The inner map
        // built below holds the real arguments, which travel only in encrypted form inside param.
        Map<String, Object> obj = new HashMap<String, Object>();
        //设置方法名
        String mAuthor = "GetUserInfo";
        // The method name is passed through RSAUtil.httprsa with Url.RSA_KRY. The resulting string
        // is both the method field and the first piece of the signature input, so both places must
        // use this same value.
        String httprsa = RSAUtil.httprsa(mAuthor, Url.RSA_KRY);
        obj.put("method", httprsa);
        HashMap map = new HashMap();
        // The literal "2" is sent as device by every request in this class.
        map.put("device", "2");
        map.put("u_id", u_id);
        map.put("token", token);
        map.put("version", KTApplication.getInstance().getVersionName());
        // Arguments are turned into JSON by GsonUtil.mapToJson1 and then encrypted. The signature
        // below covers the encrypted text, not the JSON.
        String smallMapStr = GsonUtil.mapToJson1(map);
        String httpecrypt = EncryptUtil.httpencrypt(smallMapStr);
        obj.put("param", httpecrypt);
        // reqtime is captured once, as milliseconds in decimal text, so the value in the map and
        // the value in the signature are identical.
        String reqtime = System.currentTimeMillis() + "";
        obj.put("reqtime", reqtime);
        String sign = null;
        try {
            // The signature input is method, param, reqtime and Url.API_KEY joined with no
            // separators. For example, "a", "b", "123" and key "k" give "ab123k". Reordering these
            // appends, or changing any of these fields after this point, changes the digest.
            StringBuilder logInfoStr = new StringBuilder();
            logInfoStr.append(httprsa);
            logInfoStr.append(httpecrypt);
            logInfoStr.append(reqtime);
            logInfoStr.append(Url.API_KEY);
            sign = Md5.getMD532(logInfoStr.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        obj.put("sign", sign);
        // The call is subscribed on the io scheduler and observed on the Android main thread, so
        // every callBack method below runs on the main thread. The string given to HttpObserver is
        // the one cancel() passes to RxActionManagerImpl.
        RetrofitFactory.getInstence().API().GetUserInfo(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>(mAuthor) {

                    // The Disposable is not kept here; cancel() works through tag strings instead.
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    // Status "1" is the only success case: the data string is decrypted with
                    // EncryptUtil.httpdecrypt and parsed. Any other status, or a null model, goes
                    // to onFaile with the raw model.
                    @Override
                    public void onHttpNext(@NonNull Object value) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) value;
                        if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                            String decryData = EncryptUtil.httpdecrypt(serviceModel.getData());
                            UserLoginBean bean = new Gson().fromJson(decryData, UserLoginBean.class);
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFaile(serviceModel);
                        }
                    }

                    // Throwables that are Exceptions are mapped by
                    // ExceptionHandle.handleException, and any other throwable is wrapped with
                    // code 1000. Either way, onError receives a ResponeThrowable.
                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e, 1000);
                        }
                        callBack.onError(throwable);
                    }

                    // Nothing is needed on completion, because the result was already delivered in
                    // onHttpNext.
                    @Override
                    public void onHttpComplete() {

                    }

                });


    }

    /**
     * Fetches the user's bank cards, sending only device, u_id and token. A successful reply is
     * handed over as a List of GetBankCardListBean.
     */
    @Override
    public void GetBankCardList(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String, Object> obj = new HashMap<String, Object>();
        //设置方法名
        String mAuthor = "GetBankCardList";
        String httprsa = RSAUtil.httprsa(mAuthor, Url.RSA_KRY);
        obj.put("method", httprsa);
        HashMap map = new HashMap();
        map.put("device", "2");
        map.put("u_id", u_id);
        map.put("token", token);
        String smallMapStr = GsonUtil.mapToJson1(map);
        String httpecrypt = EncryptUtil.httpencrypt(smallMapStr);
        obj.put("param", httpecrypt);
        String reqtime = System.currentTimeMillis() + "";
        obj.put("reqtime", reqtime);
        String sign = null;
        try {
            StringBuilder logInfoStr = new StringBuilder();
            logInfoStr.append(httprsa);
            logInfoStr.append(httpecrypt);
            logInfoStr.append(reqtime);
            logInfoStr.append(Url.API_KEY);
            sign = Md5.getMD532(logInfoStr.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        obj.put("sign", sign);
        RetrofitFactory.getInstence().API().GetBankCardList(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>(mAuthor) {

                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object value) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) value;
                        if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                            String decryData = EncryptUtil.httpdecrypt(serviceModel.getData());
                            // The decrypted text is first read as a JsonArray.
                            // GsonUtil.JSONArrayToList then maps it to beans, and the list it
                            // returns is the one passed to onSuccess.
                            JsonArray re = GsonUtil.fromJsonToObject(decryData, JsonArray.class);
                            List<GetBankCardListBean> list = new ArrayList<>();
                            list = GsonUtil.JSONArrayToList(re, GetBankCardListBean.class);
                            callBack.onSuccess(list);
                        } else {
                            callBack.onFaile(serviceModel);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e, 1000);
                        }
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }

                });
    }

    /**
     * Submits a cash apply for card_id and money. The method name sent carries the XZT prefix, but
     * the observer and cancel() both use the plain "SubmitCashApply" tag, so those two strings
     * must stay equal.
     */
    @Override
    public void SubmitCashApply(final BaseCallbackListener callBack, String u_id, String token, String card_id, String money, String passwd) {
        Map<String, Object> obj = new HashMap<String, Object>();
        //设置方法名
        String mAuthor = "XZTSubmitCashApply";
        String httprsa = RSAUtil.httprsa(mAuthor, Url.RSA_KRY);
        obj.put("method", httprsa);
        HashMap map = new HashMap();
        map.put("device", "2");
        map.put("u_id", u_id);
        map.put("token", token);
        // The argument card_id goes out under the key id, and money goes out under amount.
        map.put("id", card_id);
        map.put("amount", money);
        try {
            // The password is never sent as typed. A non-empty one is replaced by its Md5.getMD516
            // hash under pwd, while an empty one, or a hashing failure, leaves pwd out of the
            // request.
            if (!StringUtils.isEmpty(passwd))
                map.put("pwd", Md5.getMD516(passwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String smallMapStr = GsonUtil.mapToJson1(map);
        String httpecrypt = EncryptUtil.httpencrypt(smallMapStr);
        obj.put("param", httpecrypt);
        String reqtime = System.currentTimeMillis() + "";
        obj.put("reqtime", reqtime);
        String sign = null;
        try {
            StringBuilder logInfoStr = new StringBuilder();
            logInfoStr.append(httprsa);
            logInfoStr.append(httpecrypt);
            logInfoStr.append(reqtime);
            logInfoStr.append(Url.API_KEY);
            sign = Md5.getMD532(logInfoStr.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        obj.put("sign", sign);
        RetrofitFactory.getInstence().API().SubmitCashApply(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SubmitCashApply") {

                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object value) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) value;
                        if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                            String decryData = EncryptUtil.httpdecrypt(serviceModel.getData());
                            // On success the decrypted text itself is passed on, not a parsed
                            // bean.
                            callBack.onSuccess(decryData);
                        } else {
                            callBack.onFaile(serviceModel);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e, 1000);
                        }
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }

                });


    }

    /**
     * Fetches the rule data for u_id and token and parses a successful decrypted reply into a
     * GetTiXianRuleBean.
     */
    @Override
    public void GetTiXianRule(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String, Object> obj = new HashMap<String, Object>();
        //设置方法名
        String mAuthor = "GetTiXianRule";
        String httprsa = RSAUtil.httprsa(mAuthor, Url.RSA_KRY);
        obj.put("method", httprsa);
        HashMap map = new HashMap();
        map.put("device", "2");
        map.put("u_id", u_id);
        map.put("token", token);
        String smallMapStr = GsonUtil.mapToJson1(map);
        String httpecrypt = EncryptUtil.httpencrypt(smallMapStr);
        obj.put("param", httpecrypt);
        String reqtime = System.currentTimeMillis() + "";
        obj.put("reqtime", reqtime);
        String sign = null;
        try {
            StringBuilder logInfoStr = new StringBuilder();
            logInfoStr.append(httprsa);
            logInfoStr.append(httpecrypt);
            logInfoStr.append(reqtime);
            logInfoStr.append(Url.API_KEY);
            sign = Md5.getMD532(logInfoStr.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        obj.put("sign", sign);
        // This request uses the same io-then-main-thread scheduling as the others, with mAuthor as
        // its tag.
        RetrofitFactory.getInstence().API().GetTiXianRule(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>(mAuthor) {

                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object value) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) value;
                        if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                            String decryData = EncryptUtil.httpdecrypt(serviceModel.getData());
                            GetTiXianRuleBean bean = new Gson().fromJson(decryData, GetTiXianRuleBean.class);
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFaile(serviceModel);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e, 1000);
                        }
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }

                });
    }

    /**
     * Cancels using the four tags given to the observers above. For the cash apply this is the
     * observer tag, not the XZT-prefixed method name.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("GetBankCardList");
        RxActionManagerImpl.getInstance().cancel("SubmitCashApply");
        RxActionManagerImpl.getInstance().cancel("GetTiXianRule");
    }
}

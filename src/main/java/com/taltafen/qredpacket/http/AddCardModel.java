/*
 * Loads the list of banks a user can choose from and adds a new bank card, reporting results to a
 * BaseCallbackListener. Both calls build the same signed envelope as AccountModel: an encrypted
 * method name, an encrypted JSON param, a millisecond reqtime and an MD5 sign of method + param +
 * reqtime + Url.API_KEY. Requests run on the io scheduler and reply on the Android main thread.
 * Status "1" leads to decrypting data, any other reply goes to onFaile, and a transport error goes
 * to onError. cancel() passes the two tags given to the observers to RxActionManagerImpl.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetBankDictBean;
import com.taltafen.qredpacket.contract.AddCardContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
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
 * Holds no state; every call creates its own maps and observer.
 */
public class AddCardModel implements AddCardContract.AddCardDataSource {
    /**
     * Fetches the bank dictionary; the decrypted body is a JSON array turned into a List of
     * GetBankDictBean for the listener.
     */
    @Override
    public void GetBankDict(final BaseCallbackListener callBack, String uid, String token) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankDict", Url.RSA_KRY);
        stringObjectMap.put("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", uid);
        map.put("token", token);
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        stringObjectMap.put("param", param);
        // reqtime is computed once and reused in both the form field and the signed string.
        String reqtime = System.currentTimeMillis() + "";
        stringObjectMap.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        stringObjectMap.put("sign", sign);

        // The tag "GetBankDict" is the same string that cancel() passes to RxActionManagerImpl.
        RetrofitFactory.getInstence().API().GetBankDict(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankDict") {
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
                            List<GetBankDictBean> myData = (new ArrayList<GetBankDictBean>());
                            myData = GsonUtil.JSONArrayToList(jsonArray, GetBankDictBean.class);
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
     * Adds a card for the user. cardNo and bank are sent as bankNo and bankName inside m_BankCard,
     * while phone sits at the top level of param next to u_id and token.
     */
    @Override
    public void AddBankCard(final BaseCallbackListener callBack, String uid, String token,
                            String cardNo, String bank, String phone) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        String method = RSAUtil.httprsa("AddBankCard", Url.RSA_KRY);
        stringObjectMap.put("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", uid);
        map.put("token", token);
        map.put("phone", phone);
        // map1 is stored as a value of map, so in the JSON the card fields sit under the
        // m_BankCard key instead of beside u_id and token.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("bankNo", cardNo);
        map1.put("bankName", bank);
        map.put("m_BankCard", map1);
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        stringObjectMap.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        stringObjectMap.put("reqtime", reqtime);
        String sign = null;
        try {
            // The signing order is the same as in the other requests; param already holds the
            // encrypted card data, so the card number is covered by the sign without being listed
            // separately.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        stringObjectMap.put("sign", sign);

        RetrofitFactory.getInstence().API().AddBankCard(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("AddBankCard") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onHttpNext(@NonNull Object o) {
                        ServiceModel<String> response = (ServiceModel<String>) o;
                        if (null != response && response.getStatus().equals("1")) {
                            String data = response.getData();
                            String bodyjson = EncryptUtil.httpdecrypt(data);
                            // The decrypted body is handed over as a raw String without parsing,
                            // so the listener must interpret it, whereas GetBankDict delivers a
                            // List.
                            callBack.onSuccess(bodyjson);
                        } else {
                            callBack.onFaile(response);
                        }
                    }

                    @Override
                    public void onHttpError(@NonNull Throwable e) {
                        // Throwables that are not Exceptions get code 1000, as in the other
                        // requests.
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
     * There is one tag per request method above, and these are the strings given to their
     * observers.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetBankDict");
        RxActionManagerImpl.getInstance().cancel("AddBankCard");
    }
}

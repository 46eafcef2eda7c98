/*
 * Loads one page of card transfer records. The user id, token, page index and page size go into an
 * AES-encrypted "param", and the envelope is signed from method, param, reqtime and Url.API_KEY.
 * The request runs on an io thread and replies are delivered on the main thread. A status "1"
 * reply is decrypted, parsed as a JSON array and mapped to CardTransferRecordBean objects for
 * onSuccess. Other statuses go to onFaile, and transport failures go to onError via
 * ExceptionHandle.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.CardTransferRecordBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.TransferRecordContract;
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

public class CZRecordModel implements TransferRecordContract.TransferRecordModel {
    @Override
    public void CardTransferRecord(final BaseCallbackListener callBack, String u_id, String token, String pageCount, String pageIndex) {
        Map<String, Object> RsaMap = new HashMap<>();
        String mothed_str = RSAUtil.httprsa("CardTransferRecord", Url.RSA_KRY);
        RsaMap.put("method",mothed_str);
        Map<String, Object> map =  new HashMap<>();
        map.put("device","2");
        map.put("u_id",u_id);
        map.put("token",token);
        // Paging values stay strings and are sent unchanged; nothing here checks that they are
        // numeric or positive.
        map.put("pageIndex",pageIndex);
        map.put("pageCount",pageCount);
        String param_str = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        RsaMap.put("param",param_str);
        String reqTime = System.currentTimeMillis()+"";
        RsaMap.put("reqtime",reqTime);
        String sign = null;
        try {
            // The digest covers the exact strings put into the envelope, so "param" must not be
            // re-encrypted after this point. Each encryption call can give different text only if
            // Url.ivParameter changes.
            sign = Md5.getMD532(mothed_str+param_str+reqTime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        RsaMap.put("sign",sign);

        RetrofitFactory.getInstence()
                .API()
                .CardTransferRecord(RsaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("CardTransferRecord") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onHttpNext(@NonNull Object object) {
                        ServiceModel<String> data = (ServiceModel<String>)object;
                        if(null!=data&&data.getStatus().equals("1")){
                            String json = data.getData();
                            // The data field holds AES text; decryption comes before JSON parsing,
                            // and the array elements are mapped one by one to
                            // CardTransferRecordBean.
                            JsonArray asJsonArray = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt(json), JsonArray.class);
                            List<CardTransferRecordBean> list = new ArrayList<>();
                            list = GsonUtil.JSONArrayToList(asJsonArray,CardTransferRecordBean.class);
                            callBack.onSuccess(list);
                        }else{
                            // A null response also ends up here and is passed to onFaile as null.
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
        RxActionManagerImpl.getInstance().cancel("CardTransferRecord");
    }
}

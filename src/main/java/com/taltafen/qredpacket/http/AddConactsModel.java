/*
 * Fetches a user's group list. A plain parameter map is built, encrypted by EncryptUtil into
 * "param", and signed, then sent through RetrofitFactory's API on an io thread; results come back
 * on the Android main thread. On status "1" the reply is decrypted, parsed as a JSON array and
 * mapped to a list of LgroupAll for callBack.onSuccess; any other status goes to onFaile, and
 * transport errors go to onError. cancel() stops the request by the same tag string the observer
 * was created with.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.AddContactsContract;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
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

public class AddConactsModel implements AddContactsContract.AddContactsDataSource {
    @Override
    public void GetGroupListAll(final BaseCallbackListener callBack, String u_id, String token, String gid, String gName) {
        Map<String, Object> RsaMap = new HashMap<>();
        // The endpoint name goes through RSAUtil.httprsa with Url.RSA_KRY, and this same string is
        // reused in the signature below, so both must come from this one value.
        String mothed_str = RSAUtil.httprsa("GetGroupListAll", Url.RSA_KRY);
        RsaMap.put("method",mothed_str);
        Map<String, Object> map =  new HashMap<>();
        map.put("device","2");
        map.put("u_id",u_id);
        map.put("token",token);
        // gid and g_name are optional: when StringUtils2.isEmpty reports them empty, the keys are
        // left out of the JSON entirely instead of being sent blank.
        if(!StringUtils2.isEmpty(gid)){
            map.put("gid",gid);
        }
        if(!StringUtils2.isEmpty(gName)){
            map.put("g_name",gName);
        }
        String param_str = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        RsaMap.put("param",param_str);
        String reqTime = System.currentTimeMillis()+"";
        RsaMap.put("reqtime",reqTime);
        String sign = null;
        try {
            // The signature is the digest of method, param, reqtime and Url.API_KEY joined in that
            // order with no separators, so for "M", "P" and "T" it hashes "MPT" plus the key.
            // Changing any of those fields after this point, or changing the order, breaks the
            // match. If the algorithm is missing, "sign" is put as null.
            sign = Md5.getMD532(mothed_str+param_str+reqTime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        RsaMap.put("sign",sign);

        RetrofitFactory.getInstence()
                .API()
                .GetGroupListAll(RsaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetGroupListAll") {
                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onHttpNext(@NonNull Object object) {
                        ServiceModel<String> data = (ServiceModel<String>)object;
                        // "1" is the only success status; a null response falls to the else branch
                        // and reaches onFaile as null.
                        if(null!=data&&data.getStatus().equals("1")){
                            String json = data.getData();
                            JsonArray asJsonArray = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt(json), JsonArray.class);
                            List<LgroupAll> list = new ArrayList<>();
                            list = GsonUtil.JSONArrayToList(asJsonArray,LgroupAll.class);
                            callBack.onSuccess(list);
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
        RxActionManagerImpl.getInstance().cancel("GetGroupListAll");
    }
}

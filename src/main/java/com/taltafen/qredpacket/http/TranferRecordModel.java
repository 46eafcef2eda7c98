/*
 * Requests one page of the user's transfer records for a month and returns them through the
 * callback as a List of SearchTransferBean. The arguments are serialised to JSON and encrypted
 * into param, reqtime is stamped in milliseconds, and an MD5 sign is computed over method + param
 * + reqtime + Url.API_KEY. On the Android main thread, a status "1" reply is decrypted and mapped
 * from a JSON array, other statuses go to onFaile, and transport errors go to onError.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.contract.TransferRecordContract;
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

public class TranferRecordModel implements TransferRecordContract.TransferRecordModelInterface {
    /**
     * The paging values are passed through unchanged as strings, with no checks. The parameter
     * order is pagecount before pageindex, so a caller that swaps them requests the wrong page.
     */
    @Override
    public void SearchTransferList(BaseCallbackListener callBack, String u_id, String token, String pagecount, String pageindex, String month) {
        Map<String, Object> obj = new HashMap<String, Object>();
        //设置方法名
        String mAuthor = "SearchTransferList";
        String httprsa = RSAUtil.httprsa(mAuthor, Url.RSA_KRY);
        obj.put("method", httprsa);
        HashMap map = new HashMap();
        map.put("device", "2");
        map.put("u_id", u_id);
        map.put("token", token);
        // month is sent as given, under the key month, with no format check here.
        map.put("month", month);
        map.put("pageIndex", pageindex);
        map.put("pageCount", pagecount);
        String smallMapStr = GsonUtil.mapToJson1(map);
        String httpecrypt = EncryptUtil.httpencrypt(smallMapStr);
        obj.put("param", httpecrypt);
        // reqtime is read once so that the map and the signature hold the same value.
        String reqtime = System.currentTimeMillis() + "";
        obj.put("reqtime", reqtime);
        String sign = null;
        // The signature joins method, the encrypted param, reqtime and the API key in that order.
        // Changing any of these later would make sign stale.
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
        // Subscribed on io and observed on the main thread. The tag mAuthor is the string that
        // cancel() uses.
        RetrofitFactory.getInstence().API().SearchTransferList(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>(mAuthor) {

                    @Override
                    public void onHttpSubscribe(@NonNull Disposable d) {
                    }

                    // Only status "1" is decrypted and mapped from a JSON array into records.
                    // Other statuses, or a null model, go to onFaile.
                    @Override
                    public void onHttpNext(@NonNull Object value) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) value;
                        if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                            String decryData = EncryptUtil.httpdecrypt(serviceModel.getData());

                            JsonArray re = GsonUtil.fromJsonToObject(decryData, JsonArray.class);
                            List<SearchTransferBean> list = new ArrayList<>();
                            list = GsonUtil.JSONArrayToList(re, SearchTransferBean.class);
                            callBack.onSuccess(list);
                        } else {
                            callBack.onFaile(serviceModel);
                        }
                    }

                    // Exceptions are mapped by ExceptionHandle, and any other throwable is wrapped
                    // with code 1000.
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
     * Cancels by the "SearchTransferList" tag that was passed to the observer.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("SearchTransferList");
    }
}

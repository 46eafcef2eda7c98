/*
 * Fetches the current user's profile with the same signed, encrypted GetUserInfo request that
 * ImproveGroupModel builds, including the app version. The call runs on an IO thread, and the
 * listener receives a decrypted UserLoginBean, the failed ServiceModel or a ResponeThrowable on
 * the main thread. Each observer callback also writes a numbered marker under log tag "jiekou",
 * which shows which path a request took.
 */
package com.taltafen.qredpacket.http;

import cn.rongcloud.im.server.utils.NLog;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.MyFragmentContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Request building and reply handling match ImproveGroupModel.GetUserInfo field for field, so a
 * change to the GetUserInfo request in one usually needs the same change in the other.
 */
public class MyFragmentModel implements MyFragmentContract.Model{
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String uid,
            String token) {
        Map<String, Object> map = new HashMap<>();
        String fun = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", fun);
        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", uid);//用户id
        param.put("token", token);//用户验证
        param.put("version", KTApplication.getInstance().getVersionName());
        String paramStr = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        map.put("param", paramStr);
        String time = System.currentTimeMillis() + "";
        map.put("reqtime", time);
        String sign = null;
        try {
            // Signature input is encrypted method, encrypted param, time and API key, in that
            // order. If MD5 is unavailable, sign is sent as null.
            sign = Md5.getMD532(fun + paramStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory
                .getInstence()
                .API()
                .GetUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {

                    @Override
                    public void onHttpSubscribe(
                            @io.reactivex.annotations.NonNull Disposable d) {
                        // Marker 1 is written on subscribe, before any reply. Markers 2 and 3
                        // separate success from a non-"1" status, 4 marks a transport error and 5
                        // marks completion.
                        NLog.e("jiekou","1");
                    }

                    @Override
                    public void onHttpNext(
                            @io.reactivex.annotations.NonNull Object o) {
                        ServiceModel<String> model = (ServiceModel<String>) o;
                        if (model != null && model.getStatus()
                                .equals("1")) {
                            // Reply data is decrypted before Gson parses it into the UserLoginBean
                            // passed to onSuccess.
                            String str = EncryptUtil.httpdecrypt(model.getData());
                            Gson gson = new Gson();
                            UserLoginBean userLoginBean = gson.fromJson(str,UserLoginBean.class);
                            NLog.e("jiekou","2");
                            callBack.onSuccess(userLoginBean);
                        } else {
                            NLog.e("jiekou","3");
                            callBack.onFaile(model);
                        }
                    }

                    @Override
                    public void onHttpError(
                            @io.reactivex.annotations.NonNull Throwable e) {
                        ExceptionHandle.ResponeThrowable throwable;
                        if (e instanceof Exception) {
                            // Exceptions go through ExceptionHandle.handleException; any other
                            // Throwable is wrapped with code 1000.
                            throwable = ExceptionHandle.handleException(e);
                        } else {
                            throwable = new ExceptionHandle.ResponeThrowable(e,
                                    1000);
                        }
                        NLog.e("jiekou","4");
                        callBack.onError(throwable);
                    }

                    @Override
                    public void onHttpComplete() {
                        NLog.e("jiekou","5");
                    }
                });

    }

    @Override
    public void cancel() {
        // Uses the same "GetUserInfo" string given to HttpObserver above, and the two must stay
        // identical for this call to name that request.
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
    }
}

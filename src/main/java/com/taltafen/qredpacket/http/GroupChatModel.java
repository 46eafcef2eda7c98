/*
 * Fetches the list of groups a user belongs to and returns it to a BaseCallbackListener as a
 * GetGroupListOfUserBean. GetGroupListOfUser first serializes the device, user id and token to
 * JSON. It encrypts that JSON with EncryptUtil and signs the encrypted text together with method,
 * reqtime and API_KEY. The request then goes out on an IO thread, and the reply is handled on the
 * main thread. The observer tag "GetGroupListOfUser" is the key that cancel disposes.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.contract.GroupChatContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class GroupChatModel implements GroupChatContract.GroupListModel {

	@Override
	public void GetGroupListOfUser(final BaseCallbackListener callBack, String user_id,
			String token) {
		Map<String,Object>map=new HashMap<>();
		String method= RSAUtil.httprsa("GetGroupListOfUser", Url.RSA_KRY);
		map.put("method",method);
		Map<String,Object>map1=new HashMap<>();
		map1.put("device","2");
		map1.put("u_id",user_id);
		map1.put("token",token);
		String param1 = GsonUtil.mapToJson1(map1);
		// The encrypted text, not param1, is what goes into the map and into the sign, so both
		// must use the same value.
		String encrypt = EncryptUtil.httpencrypt(param1);
		map.put("param",encrypt);
		String reqtime = System.currentTimeMillis()+"";
		map.put("reqtime",reqtime);
		String sign = null;
		try {
			// The MD5 input is method, encrypted param, reqtime and API_KEY in that order. A
			// failed digest leaves sign null, and the request is still sent.
			sign = Md5.getMD532(method+encrypt+reqtime+Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign",sign);
		RetrofitFactory.getInstence().API()
				.GetGroupListOfUser(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("GetGroupListOfUser") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								// The cast is needed because HttpObserver implements
								// HttpRequestListener raw, so onHttpNext receives the item as
								// Object.
								ServiceModel<String> serviceModel =(ServiceModel<String>) t;
								if(serviceModel!=null && serviceModel.getStatus().equals("1")){
									String decrypt = EncryptUtil.httpdecrypt(serviceModel.getData());
									// The decrypted data must be one JSON object. A new Gson
									// parses it into a single GetGroupListOfUserBean before
									// onSuccess is called.
									GetGroupListOfUserBean groupListOfUserBean = new Gson().fromJson(decrypt,GetGroupListOfUserBean.class);
									callBack.onSuccess(groupListOfUserBean);
								}else{
									callBack.onFaile(serviceModel);
								}
							}

							@Override
							public void onHttpError(@NonNull Throwable e) {
								//处理异常
								ExceptionHandle.ResponeThrowable error = null;
								// An Exception goes through ExceptionHandle.handleException. Any
								// other Throwable is wrapped with code 1000 so onError always gets
								// a ResponeThrowable.
								if (e instanceof Exception) {
									error = ExceptionHandle.handleException(e);
								} else {
									error = new ExceptionHandle.ResponeThrowable(e, 1000);
								}
								callBack.onError(error);
							}

							@Override
							public void onHttpComplete() {
								
							}
						}
						);
	}

	@Override
	public void cancel() {
		RxActionManagerImpl.getInstance().cancel("GetGroupListOfUser");
	}
}

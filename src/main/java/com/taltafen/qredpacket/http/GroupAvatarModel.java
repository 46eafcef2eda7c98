/*
 * Sends the signed request that sets a group's avatar URL and passes the decrypted reply to a
 * BaseCallbackListener. UpdateGroupAvatar builds an outer map of method, param, reqtime and sign.
 * It hands that map to the shared Retrofit API, which runs the request on an IO thread and handles
 * the reply on the Android main thread. The HttpObserver is tagged "UpdateGroupAvatar", and cancel
 * uses that same tag to dispose a request that is still pending.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.contract.GroupAvatarContract;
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

public class GroupAvatarModel implements GroupAvatarContract.GroupAvatarModel2 {

	public void UpdateGroupAvatar(final BaseCallbackListener callBack,
			String user_id, String user_token, String gid, String headImageUrl) {
		Map<String,Object> map =new HashMap<>();
		String method= RSAUtil.httprsa("UpdateGroupAvatar", Url.RSA_KRY);
		map.put("method",method);
		Map<String,Object> params =new HashMap<>();
		params.put("device","2");
		params.put("u_id",user_id);
		params.put("token",user_token);
		params.put("u_headimgurl",headImageUrl);
		params.put("gid",gid);
		// The sign below is computed over param1 exactly as it is placed in the map, so param1
		// must not change after signing.
		String param1 = GsonUtil.mapToJson1(params);
		map.put("param",param1);
		String reqtime = System.currentTimeMillis()+"";
		map.put("reqtime",reqtime);
		String sign = null;
		try {
			// The sign is the MD5 of method, param, reqtime and API_KEY joined in that order. If
			// the digest throws, the exception is only printed and a null sign is still put in the
			// map.
			sign = Md5.getMD532(method+param1+reqtime+Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign",sign);
		RetrofitFactory.getInstence().API()
				.UpdateGroupAvatar(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("UpdateGroupAvatar") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								ServiceModel<String> serviceModel =(ServiceModel<String>) t;
								// Only status "1" counts as success, and then the data is
								// decrypted and passed on as a plain String. Any other status
								// hands the whole ServiceModel to onFaile.
								if(serviceModel!=null && serviceModel.getStatus().equals("1")){
									String decryptData = EncryptUtil.httpdecrypt(serviceModel.getData());
									callBack.onSuccess(decryptData);
								}else{
									callBack.onFaile(serviceModel);
								}
							}

							@Override
							public void onHttpError(@NonNull Throwable e) {
								//处理异常
								ExceptionHandle.ResponeThrowable error = null;
								// Exceptions are mapped by ExceptionHandle.handleException. Any
								// other Throwable, such as an Error, is wrapped with code 1000.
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
		RxActionManagerImpl.getInstance().cancel("UpdateGroupAvatar");
	}
}

/*
 * Fetches one page of upgrade order records for a group, filtered by month, and returns them as a
 * List of GetOrderUpgradeBean. GetOrderUpgrade puts user, token, paging, month and gid into a JSON
 * param. It encrypts that param and signs it with MD5 over method, param, reqtime and API_KEY. The
 * request is sent through the shared Retrofit API on an IO thread. On the main thread, a status
 * "1" reply is decrypted, read as a JSON array and converted to beans. The observer tag
 * "GetOrderUpgrade" lets cancel dispose a pending request.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetOrderUpgradeBean;
import com.taltafen.qredpacket.contract.GroupImproveRecordContract;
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

public class GroupImproveRecordModel implements GroupImproveRecordContract.GroupUpgradeRecordModel {

	@Override
	public void GetOrderUpgrade(final BaseCallbackListener callBack, String user_id,
			String user_token, String gid, String PageCount, String PageIndex, String QueryMonth) {
		Map<String,Object> map =new HashMap<>();
		String method= RSAUtil.httprsa("GetOrderUpgrade", Url.RSA_KRY);
		map.put("method",method);
		Map<String,Object> params =new HashMap<>();
		params.put("device","2");
		params.put("u_id",user_id);
		params.put("token",user_token);
		// QueryMonth, pageIndex and pageCount are sent as the strings given, with no range check
		// here. Note the server keys start in lower case, while the parameters do not.
		params.put("QueryMonth",QueryMonth);
		params.put("pageIndex",PageIndex);
		params.put("pageCount",PageCount);
		// Concatenating with "" turns a null gid into the text "null" rather than a JSON null.
		params.put("gid",gid+"");
		String param1 = GsonUtil.mapToJson1(params);
		// The encrypted text replaces the plain JSON in the map, and it is this encrypted text
		// that the sign covers.
		String aesParam = EncryptUtil.httpencrypt(param1);
		map.put("param",aesParam);
		String reqtime = System.currentTimeMillis()+"";
		map.put("reqtime",reqtime);
		String sign = null;
		try {
			// The MD5 input is method, encrypted param, reqtime and API_KEY in that order. If
			// hashing throws, sign stays null.
			sign = Md5.getMD532(method+aesParam+reqtime+Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign",sign);
		RetrofitFactory.getInstence().API()
				.GetOrderUpgrade(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("GetOrderUpgrade") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								ServiceModel<String> serviceModel =(ServiceModel<String>) t;
								if(serviceModel!=null && serviceModel.getStatus().equals("1")){
									String decrypt = EncryptUtil.httpdecrypt(serviceModel.getData());
									// The decrypted text must be a JSON array for this parse. It
									// is first read as a Gson JsonArray.
									JsonArray jsonArray = GsonUtil.fromJsonToObject(decrypt,JsonArray.class);
									List<GetOrderUpgradeBean> rganizationBeans = new ArrayList<>();
									// The list from GsonUtil.JSONArrayToList replaces the empty
									// ArrayList created just above, so that first list is never
									// used.
									rganizationBeans = GsonUtil.JSONArrayToList(jsonArray,GetOrderUpgradeBean.class);
									callBack.onSuccess(rganizationBeans);
								}else{
									callBack.onFaile(serviceModel);
								}
							}

							@Override
							public void onHttpError(@NonNull Throwable e) {
								//处理异常
								ExceptionHandle.ResponeThrowable error = null;
								// An Exception is mapped by ExceptionHandle. Any other Throwable
								// is wrapped with code 1000.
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
		// This disposes only a request still registered under "GetOrderUpgrade". HttpObserver
		// removes the tag once a result, error or completion arrives.
		RxActionManagerImpl.getInstance().cancel("GetOrderUpgrade");
	}
}

/*
 * Sends the requests behind the group red packet screen: it loads the user's info and sends three
 * kinds of red packet. Each method builds a params map and serializes it to JSON. It then encrypts
 * the JSON and signs it with MD5 over method, encrypted param, reqtime and API_KEY. The request is
 * posted on an IO thread, and the reply is handled on the main thread. The three send methods nest
 * the packet details under m_RedPacket, and they add a hashed pay_pwd only when a password is
 * given. Each observer has its own tag, so cancel can dispose whichever of the four requests is
 * still pending.
 */
package com.taltafen.qredpacket.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.GroupSendPacketContract;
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
import java.util.Map;

public class GroupSendPacketModel implements GroupSendPacketContract.GroupSendModelContract {

	/**
	 * Requests the user's profile. On status "1", the decrypted data is parsed into a
	 * UserLoginBean for onSuccess.
	 */
	@Override
	public void GetUserInfo(final BaseCallbackListener callBack, String user_id, String user_token) {

		Map<String, Object> map = new HashMap<>();
		String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
		map.put("method", method);
		Map<String, Object> params = new HashMap<>();
		params.put("device", "2");
		params.put("u_id", user_id);
		params.put("token", user_token);
		// This method takes the version from KTApplication.getVersionName(), while the three send
		// methods use this class's own getVersionName().
		params.put("version", KTApplication.getInstance().getVersionName());
		String param1 = GsonUtil.mapToJson1(params);
		// The encrypted JSON is what goes into param and into the sign, so the two must stay the
		// same value.
		String encrypt = EncryptUtil.httpencrypt(param1);
		map.put("param", encrypt);
		String reqtime = System.currentTimeMillis() + "";
		map.put("reqtime", reqtime);
		String sign = null;
		try {
			// The MD5 input is method, encrypted param, reqtime and API_KEY in that order. A
			// failed digest is only printed and leaves sign null.
			sign = Md5.getMD532(method + encrypt + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign", sign);
		RetrofitFactory.getInstence().API()
				.GetUserInfo(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								ServiceModel<String> serviceModel = (ServiceModel<String>) t;
								// Only status "1" is treated as success. Every other status passes
								// the raw ServiceModel to onFaile.
								if (serviceModel != null && serviceModel.getStatus().equals("1")) {
									String decryptData = EncryptUtil.httpdecrypt(serviceModel.getData());
									UserLoginBean loginBean = new Gson().fromJson(decryptData, UserLoginBean.class);
									callBack.onSuccess(loginBean);
								} else {
									callBack.onFaile(serviceModel);
								}
							}

							@Override
							public void onHttpError(@NonNull Throwable e) {
								//处理异常
								ExceptionHandle.ResponeThrowable error = null;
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

	/**
	 * Sends a red packet with a count and total amount. The rid argument is sent under the key
	 * gid, and zhufu is sent as r_name.
	 */
	@Override
	public void SendRedPacket_Ordinary(final BaseCallbackListener callBack, String user_id,
									   String user_token, String zhufu, String redPacketNumber,
									   String redPacketAmount, String rid, String pay_psw) {

		Map<String, Object> map = new HashMap<>();
		String method = RSAUtil.httprsa("SendRedPacket_Ordinary", Url.RSA_KRY);
		map.put("method", method);
		Map<String, Object> params = new HashMap<>();
		params.put("device", "2");
		params.put("u_id", user_id);
		params.put("token", user_token);
		// getVersionName returns the empty string if the package lookup throws, and that empty
		// value is still sent.
		params.put("version", getVersionName());

		// Packet fields go into their own map under m_RedPacket, so the JSON holds an inner
		// object. Count and amount are sent as the strings given, with no check here.
		Map<String, Object> param = new HashMap<>();
		param.put("r_name", zhufu);
		param.put("r_number", redPacketNumber);
		param.put("amount", redPacketAmount);
		param.put("gid", rid);
		params.put("m_RedPacket", param);
		// pay_pwd is added only when pay_psw is non-empty, and only as the Md5.getMD516 digest,
		// never as plain text. If hashing throws, the request goes out without pay_pwd.
		try {
			if (!StringUtils.isEmpty(pay_psw))
				params.put("pay_pwd", Md5.getMD516(pay_psw));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String param1 = GsonUtil.mapToJson1(params);
		String encrypt = EncryptUtil.httpencrypt(param1);
		map.put("param", encrypt);
		String reqtime = System.currentTimeMillis() + "";
		map.put("reqtime", reqtime);
		String sign = null;
		try {
			sign = Md5.getMD532(method + encrypt + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign", sign);
		RetrofitFactory.getInstence().API()
				.SendRedPacket_Ordinary(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Ordinary") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								ServiceModel<String> serviceModel = (ServiceModel<String>) t;
								if (serviceModel != null && serviceModel.getStatus().equals("1")) {
									String decryptData = EncryptUtil.httpdecrypt(serviceModel.getData());
									// Gson reads the decrypted data as a String value, which
									// unwraps a quoted JSON string into plain text for onSuccess.
									String s = new Gson().fromJson(decryptData, String.class);
									callBack.onSuccess(s);
								} else {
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

	/**
	 * Sends a red packet to the named recipients in list. It has no r_number field, and list goes
	 * to the server under l_name.
	 */
	@Override
	public void SendRedPacket_Exclusive(final BaseCallbackListener callBack, String user_id,
										String user_token, String zhufu, String redPacketAmount,
										String rid, String pay_psw, ArrayList<String> list) {

		Map<String, Object> map = new HashMap<>();
		// The server method name has an extra prefix, but the observer tag further down is still
		// "SendRedPacket_Exclusive". That tag is the key cancel looks up, so the two names must
		// not be matched up by accident.
		String method = RSAUtil.httprsa("XZTSendRedPacket_Exclusive", Url.RSA_KRY);
		map.put("method", method);
		Map<String, Object> params = new HashMap<>();
		params.put("device", "2");
		params.put("u_id", user_id);
		params.put("token", user_token);
		params.put("version", getVersionName());

		Map<String, Object> param = new HashMap<>();
		param.put("r_name", zhufu);
		param.put("amount", redPacketAmount);
		param.put("gid", rid);
		params.put("m_RedPacket", param);
		// The recipient list sits in params beside m_RedPacket rather than inside it, so it is
		// serialized as a top-level JSON array.
		params.put("l_name",list);
		try {
			// The password is hashed with Md5.getMD516 only when it is non-empty. An empty
			// password leaves pay_pwd out of the request.
			if (!StringUtils.isEmpty(pay_psw))
				params.put("pay_pwd", Md5.getMD516(pay_psw));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String param1 = GsonUtil.mapToJson1(params);
		String encrypt = EncryptUtil.httpencrypt(param1);
		map.put("param", encrypt);
		String reqtime = System.currentTimeMillis() + "";
		map.put("reqtime", reqtime);
		String sign = null;
		try {
			sign = Md5.getMD532(method + encrypt + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign", sign);
		RetrofitFactory.getInstence().API()
				.SendRedPacket_Exclusive(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Exclusive") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								ServiceModel<String> serviceModel = (ServiceModel<String>) t;
								if (serviceModel != null && serviceModel.getStatus().equals("1")) {
									String decryptData = EncryptUtil.httpdecrypt(serviceModel.getData());
									// The decrypted reply is unwrapped as a JSON string, as in the
									// ordinary send.
									String s = new Gson().fromJson(decryptData, String.class);
									callBack.onSuccess(s);
								} else {
									callBack.onFaile(serviceModel);
								}
							}

							@Override
							public void onHttpError(@NonNull Throwable e) {
								//处理异常
								ExceptionHandle.ResponeThrowable error = null;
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

	/**
	 * Sends a group red packet with the same fields as SendRedPacket_Ordinary, but to a different
	 * server method.
	 */
	@Override
	public void SendRedPacket_Group(final BaseCallbackListener callBack, String user_id,
									String user_token, String zhufu, String redPacketNumber,
									String redPacketAmount, String rid, String pay_psw) {

		Map<String, Object> map = new HashMap<>();
		// Here too the server method name and the observer tag "SendRedPacket_Group" differ. The
		// tag, not the method name, is what cancel uses.
		String method = RSAUtil.httprsa("XZTSendRedPacket_Group", Url.RSA_KRY);
		map.put("method", method);
		Map<String, Object> params = new HashMap<>();
		params.put("device", "2");
		params.put("u_id", user_id);
		params.put("token", user_token);
		params.put("version", getVersionName());

		Map<String, Object> param = new HashMap<>();
		param.put("r_name", zhufu);
		param.put("r_number", redPacketNumber);
		param.put("amount", redPacketAmount);
		param.put("gid", rid);
		params.put("m_RedPacket", param);
		try {
			if (!StringUtils.isEmpty(pay_psw))
				params.put("pay_pwd", Md5.getMD516(pay_psw));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String param1 = GsonUtil.mapToJson1(params);
		String encrypt = EncryptUtil.httpencrypt(param1);
		map.put("param", encrypt);
		String reqtime = System.currentTimeMillis() + "";
		map.put("reqtime", reqtime);
		String sign = null;
		try {
			// The sign covers the encrypted param, so a change to params after encryption would go
			// unsigned.
			sign = Md5.getMD532(method + encrypt + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("sign", sign);
		RetrofitFactory.getInstence().API()
				.SendRedPacket_Group(map)
				//分配请求的线程
				.subscribeOn(Schedulers.io())
				//分配返回数据的结果
				.observeOn(AndroidSchedulers.mainThread())
				//订阅，并且参数必须为订阅的泛型类型
				.subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Group") {

							@Override
							public void onHttpSubscribe(@NonNull Disposable d) {
							}

							@Override
							public void onHttpNext(@NonNull Object t) {
								ServiceModel<String> serviceModel = (ServiceModel<String>) t;
								// Success requires status "1". The decrypted body is then read by
								// Gson as a String.
								if (serviceModel != null && serviceModel.getStatus().equals("1")) {
									String decryptData = EncryptUtil.httpdecrypt(serviceModel.getData());
									String s = new Gson().fromJson(decryptData, String.class);
									callBack.onSuccess(s);
								} else {
									callBack.onFaile(serviceModel);
								}
							}

							@Override
							public void onHttpError(@NonNull Throwable e) {
								//处理异常
								ExceptionHandle.ResponeThrowable error = null;
								if (e instanceof Exception) {
									// An Exception is mapped by ExceptionHandle. Any other
									// Throwable is wrapped with code 1000 before onError.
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

	/**
	 * Disposes every request of this model that is still registered, one tag per method. Tags
	 * whose request has already finished are no longer registered, because HttpObserver removes
	 * them.
	 */
	@Override
	public void cancel() {
		RxActionManagerImpl.getInstance().cancel("SendRedPacket_Group");
		RxActionManagerImpl.getInstance().cancel("GetUserInfo");
		RxActionManagerImpl.getInstance().cancel("SendRedPacket_Ordinary");
		RxActionManagerImpl.getInstance().cancel("SendRedPacket_Exclusive");
	}

	/**
	 * Reads versionName for the app's own package from PackageManager. Any exception is printed
	 * and the empty string is returned.
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = KTApplication.getInstance().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}

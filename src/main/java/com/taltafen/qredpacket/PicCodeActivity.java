/*
 * Runs a confirmation step for adding a bank card. Card number, bank name, phone and bizId arrive
 * as intent extras; the user requests a code after passing a PicCodeDialog, then submits the typed
 * code. sendAuthCode and submitBankCard build the same kind of signed request to
 * WebApiByCloud.ashx: an RSA-wrapped method name, an encrypted JSON param, a millisecond reqtime
 * and an MD5 sign. A successful code request stores orderNo and starts a 60-second SendCodeTimer,
 * and submitBankCard later sends that orderNo. Success closes the screen with result 7878.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.utils.NLog;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.LoadingDialog;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.PicCodeDialog;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PicCodeActivity extends KTBaseActivity {

	@BindView(R.id.code_edit_text)
	EditText code_edit_text;
	@BindView(R.id.phone_tv)
	TextView phone_tv;
	@BindView(R.id.send_code_tv)
	TextView send_code_tv;
	@BindView(R.id.upload_tv)
	TextView upload_tv;
	/**
	 * Copied from intent extras in initView and reused unchanged by both requests.
	 */
	String bankNo, bankName, phone, bizId;

	/**
	 * Set only by a successful sendAuthCode response and sent as o_dh by submitBankCard. It stays
	 * null until then.
	 */
	String orderNo;
	SendCodeTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_code);

	}

	@Override
	public void initView() {
		setTitle("安全验证", R.mipmap.back_img);
		setNewActionBar();
		// The TextWatcher below switches upload_tv between its enabled and disabled looks as the
		// code field changes.
		upload_tv.setClickable(false);

		bankNo = getIntent().getStringExtra("bankNo");
		bankName = getIntent().getStringExtra("bankName");
		phone = getIntent().getStringExtra("phone");
		bizId = getIntent().getStringExtra("bizId");

		phone_tv.setText(phone);
		// The loading dialog is shown for a fixed 2 seconds on entry, independent of any request.
		final LoadingDialog dialog = new LoadingDialog.LoadingDialogBuilder(mContext).create();
		dialog.show();
		final Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2 * 1000);
		code_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Non-empty content highlights the upload button and makes it clickable. Clearing
				// the field switches back to the normal drawable and disables it; the text stays
				// white in both states.
				if (!StringUtils.isEmpty(editable.toString())) {
					if (!StringUtils.isEmpty(code_edit_text.getText().toString())) {
						upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code));
						upload_tv.setTextColor(Color.parseColor("#FFFFFF"));

						upload_tv.setClickable(true);
					} else {
						upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
						upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
						upload_tv.setClickable(false);
					}

				} else {
					upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
					upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
					upload_tv.setClickable(false);
				}
			}
		});
	}

	@OnClick({R.id.upload_tv, R.id.send_code_tv})
	public void click(View v) {
		int id = v.getId();

		final Intent intent = new Intent();
		String keyword = code_edit_text.getText().toString();
		switch (id) {
		case R.id.upload_tv:
			// The code field's text at click time is sent as keyword.
			submitBankCard(bankNo, bankName, phone, keyword);
			break;
		case R.id.send_code_tv:

			new PicCodeDialog.PicCodeDialogBuilder(mContext).create(new ResultCallback() {
				@Override
				public void onResult(int result) {
					// The dialog reports 0 to go ahead: the code is requested, and the send button
					// is disabled until the request fails or the timer finishes. Any other value
					// takes the finishActivity(7878) branch.
					if (result == 0) {
						sendAuthCode();
						send_code_tv.setClickable(false);
					} else {
						finishActivity(7878);
					}
				}
			}).show();

			break;

		}
	}

	/**
	 * Callback passed to PicCodeDialog. click treats resultCode 0 as go-ahead and every other
	 * value as a stop.
	 */
	public interface ResultCallback {
		public void onResult(int resultCode);
	}

	private void submitBankCard(String bankNo, String bankName, String phone, String keyword) {

		final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
		loadingDialog.showLoading();

		if (loadingDialog != null) {
			loadingDialog.showLoading();
		}
		// Both bank-card calls post to this same endpoint; the encrypted method field selects the
		// operation.
		RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
		String method = RSAUtil.httprsa("XZTAddBankCardComfirm", Url.RSA_KRY);
		params.addBodyParameter("method", method);

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("device", "2");
		// Session identity comes from UserCahe, and u_id and token are read at request time.
		map.put("u_id", UserCahe.getInstance().getUser().getU_id());
		map.put("token", UserCahe.getInstance().getUser().getToken());
		map.put("phone", phone);

		map.put("keyword", keyword);
		map.put("version", getVersionName());
		// Holds null when no code request has succeeded yet.
		map.put("o_dh", orderNo);

		Map<String, Object> bankcard = new HashMap<>();
		bankcard.put("bankNo", bankNo);
		bankcard.put("bankName", bankName);
		map.put("m_BankCard", bankcard);

		// The whole map, including the nested m_BankCard object, is serialized to JSON and then
		// encrypted into param.
		String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));

		params.addBodyParameter("param", param);

		final String reqtime = System.currentTimeMillis() + "";
		params.addBodyParameter("reqtime", reqtime);
		String sign = null;
		try {

			// The digest covers method, param and reqtime concatenated in that order, with
			// Url.API_KEY appended. Changing any of those values after this line would no longer
			// match the sign. If MD5 is unavailable, sign stays null.
			sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		}
		params.addBodyParameter("sign", sign);

		org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				handleResponse(result);
			}

			private void handleResponse(String responses) {
				loadingDialog.dismissLoading();
				ServiceModel sm = GsonUtil.fromJsonToObject(responses, ServiceModel.class);

				// Status "1" means the card was added: result 7878 is set and the screen closes.
				// Status "99" sends the user to log in again. Other statuses show a network
				// message when offline, otherwise the server's msg if it is non-empty.
				if (sm != null && sm.getStatus().equals("1")) {
					showToast("添加成功");

					setResult(7878);
					finish();
				} else {
					if (sm != null && sm.getStatus().equals("99")) {
						showToast("登录信息过期，请重新登录");
						GoLogin();
					} else {
						if (!NetUtils.isNet(mContext)) {
							Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
						} else {
							if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {

								Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();

							}
						}
					}
					// Every non-success outcome re-enables the send button so the user can request
					// a new code.
					send_code_tv.setClickable(true);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadingDialog.dismissLoading();
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				send_code_tv.setClickable(true);
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				loadingDialog.dismissLoading();
				// The toast uses the xUtils application context rather than the activity.
				Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
				send_code_tv.setClickable(true);
			}

			@Override
			public void onFinished() {
			}
		});

	}

	@Override
	public void initData() {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected BasePresenter bindPresenter() {
		return null;
	}

	private void sendAuthCode() {
		final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
		loadingDialog.showLoading();

		if (loadingDialog != null) {
			loadingDialog.showLoading();
		}
		RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
		// Same envelope as submitBankCard, but this call names the real-auth method and sends
		// BizId instead of keyword, version and o_dh.
		String method = RSAUtil.httprsa("XZTAddBankCardRealAuth", Url.RSA_KRY);
		params.addBodyParameter("method", method);

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("device", "2");
		map.put("u_id", UserCahe.getInstance().getUser().getU_id());
		map.put("token", UserCahe.getInstance().getUser().getToken());
		map.put("phone", phone);

		map.put("BizId", bizId);

		Map<String, Object> bankcard = new HashMap<>();
		bankcard.put("bankNo", bankNo);
		bankcard.put("bankName", bankName);
		map.put("m_BankCard", bankcard);

		String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));

		params.addBodyParameter("param", param);

		final String reqtime = System.currentTimeMillis() + "";
		params.addBodyParameter("reqtime", reqtime);
		String sign = null;
		try {

			sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		}
		params.addBodyParameter("sign", sign);

		org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				handleResponse(result);
			}

			private void handleResponse(String responses) {
				loadingDialog.dismissLoading();
				ServiceModel sm = GsonUtil.fromJsonToObject(responses, ServiceModel.class);

				if (sm != null && sm.getStatus().equals("1")) {
					Toast.makeText(mContext, "验证码发送成功", android.widget.Toast.LENGTH_SHORT).show();

					// A 60 000 ms countdown ticking every 1 000 ms, so the send button shows a
					// per-second count until onFinish re-enables it.
					countDownTimer = new SendCodeTimer(60 * 1000, 1000);
					countDownTimer.start();
					String d = EncryptUtil.httpdecrypt((String) sm.getData());

					NLog.e("CLY", d.substring(1, d.length() - 1) + "aaaaaaaaaaaaaaaaaa");
					// Drops the first and last characters of the decrypted data, so "abcde"
					// becomes "bcd". Decrypted text shorter than two characters makes substring
					// throw.
					orderNo = d.substring(1, d.length() - 1);

				} else {
					if (sm != null && sm.getStatus().equals("99")) {
						showToast("登录信息过期，请重新登录");
						GoLogin();
					} else {
						if (!NetUtils.isNet(mContext)) {
							Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
						} else {
							if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {

								Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();

							}
						}
					}
					send_code_tv.setClickable(true);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadingDialog.dismissLoading();
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				send_code_tv.setClickable(true);
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				loadingDialog.dismissLoading();
				Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
				send_code_tv.setClickable(true);
			}

			@Override
			public void onFinished() {
			}
		});

	}

	@Override
	public String getVersionName() {
		// Returns the installed versionName, or an empty string when the package lookup throws.
		// submitBankCard sends it as version.
		String version = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels a running countdown so onTick and onFinish are not called after destruction. The
		// field is null when no code request has succeeded.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

	}

	/**
	 * Drives the send button through the cooldown started by a successful sendAuthCode.
	 */
	class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the retry label, blue text and clickable state once the 60 seconds run out.
			// The null check guards against a null view reference.
			if (send_code_tv != null) {
				send_code_tv.setText("重新获取验证");
				send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code));
				send_code_tv.setTextColor(Color.parseColor("#29abff"));
				send_code_tv.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (send_code_tv != null) {
				send_code_tv.setClickable(false);
				send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code_normal));
				// Integer seconds: a millisUntilFinished of 59 999 shows 59秒 and 1 500 shows 1秒.
				// Clickability is forced off on every tick.
				send_code_tv.setText((millisUntilFinished / 1000) + "秒");
				send_code_tv.setTextColor(Color.parseColor("#DCDCDC"));
			}
		}
	}
}

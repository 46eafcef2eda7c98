/*
 * Builds a non-cancelable payment dialog that shows the balance, the amount and an optional title,
 * and lets the user pay in one of three modes held in payMode: 0 for six-digit password entry, 1
 * for a fingerprint button, 2 for a face button. The starting mode is face when the user's is_face
 * is "1" and a non-empty faceid is stored in preferences, else fingerprint when is_finger is "1",
 * else password. A completed password is reported only in mode 0, through PayPasswordCallback with
 * type 3. The biometric buttons dismiss the dialog and then call PayModeListener. The recharge
 * link runs a chain of two signed requests, default bank card then recharge items, ending in
 * CZWayActivity started for a result.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.CZWayActivity;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.Lamount;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.SetPayPwdActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayDialog extends Dialog {

	public PayDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The views are stored as fields shared by the click listeners; payMode is the one piece of
	 * state those listeners read and change after create returns.
	 */
	public static class PayPasswordBuilder {
		private Context context;
		PayPasswordCallback callback;
		ImageView closeImage;
		TextView firstDigitText;
		TextView secondDigitText;
		TextView thirdDigitText;
		TextView fourthDigitText;
		TextView fifthDigitText;
		TextView sixthDigitText;
		TextView moneyTipText;
		TextView forgetPwdText;
		TextView changeWayText;
		TextView rechargeText;
		PayPwdEditText passwordEdit;
		LinearLayout payLayout;
		TextView titleText;

		TextView balanceText;
		String amount;
		private String pendingValue = "";
		/**
		 * 0 means password entry is visible, 1 means fingerprint and 2 means face; only mode 0
		 * lets a finished password through to the callback.
		 */
		int payMode = 0;
		TextView goPayText;

		public PayPasswordBuilder(Context context) {
			this.context = context;
		}

		/**
		 * hidePayLayout equal to 1 hides pay_layout and any other value leaves it shown; amount is
		 * displayed verbatim and balance is wrapped in fixed text, so a balance of "12.50" shows
		 * inside that text unchanged.
		 */
		public PayDialog create(PayPasswordCallback callback, String amount,
				String balance,String title, final int hidePayLayout, final User user,
				final PayModeListener listener) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PayDialog dialog = new PayDialog(context,
					R.style.DialogStyle_Pay);
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.pay_dialog, null);
			this.amount = amount;
			this.callback = callback;
			closeImage = (ImageView) layout.findViewById(R.id.iv_close_key);
			firstDigitText = (TextView) layout.findViewById(R.id.tv_first_num);
			secondDigitText = (TextView) layout
					.findViewById(R.id.tv_second_num);
			thirdDigitText = (TextView) layout.findViewById(R.id.tv_third_num);
			fourthDigitText = (TextView) layout
					.findViewById(R.id.tv_fourth_num);
			fifthDigitText = (TextView) layout.findViewById(R.id.tv_fifth_num);
			sixthDigitText = (TextView) layout.findViewById(R.id.tv_sixth_num);
			balanceText = (TextView) layout.findViewById(R.id.banance_tv);
			balanceText.setText("余额（" + balance + ")元");
			moneyTipText = (TextView) layout.findViewById(R.id.tv_tip_money);
			moneyTipText.setText(this.amount);

			titleText = (TextView) layout.findViewById(R.id.title_tv);
			// An empty title keeps whatever text the layout already has.
			if(!StringUtils2.isEmpty(title))
				titleText.setText(title);

			forgetPwdText = (TextView) layout.findViewById(R.id.tv_forget_psw);
			forgetPwdText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SetPayPwdActivity.class);
					context.startActivity(intent);
				}
			});
			rechargeText = (TextView) layout.findViewById(R.id.cz_tv);
			rechargeText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context is cast to Activity because the recharge chain ends in
					// startActivityForResult, so a recharge tap requires the builder to have been
					// given an Activity.
					queryDefaultBankCard((Activity) context,user);
				}
			});

			payLayout = (LinearLayout) layout.findViewById(R.id.pay_layout);
			if (hidePayLayout == 1)
				payLayout.setVisibility(View.GONE);

			changeWayText = (TextView) layout.findViewById(R.id.change_way_tv);

			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			passwordEdit = (PayPwdEditText) layout.findViewById(R.id.dialog_ppet);
			passwordEdit.initStyle(R.drawable.pay_pwd_bg_new, 6,
					0.33F, R.color.ksw_md_solid_checked_disable,
					R.color.text_black_color, 30);

			passwordEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

				@Override
				public void onTextFinish(String result) {
					// In modes 1 and 2 the edit is hidden, and this check also drops any finished
					// input unless password mode is active.
					if(payMode == 0){
						InputMethodManager imm = (InputMethodManager) PayPasswordBuilder.this.context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden before reporting, and the text is cleared after,
						// so a rejected password can be retyped from an empty field.
						imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
						callback.onPayResult(3, result);
						passwordEdit.clearText();
					}
				}
			});
			
			goPayText = (TextView) layout.findViewById(R.id.go_pay);

			// An absent faceid key reads as the default empty string, which counts as not enrolled
			// and rules out face mode.
			final String faceid = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("faceid", "");

			if (user.getIs_face().equals("1") && !StringUtils.isEmpty(faceid)) {// 刷脸支付
				goPayText.setVisibility(View.VISIBLE);
				passwordEdit.setVisibility(View.GONE);
				changeWayText.setVisibility(View.VISIBLE);
				payMode = 2;
				goPayText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the listener runs, so the listener is not
						// handed a dialog to close.
						dialog.dismiss();
						listener.onFacePay();
					}
				});
				changeWayText.setVisibility(View.VISIBLE);
				changeWayText.setText("切换到密码支付");
			} else {
				if (user.getIs_finger().equals("1")) {
					goPayText.setVisibility(View.VISIBLE);
					passwordEdit.setVisibility(View.GONE);
					changeWayText.setVisibility(View.VISIBLE);
					payMode = 1;
					goPayText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							listener.onFingerprintPay();
						}
					});
					changeWayText.setVisibility(View.VISIBLE);
					changeWayText.setText("切换到密码支付");

				} else {

					goPayText.setVisibility(View.GONE);
					passwordEdit.setVisibility(View.VISIBLE);
					changeWayText.setVisibility(View.GONE);
					payMode = 0;
					changeWayText.setVisibility(View.GONE);
				}
			}
			// Toggles between password and the biometric mode. From 1 or 2 it always drops to 0
			// and clears the edit. From 0 it rechecks face first, then fingerprint, with the same
			// priority as the first setup. For example, with is_face "1" and a stored faceid, the
			// dialog starts in 2, one tap gives 0, and a second tap gives 2 again. When neither
			// check passes in mode 0, the tap changes nothing, and the link starts hidden in that
			// case.
			changeWayText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (payMode == 1) {
						changeWayText.setText("切换到指纹支付");
						goPayText.setVisibility(View.GONE);
						passwordEdit.setVisibility(View.VISIBLE);
						changeWayText.setVisibility(View.VISIBLE);
						payMode = 0;
						passwordEdit.clearText();
					} else if (payMode == 2) {
						changeWayText.setText("切换到刷脸支付");
						goPayText.setVisibility(View.GONE);
						passwordEdit.setVisibility(View.VISIBLE);
						changeWayText.setVisibility(View.VISIBLE);
						payMode = 0;
						passwordEdit.clearText();

					} else {
						if (user.getIs_face().equals("1") && !StringUtils.isEmpty(faceid)) {
							changeWayText.setText("切换到密码支付");
							goPayText.setVisibility(View.VISIBLE);
							passwordEdit.setVisibility(View.GONE);
							changeWayText.setVisibility(View.VISIBLE);
							payMode = 2;
							// The go-pay listener is rebound on each switch back, because the same
							// button serves face and fingerprint.
							goPayText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									listener.onFacePay();
								}
							});
						} else if (user.getIs_finger().equals("1")) {
							changeWayText.setText("切换到密码支付");
							goPayText.setVisibility(View.VISIBLE);
							passwordEdit.setVisibility(View.GONE);
							changeWayText.setVisibility(View.VISIBLE);
							payMode = 1;
							goPayText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									listener.onFingerprintPay();
								}
							});
						}

					}

				}
			});

			// The layout is attached with wrap-content size, so the dialog theme and the layout
			// decide the final window size.
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

	}

	/**
	 * Fetches the default bank card. A non-null card moves on to the recharge options; a null one
	 * asks the user to bind a card. The loading dialog is dismissed on success, error and cancel
	 * alike.
	 */
	private static void queryDefaultBankCard(final Activity context, final User user) {
		final LoadingDialog2 loading = new LoadingDialog2(context);
		loading.show();
		if (loading != null)
			loading.show();
		RequestParams entityUrl = new RequestParams(Url.host + "WebApiByCloud.ashx");
		String method = RSAUtil.httprsa("GetBankCardDefault", Url.RSA_KRY);
		entityUrl.addBodyParameter("method", method);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("device", "2");
		m.put("u_id", UserCahe.getInstance().getUser().getU_id());
		m.put("token", UserCahe.getInstance().getUser().getToken());
		// Unlike the open-packet request, this payload also carries the app version name.
		m.put("version", KTApplication.getInstance().getVersionName());
		String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(m));
		entityUrl.addBodyParameter("param", param);
		String reqtime = System.currentTimeMillis() + "";
		entityUrl.addBodyParameter("reqtime", reqtime);
		String sign = null;
		try {
			// The sign covers method, param, reqtime and API key in this order, exactly as in the
			// other requests here.
			sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		entityUrl.addBodyParameter("sign", sign);

		x.http().post(entityUrl, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				handleResponse(arg0);
			}

			private void handleResponse(final String result) {
				loading.dismiss();
				ServiceModel model = null;
				model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
				if (model != null && model.getStatus().equals("1")) {
					String data = EncryptUtil.httpdecrypt((String)model.getData());
					Gson gson = new Gson();
					GetBankCardListBean bean = gson.fromJson(data, GetBankCardListBean.class);
					if(bean != null)
						openRechargeWay(context,bean,user);
					else Toast.makeText(context, "请先绑定银行卡", Toast.LENGTH_SHORT).show();
				} else {
					// When the device has no network, a fixed network toast is shown; otherwise
					// the server's msg is shown only when it is non-empty.
					if (!NetUtils.isNet(context)) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
							Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				loading.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				loading.dismiss();
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

		});
	}

	/**
	 * Fetches the recharge items for the default card. The decrypted data is parsed as a JSON
	 * array of Lamount and launched into CZWayActivity with extras "data", "default" (the bank
	 * card) and "name" (the user's real name).
	 */
	private static void openRechargeWay(final Activity context, final GetBankCardListBean bankCard, final User user){
		final LoadingDialog2 loading = new LoadingDialog2(context);
		loading.show();
		if (loading != null)
			loading.show();
		RequestParams entityUrl = new RequestParams(Url.host + "WebApiByCloud.ashx");
		String method = RSAUtil.httprsa("GetRechargeItem", Url.RSA_KRY);
		entityUrl.addBodyParameter("method", method);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("device", "2");
		m.put("u_id", UserCahe.getInstance().getUser().getU_id());
		m.put("token", UserCahe.getInstance().getUser().getToken());
		m.put("version", KTApplication.getInstance().getVersionName());
		String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(m));
		entityUrl.addBodyParameter("param", param);
		String reqtime = System.currentTimeMillis() + "";
		entityUrl.addBodyParameter("reqtime", reqtime);
		String sign = null;
		try {
			sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		entityUrl.addBodyParameter("sign", sign);

		x.http().post(entityUrl, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				handleResponse(arg0);
			}

			private void handleResponse(final String result) {
				// The loading dialog is dismissed before parsing, so it closes even when the
				// status check fails.
				loading.dismiss();
				ServiceModel model = null;
				model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
				if (model != null && model.getStatus().equals("1")) {
					String data = EncryptUtil.httpdecrypt((String)model.getData());
					JsonArray obj = GsonUtil.fromJsonToObject(data, JsonArray.class);
					ArrayList list = (ArrayList) GsonUtil.JSONArrayToList(obj, Lamount.class);
					Intent to = new Intent(context,CZWayActivity.class);
					to.putExtra("data", list);
					to.putExtra("default", bankCard);
					to.putExtra("name", user.getRealName());
					// The result returns to the Activity passed in, which must match request code
					// 7879 in its own result handling.
					context.startActivityForResult(to, 7879);
				} else {
					if (!NetUtils.isNet(context)) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
							Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				loading.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				loading.dismiss();
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

		});
	}

	/**
	 * Called only from the go-pay button, after the dialog has been dismissed: onFacePay in mode 2
	 * and onFingerprintPay in mode 1.
	 */
	public interface PayModeListener {
		void onFacePay();

		void onFingerprintPay();
	}

	/**
	 * This dialog calls it only with type 3 and the password as typed, once the password edit
	 * reports it is finished.
	 */
	public interface PayPasswordCallback {
		void onPayResult(int type, String result);
	}
}

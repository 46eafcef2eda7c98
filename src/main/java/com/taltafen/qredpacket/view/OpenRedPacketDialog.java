/*
 * Builds a non-cancelable dialog that shows a red packet's sender avatar, sender name and packet
 * name from a RobbingRedPacketsBean, and lets the user close it, open the packet's detail screen,
 * or open the packet. Tapping the open image disables further taps, starts a frame animation and
 * posts a signed, encrypted request that names the packet id. Only a response with status "1" is
 * decrypted into a fresh bean and handed to the listener. On any other response, an error or a
 * cancel, the open image is clickable again. The request callback stops the animation and
 * dismisses the dialog on success, failure, error and cancel alike. The builder keeps the views it
 * looks up as fields, so the callbacks act on the views of the latest create call.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.message.provider.SingleRedPacketMessageProvider;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.RedPacketInfoActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OpenRedPacketDialog extends Dialog {
	public OpenRedPacketDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the context and the views found by create; requestOpen reads openImage from these
	 * fields, so create must run before any request.
	 */
	public static class OpenRedPacketBuilder {
		private Context context;
		SelectableRoundedImageView photoImage;
		TextView nameText;
		TextView infoText;
		TextView packetNameText;
		ImageView closeImage;
		ImageView openImage;
		AnimationDrawable openAnimation;
		
		public OpenRedPacketBuilder(Context context){
			this.context = context;
		}
		
		/**
		 * The bean supplies the avatar URL, sender name and packet name, and is passed unchanged
		 * as the "bean" extra to RedPacketInfoActivity; redPacketId and listener are used only
		 * once the open image is tapped.
		 */
		public OpenRedPacketDialog create(final RobbingRedPacketsBean bean,final String redPacketId, final SingleRedPacketMessageProvider.ClickRedPacketListener listener){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final OpenRedPacketDialog dialog = new OpenRedPacketDialog(context, R.style.by_dialog);
			// With cancel disabled, the back key does not close the dialog; only the close image,
			// the info link or the end of the open request does.
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.reward_dialog_open, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			closeImage = (ImageView) layout.findViewById(R.id.close_img);
			photoImage = (SelectableRoundedImageView) layout.findViewById(R.id.photo_img);
			nameText = (TextView) layout.findViewById(R.id.name_tv);
			infoText = (TextView) layout.findViewById(R.id.select_info_tv);
			infoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, RedPacketInfoActivity.class);
					intent.putExtra("bean", bean);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
			
			ShowImageUtils.showImageViewNormal(context, photoImage, bean.getU_headimgurl());
			nameText.setText(bean.getU_name());
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			openImage = (ImageView) layout.findViewById(R.id.iv_open);
			packetNameText = (TextView) layout.findViewById(R.id.packetname_tv);
			// The animation is set as the open image's drawable here but only starts on tap, and
			// it is started only if it is not already running.
			openAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.open_red_animation_drawable);
			openImage.setImageDrawable(openAnimation);
			openImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the image first keeps repeated taps from sending duplicate open
					// requests while one is in flight.
					openImage.setClickable(false);
					if ((openAnimation != null) && !openAnimation.isRunning()) {
						openAnimation.start();
					}
					requestOpen(dialog,openAnimation,redPacketId,listener);
				}
			});
			
			packetNameText.setText(bean.getR_name());
			
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * Sends the open request as four body fields: the RSA-encrypted method name, the encrypted
		 * JSON of device, user id, token and r_id, the request time, and an MD5 sign over method +
		 * param + reqtime + API key joined in that exact order, so the server can recompute the
		 * same digest.
		 */
		private void requestOpen(final OpenRedPacketDialog dialog,final AnimationDrawable animation,String redPacketId,final SingleRedPacketMessageProvider.ClickRedPacketListener listener){
			RequestParams entityUrl = new RequestParams(Url.host + "WebApiByCloud.ashx");
			String method = RSAUtil.httprsa("XZTRobbingRedPackets",Url.RSA_KRY);
			entityUrl.addBodyParameter("method", method);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("device", "2");
			m.put("u_id", UserCahe.getInstance().getUser().getU_id());
			m.put("token", UserCahe.getInstance().getUser().getToken());
			m.put("r_id", redPacketId);
			String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(m));
			entityUrl.addBodyParameter("param", param);
			// Request time in milliseconds as a decimal string; a clock value of 1234 becomes
			// "1234", and this same string feeds both the reqtime field and the sign.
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
					ServiceModel model = null;
					model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
					// Success is only a non-null model whose status equals "1"; the data field is
					// then treated as an encrypted string and decrypted before Gson parses it.
					if (model != null && model.getStatus().equals("1")) {
						String data = EncryptUtil.httpdecrypt((String)model.getData());
						Gson gson = new Gson();
						RobbingRedPacketsBean bean = gson.fromJson(data, RobbingRedPacketsBean.class);
						if (animation != null)
							animation.stop();
						// The listener gets the bean decoded from the server reply, not the bean
						// passed to create.
						listener.doresult(bean);
						dialog.dismiss();
					} else {
						openImage.setClickable(true);
						// With no network a fixed network toast is shown; otherwise the server's
						// msg is shown only when it is non-null and non-empty, so a blank msg
						// gives no toast at all.
						if (!NetUtils.isNet(context)) {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
							
						} else {
							if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
								Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
						if (animation != null)
							animation.stop();
						dialog.dismiss();
					}
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					openImage.setClickable(true);
					if (animation != null)
						animation.stop();
					dialog.dismiss();
				}

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					openImage.setClickable(true);
					// The toast uses the xUtils application context rather than the builder's
					// context.
					Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
					if (animation != null)
						animation.stop();
					dialog.dismiss();
				}

				@Override
				public void onFinished() {
				}

			});
		}
		
	}

}

package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * One POST to WebApiByCloud.ashx built the way the activities build theirs: the RSA method name, the
 * encrypted JSON param (with device and the logged-in user's u_id and token added), reqtime and the
 * MD5 sign. The listener gets the reply on the main thread: status, msg and the decrypted data
 * ("" when there is none); status is null when the request itself failed.
 */
public final class WebCall {

    public interface Listener {
        void onReply(String status, String msg, String data);
    }

    private WebCall() {
    }

    public static void post(String name, Map<String, Object> param, final Listener listener) {
        param.put("device", "2");
        User user = UserCahe.getInstance().getUser();
        if (user != null) {
            param.put("u_id", user.getU_id());
            param.put("token", user.getToken());
        }
        String method = RSAUtil.httprsa(name, Url.RSA_KRY);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        String reqtime = String.valueOf(System.currentTimeMillis());
        String sign = null;
        try {
            sign = Md5.getMD532(method + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        params.addBodyParameter("method", method);
        params.addBodyParameter("param", data);
        params.addBodyParameter("reqtime", reqtime);
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model == null) {
                    listener.onReply(null, "网络异常", null);
                    return;
                }
                Object encrypted = model.getData();
                String text = encrypted instanceof String && !((String) encrypted).isEmpty()
                        ? EncryptUtil.httpdecrypt((String) encrypted) : null;
                listener.onReply(model.getStatus(), model.getMsg(), text == null ? "" : text);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onReply(null, "网络异常", null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

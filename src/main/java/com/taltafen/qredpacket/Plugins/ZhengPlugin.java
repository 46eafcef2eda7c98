/*
 * Supplies an icon and title for the RongIM chat extension panel and, on click, posts a
 * SendSingleShakeMsg or SendGroupShakeMsg request to the cloud API for the current conversation.
 * Private chats may always use it; any other type requires ConversationActivity's static mIsCreate
 * or mIsManage flag. Both requests are built the same way, from an RSA-encrypted method name,
 * encrypted JSON with the cached user's id and token, a request time and an MD5 signature, and
 * they differ only in method name and the key that carries the target. No RongIM message is sent
 * here; the client only shows a loader and reports failures.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhengPlugin implements IPluginModule {

    /**
     * Overwritten from the extension on each click before either request is made.
     */
    Conversation.ConversationType conversationType;
    String targetId;

    public ZhengPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        final Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.zheng_img);
        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        final String title = context.getString(R.string.zheng);
        return title;
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {


        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        // Private chats need no role check; every other type goes through the owner-or-manager
        // check and sends the target id as gid.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            SendSingleShakeMsg(currentFragment.getActivity(), targetId);
        } else {
            if (ConversationActivity.mIsCreate || ConversationActivity.mIsManage) {
                SendGroupShakeMsg(currentFragment.getActivity(), targetId);
            } else {
                ToastUtil.showShort(currentFragment.getActivity(), "您不是群主,无法使用震");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 发送单人震动消息
     */

    private void SendSingleShakeMsg(final FragmentActivity context, String username) {
        // The loader is shown before the request and closed in onSuccess, onError and onCancelled,
        // so every outcome hides it.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(context);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params2 = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is RSA-encrypted with the shared key, and the signature computed below
        // covers this encrypted form, not the plain name.
        String m = RSAUtil.httprsa("SendSingleShakeMsg", Url.RSA_KRY);
        params2.addBodyParameter("method", m);

        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        // The private chat's target id is sent under the "username" key.
        param.put("username", username);
        String json = GsonUtil.mapToJson1(param);
        String data = EncryptUtil.httpencrypt(json);
        params2.addBodyParameter("param", data);

        // The signature is the MD5 of method, param, request time and API key joined in that
        // order; on NoSuchAlgorithmException the trace is printed and a null sign is added.
        String reqTime = System.currentTimeMillis() + "";
        params2.addBodyParameter("reqtime", reqTime);
        String s = null;
        try {
            s = Md5.getMD532(m + data + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params2.addBodyParameter("sign", s);

        x.http().post(params2,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialog.dismissLoading();
                        ServiceModel assets = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        // Status "1" means accepted; the data field is cast to String and
                        // decrypted, and no toast is shown on success.
                        if (assets != null && assets.getStatus().equals("1")) {
                            EncryptUtil.httpdecrypt((String) assets.getData());
                        } else {
                            // On rejection, offline shows a network toast, while online shows the
                            // server message only when it is non-empty.
                            if (!NetUtils.isNet(context)) {
                                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                            } else {
                                if (assets != null && assets.getMsg() != null && !assets.getMsg().equals("")) {
                                    Toast.makeText(context, assets.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingDialog.dismissLoading();
                        // Every transport error is reported as a network problem, whatever its
                        // cause or the current connectivity.
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // Cancellation also closes the loader and shows its toast through the
                        // application context.
                        loadingDialog.dismissLoading();
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );

    }

    /**
     * 发送群组震动消息
     */

    private void SendGroupShakeMsg(final FragmentActivity context, String gid) {
        // Mirrors the single request with the method SendGroupShakeMsg; only the owner-or-manager
        // path in onClick reaches it.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(context);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params2 = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String m = RSAUtil.httprsa("SendGroupShakeMsg", Url.RSA_KRY);
        params2.addBodyParameter("method", m);

        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        // The conversation's target id is sent under the "gid" key.
        param.put("gid", gid);
        String json = GsonUtil.mapToJson1(param);
        String data = EncryptUtil.httpencrypt(json);
        params2.addBodyParameter("param", data);

        // Signed from the same inputs in the same order as the single request, so the two must
        // change together.
        String reqTime = System.currentTimeMillis() + "";
        params2.addBodyParameter("reqtime", reqTime);
        String s = null;
        try {
            s = Md5.getMD532(m + data + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params2.addBodyParameter("sign", s);

        x.http().post(params2,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialog.dismissLoading();
                        ServiceModel assets = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        // Success and rejection are handled as in the single request: decrypt the
                        // data on status "1", otherwise show a network or server-message toast.
                        if (assets != null && assets.getStatus().equals("1")) {
                            EncryptUtil.httpdecrypt((String) assets.getData());
                        } else {
                            if (!NetUtils.isNet(context)) {
                                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                            } else {
                                if (assets != null && assets.getMsg() != null && !assets.getMsg().equals("")) {
                                    Toast.makeText(context, assets.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingDialog.dismissLoading();
                        // Any transport error is shown as a network problem.
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // The loader is closed here as well, so a cancelled request does not leave
                        // it on screen.
                        loadingDialog.dismissLoading();
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );

    }


}

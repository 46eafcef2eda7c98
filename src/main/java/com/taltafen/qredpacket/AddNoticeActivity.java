/*
 * Lets the user write a group notice and, after a confirmation dialog, posts it to the server and
 * announces it in the group chat. initView reads the target group id from the launching intent and
 * wires two send buttons that behave the same, plus a live character counter. sendNotice builds a
 * signed request from an RSA-wrapped method name, an encrypted JSON parameter map, a millisecond
 * timestamp and an MD5 signature, then posts it asynchronously. When the server replies with
 * status "1", an @all text message goes to the group conversation, and the activity returns result
 * code 1423 and closes.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.TextMessage;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AddNoticeActivity extends KTBaseActivity {
    /**
     * Group id from the "groupId" intent extra, set in initView; it is sent as the "gid" parameter
     * and is also the target of the announcement message. It stays null if the extra is absent.
     */
    String groupId;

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

    @BindView(R.id.back_layout)
    LinearLayout back_layout;

    @BindView(R.id.right_tv)
    TextView right_tv;

    @BindView(R.id.content_tv)
    EditText content_tv;

    @BindView(R.id.number_tv)
    TextView number_tv;

    @BindView(R.id.send_tv)
    TextView send_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly; getLayoutId returns 0.
        setContentView(R.layout.activity_add_notice);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        setHeadVisibility(View. GONE);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupId = getIntent().getStringExtra("groupId");
        // Empty text only shows a toast. Otherwise the confirm dialog opens, and only its
        // executeEvent callback sends anything. The text is captured at click time, so edits made
        // while the dialog is open are not sent.
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = content_tv.getText().toString();
                if (StringUtils2.isEmpty(content)) {
                    showToast("请输入公告内容");
                } else {
                    DialogWithYesOrNoUtils.getInstance().showDialog(AddNoticeActivity.this, getString(R.string.group_notice_post_confirm), new DialogWithYesOrNoUtils.DialogCallBack() {
                        @Override
                        public void executeEvent() {
                            sendNotice(content);
                        }

                        @Override
                        public void executeEditEvent(String s) {
                        }

                        @Override
                        public void updatePassword(String s, String s1) {
                        }
                    });
                }
            }
        });
        // Same handler as right_tv, so either button starts the same confirm-and-send flow.
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = content_tv.getText().toString();
                if (StringUtils2.isEmpty(content)) {
                    showToast("请输入公告内容");
                } else {
                    DialogWithYesOrNoUtils.getInstance().showDialog(AddNoticeActivity.this, getString(R.string.group_notice_post_confirm), new DialogWithYesOrNoUtils.DialogCallBack() {
                        @Override
                        public void executeEvent() {
                            sendNotice(content);
                        }

                        @Override
                        public void executeEditEvent(String s) {
                        }

                        @Override
                        public void updatePassword(String s, String s1) {
                        }
                    });
                }
            }
        });
        content_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length, or zero once the field is cleared.
                if (!StringUtils2.isEmpty(content_tv.getText().toString())) {
                    // The count is String.length(), in UTF-16 units, so typing "abc" shows
                    // "3/600". The counter only displays the count and does not limit input.
                    number_tv.setText(content_tv.getText().toString().length() + "/600");
                } else {
                    number_tv.setText("0/600");
                }
            }
        });
    }

    private void sendNotice(String content) {
        // Final so that the network callbacks below can dismiss this same dialog instance.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams httt = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = "GroupNoticeAdd";
        // The method name goes out RSA-encrypted with Url.RSA_KRY, and that ciphertext, not the
        // plain name, is also the first part of the signature.
        String httprsa = RSAUtil.httprsa(method, Url.RSA_KRY);
        httt.addBodyParameter("method", httprsa);

        // Request fields: device is fixed at "2", and u_id and token come from the cached user, so
        // a user must be cached before sending.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("gid",groupId);
        map.put("content",content);

        // The map is serialized to JSON and then encrypted as a whole into the single "param"
        // field.
        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));

        httt.addBodyParameter("param", httpencrypt);
        // Current time in milliseconds as a decimal string; it is sent and also signed, so the
        // same value must be used in both places.
        String reqtime = System.currentTimeMillis() + "";
        httt.addBodyParameter("reqtime", reqtime);

        String sign = null;
        try {
            // Signature is the MD5 of methodCipher + paramCipher + reqtime + API_KEY concatenated
            // in that order. Changing any of these values or the order changes the digest. If MD5
            // is unavailable, sign stays null and is still added.
            sign = Md5.getMD532(httprsa + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        httt.addBodyParameter("sign", sign);

        org.xutils.x.http().post(httt, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // On success the loading dialog is dismissed in handleResponse.
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure dismisses the loading dialog and shows a generic network
                // toast.
                loadingDialog.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation only shows a toast.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            // Status "1" is success and status "99" means the login has expired. Any other status,
            // or a reply that does not parse (model null), falls through to the last branch.
            public void handleResponse(String str) {
                loadingDialog.dismissLoading();
                ServiceModel model = GsonUtil.fromJsonToObject(str, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    // announce the new notice to the group with an @all mention
                    TextMessage textMessage = TextMessage.obtain(RongContext.getInstance().getString(R.string.group_notice_prefix1) + content);
                    MentionedInfo mentionedInfo = new MentionedInfo(
                            MentionedInfo.MentionedType.ALL, null, null);
                    textMessage.setMentionedInfo(mentionedInfo);
                    // The announcement is sent with null push content and data, and its callbacks
                    // do nothing. The toast, result and finish below run right away, so a failed
                    // group message does not change the outcome.
                    RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(groupId, Conversation.ConversationType.GROUP, textMessage), null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    Toast.makeText(getApplicationContext(), "发布公告成功", Toast.LENGTH_SHORT).show();
                    // Result code 1423 is set before finish so the caller receives it.
                    setResult(1423);
                    finish();
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Without connectivity a network toast is shown. Otherwise the server's msg is
                    // shown only if it is non-null and non-empty, so an empty msg gives no
                    // feedback.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
}

/*
 * Sends a verification code to a new number, then submits the number and code to change the
 * account's phone. The send button stays disabled from the request until the 60-second countdown
 * ends or the request fails. The timer field lets onDestroy stop a running countdown. On success
 * the cached user takes the new number before the screen closes.
 */
package com.taltafen.qredpacket;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.WebCall;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定新手机号（原手机号已在 OldPhoneVerActivity 验证）：send_code_tv 发 "SendCode"
 * {m_VCode{phone,p_type:"6"}}，sure_tv 发 "UpdatePhone" {phone,keyword}；成功后关闭。
 */
public class ChangePhoneOneActivity extends KTScreenActivity {
    EditText phone_edit;
    EditText code_edit;
    TextView send_code_tv;
    /**
     * Holds the running countdown, if any. It is replaced on every successful send and cancelled
     * in onDestroy.
     */
    CountDownTimer timer;

    @Override
    public void initView() {
        setNewTitle("绑定新手机号");
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
        send_code_tv = (TextView) findViewById(R.id.send_code_tv);
        send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone_edit.getText().toString().trim();
                if (phone.isEmpty()) {
                    showToast("请输入新手机号");
                    return;
                }
                Map<String, Object> vcode = new HashMap<>();
                vcode.put("phone", phone);
                vcode.put("p_type", "6");
                Map<String, Object> param = new HashMap<>();
                param.put("m_VCode", vcode);
                // The button is disabled before the request goes out, so repeated taps cannot send
                // more codes while one is pending.
                send_code_tv.setClickable(false);
                WebCall.post("SendCode", param, new WebCall.Listener() {
                    @Override
                    public void onReply(String status, String msg, String data) {
                        if ("1".equals(status)) {
                            showToast("验证码发送成功");
                            // The countdown runs 60 000 ms in 1 000 ms ticks and shows whole
                            // seconds, so 59 400 ms left shows "59秒". onFinish restores the
                            // button.
                            timer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long left) {
                                    send_code_tv.setText(left / 1000 + "秒");
                                }

                                @Override
                                public void onFinish() {
                                    send_code_tv.setClickable(true);
                                    send_code_tv.setText("重新发送");
                                }
                            }.start();
                        } else {
                            // A failed send re-enables the button at once and lets reply report
                            // the status and message.
                            send_code_tv.setClickable(true);
                            reply(status, msg);
                        }
                    }
                });
            }
        });
        findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is final so the success callback can store this number in the cached user.
                final String phone = phone_edit.getText().toString().trim();
                String code = code_edit.getText().toString().trim();
                // Both fields must be non-empty after trimming before anything is sent.
                if (phone.isEmpty() || code.isEmpty()) {
                    showToast("请输入新手机号和验证码");
                    return;
                }
                Map<String, Object> param = new HashMap<>();
                param.put("phone", phone);
                param.put("keyword", code);
                post("UpdatePhone", param, false, new Ok() {
                    @Override
                    public void ok(String data) {
                        // Updating the cached user keeps screens that read UserCahe in step
                        // without reloading user info.
                        UserCahe.getInstance().getUser().setU_sj(phone);
                        showToast("手机号修改成功");
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to this screen's views after it is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_one;
    }
}

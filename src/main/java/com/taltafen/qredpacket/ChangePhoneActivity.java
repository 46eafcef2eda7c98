package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号入口：显示当前绑定的手机号（每次回到前台按 "GetUserInfo" 刷新），change_tv 进入
 * OldPhoneVerActivity 验证原手机号。
 */
public class ChangePhoneActivity extends KTBaseActivity {
    TextView phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    public void initView() {
        setTitle("更换手机号", R.mipmap.back_img);
        setNewActionBar();
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        findViewById(R.id.change_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, OldPhoneVerActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> param = new HashMap<>();
        param.put("version", getVersionName());
        WebCall.post("GetUserInfo", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if ("1".equals(status)) {
                    UserLoginBean bean = GsonUtil.fromJsonToObject(data, UserLoginBean.class);
                    phone_tv.setText("当前手机号：" + bean.getM_UserInfo().getU_sj());
                } else if ("99".equals(status)) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (msg != null && !msg.isEmpty()) {
                    showToast(msg);
                }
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
}

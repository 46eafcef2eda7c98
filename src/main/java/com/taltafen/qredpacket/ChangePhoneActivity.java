/*
 * initView only wires the change button. The number text is filled by the GetUserInfo reply, so it
 * stays empty until the first reply arrives.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号入口：显示当前绑定的手机号（每次回到前台按 "GetUserInfo" 刷新），change_tv 进入
 * OldPhoneVerActivity 验证原手机号。
 */
public class ChangePhoneActivity extends KTScreenActivity {
    TextView phone_tv;

    @Override
    public void initView() {
        setNewTitle("更换手机号");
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
        // The request carries only the app version. Running it in onResume rather than initView
        // means a number changed in ChangePhoneOneActivity shows as soon as this screen is visible
        // again.
        Map<String, Object> param = new HashMap<>();
        param.put("version", getVersionName());
        post("GetUserInfo", param, false, new Ok() {
            @Override
            public void ok(String data) {
                // The reply data is parsed as UserLoginBean, and the phone number is read from its
                // m_UserInfo.
                UserLoginBean bean = GsonUtil.fromJsonToObject(data, UserLoginBean.class);
                phone_tv.setText("当前手机号：" + bean.getM_UserInfo().getU_sj());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }
}

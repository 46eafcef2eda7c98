package com.taltafen.qredpacket;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加我的方式：是否允许别人通过手机号（phone_search）、ID号（hhNo_search）搜到并添加我，"1" 允许。
 * 开关改动即发 "SetSearchWay" {m_UserInfo{字段:"1"/"0"}}，失败时恢复开关。
 */
public class AddWayActivity extends KTBaseActivity {
    CheckBox phone_cb;
    CheckBox hhno_cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_way);
    }

    @Override
    public void initView() {
        setTitle("添加我的方式", R.mipmap.back_img);
        setNewActionBar();
        phone_cb = (CheckBox) findViewById(R.id.phone_search_cb);
        hhno_cb = (CheckBox) findViewById(R.id.hhno_search_cb);
        Map<String, Object> param = new HashMap<>();
        param.put("version", getVersionName());
        WebCall.post("GetUserInfo", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if ("1".equals(status)) {
                    User user = GsonUtil.fromJsonToObject(data, UserLoginBean.class).getM_UserInfo();
                    bind(phone_cb, "phone_search", "1".equals(user.getPhone_search()));
                    bind(hhno_cb, "hhNo_search", "1".equals(user.getHhNo_search()));
                } else {
                    reply(status, msg);
                }
            }
        });
    }

    /** Shows the stored state, then sends each change; a refused change is undone without a new request. */
    private void bind(final CheckBox box, final String field, boolean on) {
        box.setChecked(on);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                Map<String, Object> info = new HashMap<>();
                info.put(field, checked ? "1" : "0");
                Map<String, Object> param = new HashMap<>();
                param.put("m_UserInfo", info);
                WebCall.post("SetSearchWay", param, new WebCall.Listener() {
                    @Override
                    public void onReply(String status, String msg, String data) {
                        if (!"1".equals(status)) {
                            button.setOnCheckedChangeListener(null);
                            bind(box, field, !checked);
                            reply(status, msg);
                        }
                    }
                });
            }
        });
    }

    private void reply(String status, String msg) {
        if ("99".equals(status)) {
            showToast("登录信息过期，请重新登录");
            GoLogin();
        } else if (msg != null && !msg.isEmpty()) {
            showToast(msg);
        }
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

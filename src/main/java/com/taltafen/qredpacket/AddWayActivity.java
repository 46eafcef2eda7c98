/*
 * When the screen opens, it requests "GetUserInfo" with the app version and then binds each switch
 * to its stored search setting. bind sets the stored state before attaching the listener, so
 * loading sends no update. A change the server refuses is rolled back by rebinding with the
 * opposite value.
 */
package com.taltafen.qredpacket;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加我的方式：是否允许别人通过手机号（phone_search）、ID号（hhNo_search）搜到并添加我，"1" 允许。
 * 开关改动即发 "SetSearchWay" {m_UserInfo{字段:"1"/"0"}}，失败时恢复开关。
 */
public class AddWayActivity extends KTScreenActivity {
    /**
     * Both switches send nothing until the user info arrives, because their listeners are attached
     * only in bind.
     */
    CheckBox phone_cb;
    CheckBox hhno_cb;

    @Override
    public void initView() {
        setNewTitle("添加我的方式");
        phone_cb = (CheckBox) findViewById(R.id.phone_search_cb);
        hhno_cb = (CheckBox) findViewById(R.id.hhno_search_cb);
        Map<String, Object> param = new HashMap<>();
        param.put("version", getVersionName());
        post("GetUserInfo", param, false, new Ok() {
            @Override
            public void ok(String data) {
                User user = GsonUtil.fromJsonToObject(data, UserLoginBean.class).getM_UserInfo();
                bind(phone_cb, "phone_search", "1".equals(user.getPhone_search()));
                bind(hhno_cb, "hhNo_search", "1".equals(user.getHhNo_search()));
            }
        });
    }

    /** Shows the stored state, then sends each change; a refused change is undone without a new request. */
    private void bind(final CheckBox box, final String field, boolean on) {
        // Set before the listener exists, so showing the stored state sends no request.
        box.setChecked(on);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                Map<String, Object> info = new HashMap<>();
                // For example, turning the phone switch off sends {"m_UserInfo": {"phone_search":
                // "0"}}.
                info.put(field, checked ? "1" : "0");
                Map<String, Object> param = new HashMap<>();
                param.put("m_UserInfo", info);
                WebCall.post("SetSearchWay", param, new WebCall.Listener() {
                    @Override
                    public void onReply(String status, String msg, String data) {
                        // Any status other than "1" counts as refused. For example, switching on
                        // and getting "0" removes the listener, sets the box back to off, attaches
                        // a fresh listener and passes the status and message to reply.
                        if (!"1".equals(status)) {
                            // Must come before bind's setChecked; otherwise the rollback itself
                            // would send another "SetSearchWay" request.
                            button.setOnCheckedChangeListener(null);
                            bind(box, field, !checked);
                            reply(status, msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_way;
    }
}

package com.taltafen.qredpacket.base;

import android.os.Bundle;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.Map;

/**
 * A screen on KTBaseActivity that shows the layout getLayoutId() names when it is created (no
 * presenter and nothing in initData unless it overrides them), with the WebCall requests of the
 * screens: post hands a "1" reply's data to the Ok given and any other reply to reply(status, msg).
 */
public abstract class KTScreenActivity extends KTBaseActivity {

    /** What a screen does with the data of a "1" reply. */
    public interface Ok {
        void ok(String data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    /** The header of the new screens: the title by the back arrow on the light action bar. */
    protected void setNewTitle(String title) {
        setTitle(title, R.mipmap.back_img);
        setNewActionBar();
    }

    /** Posts method with param; with loading the loading dialog shows until the reply comes. */
    protected void post(String method, Map<String, Object> param, final boolean loading, final Ok ok) {
        if (loading) {
            showLoadDialog();
        }
        WebCall.post(method, param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if (loading) {
                    closeLoadDialog();
                }
                if ("1".equals(status)) {
                    ok.ok(data);
                } else {
                    reply(status, msg);
                }
            }
        });
    }

    /** A reply other than "1": 99 (login expired) says so and goes to login, any other shows its message. */
    protected void reply(String status, String msg) {
        if ("99".equals(status)) {
            showToast("登录信息过期，请重新登录");
            GoLogin();
        } else if (!StringUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }
}

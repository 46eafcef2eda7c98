/*
 * Edits the user's nickname. The screen uses its own bar, whose left and right texts act as back
 * and save, and a clear icon that empties the field. Save posts the trimmed name, and on success
 * updates the cached user and the chat kit's user cache before returning 111.
 */
package com.taltafen.qredpacket;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 修改昵称：当前值由 "nickname" 传入；保存时 "SetUserInfo" {m_UserInfo{u_name}}，成功后以 111 返回。
 */
public class UpdateNickNameActivity extends KTScreenActivity implements View.OnClickListener {
    EditText nick_name_edit;

    @Override
    public void initView() {
        // The base screen header is hidden and the status bar is recolored, because this layout
        // supplies its own top bar.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        nick_name_edit = (EditText) findViewById(R.id.nick_name_edit);
        // Without a "nickname" extra, the field starts empty.
        String nickname = getIntent().getStringExtra("nickname");
        if (nickname != null) {
            nick_name_edit.setText(nickname);
        }
        findViewById(R.id.left_tv).setOnClickListener(this);
        findViewById(R.id.right_tv).setOnClickListener(this);
        findViewById(R.id.clear_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_tv:
                finish();
                break;
            case R.id.clear_img:
                nick_name_edit.setText("");
                break;
            case R.id.right_tv:
                // The text is trimmed first, so a name of only spaces counts as empty and is
                // rejected.
                final String name = nick_name_edit.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("请输入昵称");
                    return;
                }
                // The name is nested as m_UserInfo → u_name, which is the shape SetUserInfo is
                // sent here.
                Map<String, String> info = new HashMap<>();
                info.put("u_name", name);
                Map<String, Object> param = new HashMap<>();
                param.put("m_UserInfo", info);
                post("SetUserInfo", param, false, new Ok() {
                    @Override
                    public void ok(String data) {
                        // The cached user is changed only after the server accepts the name, so a
                        // failed request leaves the old name everywhere.
                        User user = UserCahe.getInstance().getUser();
                        user.setU_name(name);
                        // The chat kit's cache is refreshed with the same id and avatar, so open
                        // conversations show the new name. A null avatar URL becomes a null
                        // portrait rather than a parsed empty URI.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getU_id(), name,
                                user.getU_headimgurl() == null ? null : Uri.parse(user.getU_headimgurl())));
                        showToast("修改成功");
                        // 111 tells the caller that the name changed.
                        setResult(111);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nick_name;
    }
}

/*
 * Shows and changes whether a whole group is muted. initView reads the group id and calls
 * request(1); its background step fetches the group info. onSuccess then sets the switch from the
 * isProhibit flag and only afterwards attaches the change listener, so setting the initial state
 * does not post a change. Each later toggle posts EditGroupProhibit. A failed reply puts the
 * switch back without firing the listener again, and status "99" also sends the user to login.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.widget.CompoundButton;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.WebCall;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutes the whole group (extra "mGroupId"): the switch shows the group's isProhibit flag and sends
 * EditGroupProhibit; a refused change turns the switch back.
 */
public class GroupSliceActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Read once in initView and used both for the info fetch and in every EditGroupProhibit post.
     */
    String groupId;
    SwitchButton sliceAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_slice);
    }

    @Override
    public void initView() {
        setTitle("全员禁言", R.mipmap.back_img);
        groupId = getIntent().getStringExtra("mGroupId");
        sliceAll = (SwitchButton) findViewById(R.id.slice_all_btn);
        request(1);
    }

    @Override
    public void initData() {
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // requestCode and id are ignored; every request fetches the info for groupId.
        return action.getGroupInfo(groupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        GetGroupInfoResponse response = (GetGroupInfoResponse) result;
        if (response.getCode() == 200 && response.getResult() != null) {
            // Only the exact string "1" counts as muted. Any other value, including null, leaves
            // the switch off.
            sliceAll.setChecked("1".equals(response.getResult().getIsProhibit()));
        }
        // Attached even when the response code is not 200, so the user can still toggle from the
        // default unchecked state.
        sliceAll.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        // For example, switching on sends gid=groupId and isProhibit="1"; switching off sends "0".
        param.put("isProhibit", isChecked ? "1" : "0");
        WebCall.post("EditGroupProhibit", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if ("1".equals(status)) {
                    showToast(isChecked ? "已开启全员禁言" : "已关闭全员禁言");
                    return;
                }
                showToast(msg);
                // The listener is detached around the rollback so that setChecked(!isChecked) does
                // not post another EditGroupProhibit carrying the old value.
                button.setOnCheckedChangeListener(null);
                button.setChecked(!isChecked);
                button.setOnCheckedChangeListener(GroupSliceActivity.this);
                // Checked after the switch is restored, so the screen left behind shows the
                // group's unchanged state.
                if ("99".equals(status)) {
                    GoLogin();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the content view itself.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}

/*
 * Runs the QR camera while the screen is visible and sorts each decoded text by its form. onResume
 * opens the camera and onPause closes it. onDecoded tests the text in a fixed order, starts the
 * matching screen and finishes. unknown reports codes it cannot use and reopens the camera.
 * openGroup and openUser ask SealUserInfoManager what is known locally before choosing a screen.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.TwoCode;
import com.taltafen.qredpacket.Mode.TwoCodeModel;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.camera.QrCamera;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import io.rong.imkit.RongIM;

/**
 * 扫一扫（ScanMode 0x200 = 二维码）。识别后交给对应页面并关闭：
 * 回款码 KTConstant.backmoney?money&note&username → TranferByBackActivity；授权登录码 KTConstant.shouquan_login+auth_code → ScanLoginActivity；
 * 群二维码 JSON TwoCodeModel{type:"group"} → 已在群内进群聊，否则 SearchGroupInfoActivity；个人二维码（GetShareUrl 的 param2 + ID 号）→ 好友资料 / 个人页。
 */
public class CommonScanActivity extends KTScreenActivity implements QrCamera.DecodeListener {

    private TextView hintText;

    @Override
    public void initView() {
        setNewTitle("扫一扫");
        hintText = (TextView) findViewById(R.id.scan_hint_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hint reports whether QrCamera.open succeeded. The camera is opened on every resume
        // because onPause closes it.
        hintText.setText(QrCamera.open(this) ? "将二维码放入框内，即可自动扫描" : "无法打开相机");
    }

    @Override
    protected void onPause() {
        super.onPause();
        QrCamera.close(this);
    }

    @Override
    public void onDecoded(String text) {
        text = text.trim();
        if (text.startsWith(KTConstant.backmoney)) {
            // The text is read as a URI, and the payee, amount and note come from its query
            // parameters username, money and note. A missing parameter gives a null extra.
            Uri uri = Uri.parse(text);
            Intent intent = new Intent(mContext, TranferByBackActivity.class);
            intent.putExtra("targetId", uri.getQueryParameter("username"));
            intent.putExtra("money", uri.getQueryParameter("money"));
            intent.putExtra("note", uri.getQueryParameter("note"));
            startActivity(intent);
            finish();
        } else if (text.startsWith(KTConstant.shouquan_login) && text.length() > KTConstant.shouquan_login.length()) {
            // A login code needs text after the prefix, and that remainder is passed as auth_code.
            // A bare prefix falls through to the later tests.
            Intent intent = new Intent(mContext, ScanLoginActivity.class);
            intent.putExtra("auth_code", text.substring(KTConstant.shouquan_login.length()));
            startActivity(intent);
            finish();
        } else if (text.startsWith("{")) {
            // JSON codes are parsed into TwoCodeModel<TwoCode>. A parse failure leaves code null
            // and is handled as unknown, as is a missing user part or a type other than "group" or
            // "user".
            TwoCodeModel<TwoCode> code = null;
            try {
                code = new Gson().fromJson(text, new TypeToken<TwoCodeModel<TwoCode>>() {
                }.getType());
            } catch (RuntimeException ignored) {
            }
            if (code != null && code.user != null && "group".equals(code.type)) {
                openGroup(code.user.getGid());
            } else if (code != null && code.user != null && "user".equals(code.type)) {
                openUser(code.user.getU_id());
            } else {
                unknown(text);
            }
        } else if (text.startsWith("http") && text.lastIndexOf('=') >= 0 && text.lastIndexOf('=') < text.length() - 1) {
            // A link whose last '=' is followed by at least one character is a user code, and
            // everything after that '=' is the ID number. So text ending in "=12345" looks up
            // "12345", and text ending in "=" is unknown.
            openUserByHhNo(text.substring(text.lastIndexOf('=') + 1));
        } else {
            unknown(text);
        }
    }

    /** Not a code of this app: say so and keep scanning. */
    private void unknown(String text) {
        // The raw text is shown in the hint so the user sees what was scanned, and the camera is
        // opened again so scanning goes on.
        showToast("无法识别的二维码");
        hintText.setText(text);
        QrCamera.open(this);
    }

    private void openGroup(final String gid) {
        SealUserInfoManager.getInstance().getGroupsByID(gid, new SealUserInfoManager.ResultCallback<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                // A group found locally opens its chat under the stored name; otherwise
                // SearchGroupInfoActivity gets the id. Either way this screen closes, and onError
                // takes the not-found path.
                if (groups != null) {
                    RongIM.getInstance().startGroupChat(mContext, gid, groups.getName());
                } else {
                    Intent intent = new Intent(mContext, SearchGroupInfoActivity.class);
                    intent.putExtra("groupId", gid);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onError(String errString) {
                onSuccess(null);
            }
        });
    }

    /** The user code ends with the ID number (TwoCodeActivity: param2 + hhNo): find the user, then open. */
    private void openUserByHhNo(final String hhNo) {
        // hhNo also serves as the request id, with request code 1. friend_view runs in the
        // background, and its response is checked in onSuccess.
        AsyncTaskManager.getInstance(mContext).request(hhNo, 1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).friend_view(hhNo);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
                // Only code 200 counts as found, and the user's id from the response then goes
                // through openUser. Any other code, or a failure, reports the ID number as
                // unrecognised.
                if (response != null && response.getCode() == 200) {
                    openUser(response.getResult().getUser().getId());
                } else {
                    unknown(hhNo);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                unknown(hhNo);
            }
        });
    }

    /** Self or stranger → PersonalActivity, friend → FriendInfoActivity (as the blacklist rows do). */
    private void openUser(final String userId) {
        SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback<Friend>() {
            @Override
            public void onSuccess(Friend friend) {
                // A local friend opens FriendInfoActivity unless the id is the current user's own.
                // Self, strangers and lookup errors open PersonalActivity.
                Intent intent = new Intent(mContext, friend != null && !userId.equals(RongIM.getInstance().getCurrentUserId())
                        ? FriendInfoActivity.class : PersonalActivity.class);
                intent.putExtra("targetId", userId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String errString) {
                onSuccess(null);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_scan;
    }
}

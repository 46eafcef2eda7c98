/*
 * Sends a friend invitation, with an optional reason, to the user held in InfoModel's friendInfo.
 * Tapping right_tv disables the button, shows a loading dialog and calls request(11).
 * doInBackground, onSuccess and onFailure each act on request code 11. doInBackground sends the
 * invitation through SealAction. The two result callbacks turn the button back on, dismiss the
 * dialog and show a toast for the outcome. initView must run before any send, because it sets
 * friendUserId and sealAction.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.DialogCreator;

public class SendFriendRequestActivity extends KTBaseActivity {
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.reason_edit)
    EditText reason_edit;

    /**
     * friendUserId is set once in initView. reason is read fresh from reason_edit each time a send
     * starts.
     */
    String friendUserId, reason;
    SealAction sealAction;
    AsyncTaskManager asyncTaskManager;

    /**
     * A new dialog is made on each send. onSuccess and onFailure dismiss it, so they rely on
     * sendFriendRequest having run first.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_request);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        // Reads the shared InfoModel singleton, so friendInfo must already be set when this screen
        // opens; if it is null, this line throws.
        friendUserId = InfoModel.getInstance().friendInfo.getUserId();
        asyncTaskManager = AsyncTaskManager.getInstance(KTApplication.getInstance());
        sealAction = new SealAction(mContext);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the layout itself.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @OnClick({R.id.back_layout, R.id.right_tv})
    public void click(View view){
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.right_tv:
                sendFriendRequest();
                break;
            default:
                break;
        }
    }

    private void sendFriendRequest() {
        // Disabling the button stops a second tap from sending a duplicate invitation while one is
        // pending. Both result callbacks for code 11 enable it again.
        right_tv.setClickable(false);
        reason = reason_edit.getText().toString();
        loadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        loadingDialog.show();
        request(11);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 11:
                // reason may be an empty string if nothing was typed. It is sent as is.
                return sealAction.sendFriendInvitation(friendUserId, reason);
        }
        // Any other request code is passed on to the base class.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only a non-null result for code 11 is handled here.
        if (result != null) {
            switch (requestCode) {
                case 11:

                    loadingDialog.dismiss();
                    right_tv.setClickable(true);
                    FriendInvitationResponse invitationResponse = (FriendInvitationResponse) result;
                    // The server code picks the toast. 200 shows success and closes the screen.
                    // 400 means already friends, 401 means blocked by the other user, 403 means
                    // the reason is over 100 characters, and 500 means a server error. Any other
                    // code, such as 404, shows the failure text with 404 appended.
                    if (invitationResponse.getCode() == 200) {
                        NToast.shortToast(mContext, getString(R.string.request_success));
                        LoadDialog.dismiss(mContext);
                        finishActivity();
                    } else if (invitationResponse.getCode() == 400) {
                        NToast.shortToast(mContext, "你们已经是好友了");
                        LoadDialog.dismiss(mContext);
                    } else if (invitationResponse.getCode() == 401) {
                        NToast.shortToast(mContext, "你已在对方黑名单中，无法添加好友");
                        LoadDialog.dismiss(mContext);
                    } else if (invitationResponse.getCode() == 403) {
                        NToast.shortToast(mContext, "申请理由超限（100字以内）");
                        LoadDialog.dismiss(mContext);
                    } else if (invitationResponse.getCode() == 500) {
                        NToast.shortToast(mContext, "应用服务器内部错误");
                        LoadDialog.dismiss(mContext);
                    } else {
                        NToast.shortToast(mContext, mContext.getString(R.string.quest_failed_error_code) + invitationResponse.getCode());
                        LoadDialog.dismiss(mContext);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // On failure the button is re-enabled, both dialogs are dismissed and a generic "request
        // failed, try again later" toast is shown.
        switch (requestCode) {
            case 11:
                right_tv.setClickable(true);
                loadingDialog.dismiss();
                NToast.shortToast(mContext, "请求失败，请稍后重试");
                LoadDialog.dismiss(mContext);
                break;
        }
    }
}

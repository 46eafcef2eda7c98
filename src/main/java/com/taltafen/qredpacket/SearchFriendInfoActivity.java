/*
 * Shows the profile of a user held in the shared InfoModel singleton and lets the current user
 * send them a friend invitation. initView fills the views from InfoModel.friendInfo and sets up
 * sealAction; if friendInfo is missing it closes the screen instead. A tap on right_tv reads the
 * reason text, shows a loading dialog and issues request code 11. doInBackground maps code 11 to
 * sealAction.sendFriendInvitation, and onSuccess or onFailure then dismisses the dialog and shows
 * a toast. A tap on add_friend_tv opens SendFriendRequestActivity and sends nothing.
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
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.ShowImageUtils;

public class SearchFriendInfoActivity  extends KTBaseActivity implements OnDataListener {
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;

    @BindView(R.id.search_header)
    SelectableRoundedImageView search_header;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.signature_tv)
    TextView signature_tv;

    @BindView(R.id.reason_edit)
    EditText reason_edit;
    @BindView(R.id.add_friend_tv)
    TextView add_friend_tv;

    private User currentUser;
    /**
     * A new dialog is created on each send, and both callbacks for code 11 dismiss it.
     */
    Dialog loadingDialog;
    AsyncTaskManager asyncTaskManager;
    SealAction sealAction;

    /**
     * Taken from friendInfo in initView and read later by the background call, so initView must
     * run before any request 11.
     */
    String friendUserId;

    /**
     * Filled from reason_edit on the UI thread in sendFriendRequest, so doInBackground reads a
     * plain string rather than the view.
     */
    String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_info);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        // Without friendInfo there is nothing to show or send to, so the screen closes and
        // currentUser, asyncTaskManager and sealAction are left unset.
        if(InfoModel.getInstance().friendInfo==null){
            showToast("用户数据异常,请重新加载");
            finishActivity();
        }else{
            friendUserId = InfoModel.getInstance().friendInfo.getUserId();
            ShowImageUtils.showImageViewNormal(mContext, search_header, InfoModel.getInstance().friendInfo.getPortraitUri().toString());
            name_tv.setText("用户名: "+ InfoModel.getInstance().friendInfo.getUserId());
            name_tv.setText("昵称:"+ InfoModel.getInstance().friendInfo.getName());
            // Shows hhNo when it is non-empty, and a fixed "not set" label otherwise.
            if(!StringUtils2.isEmpty(InfoModel.getInstance().hhNo)){
                number_tv.setText("ID号:"+ InfoModel.getInstance().hhNo);
            }else{
                number_tv.setText("ID号:未设置");
            }
            signature_tv.setText(InfoModel.getInstance().signature);

            // These three fields are set only on this branch, and request 11 calls through
            // sealAction, so sending depends on friendInfo having been present here.
            currentUser = UserCahe.getInstance().getUser();
            asyncTaskManager = AsyncTaskManager.getInstance(KTApplication.getInstance());
            sealAction = new SealAction(mContext);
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

    /**
     * Dispatches on the tapped view's id. back_layout closes the screen, right_tv sends the
     * invitation directly, and add_friend_tv switches to SendFriendRequestActivity.
     */
    @OnClick({R.id.back_layout, R.id.right_tv, R.id.add_friend_tv})
    public void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.right_tv:
                sendFriendRequest();
                break;
            case R.id.add_friend_tv:
                ActivityUtil.switchTo(this,SendFriendRequestActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * The order matters: the reason is captured and the dialog is shown before request 11 is
     * issued, so the background call sees the current text and the dialog is up before any
     * callback can dismiss it.
     */
    private void sendFriendRequest() {
        reason = reason_edit.getText().toString();
        loadingDialog = DialogCreator.createLoadingDialog(SearchFriendInfoActivity.this, getString(R.string.jmui_loading));
        loadingDialog.show();
        request(11);
    }
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 11:
                return sealAction.sendFriendInvitation(friendUserId, reason);
            default:
                break;
        }
        return super.doInBackground(requestCode, id);
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 11:
                    loadingDialog.dismiss();
                    FriendInvitationResponse response = (FriendInvitationResponse) result;
                    if (response.getCode() == 200) {
                        NToast.shortToast(mContext, getString(R.string.request_success));
                        LoadDialog.dismiss(mContext);
                        finishActivity();
                    } else if (response.getCode() == 400) {
                        NToast.shortToast(mContext, "你们已经是好友了");
                        LoadDialog.dismiss(mContext);
                    } else if (response.getCode() == 401) {
                        NToast.shortToast(mContext, "你已在对方黑名单中，无法添加好友");
                        LoadDialog.dismiss(mContext);
                    } else if (response.getCode() == 403) {
                        NToast.shortToast(mContext, "申请理由超限（100字以内）");
                        LoadDialog.dismiss(mContext);
                    } else if (response.getCode() == 500) {
                        NToast.shortToast(mContext,"应用服务器内部错误");
                        LoadDialog.dismiss(mContext);
                    } else {
                        NToast.shortToast(mContext, mContext.getString(R.string.quest_failed_error_code) + response.getCode());
                        LoadDialog.dismiss(mContext);
                    }
                    break;
            }
        }
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 11:
                loadingDialog.dismiss();
                NToast.shortToast(mContext, "发送好友请求失败");
                LoadDialog.dismiss(mContext);
                break;
        }
    }
}

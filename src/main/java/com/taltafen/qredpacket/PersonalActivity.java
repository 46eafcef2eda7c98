/*
 * Profile screen for the user whose id arrives as the targetId extra, or for oneself. initView
 * wires the views, hides the add-friend, blacklist and report rows when the target is empty or the
 * current user, and starts request 10087, whose result fills the header and the shared InfoModel
 * singleton. For other users, refreshBlackState reads the blacklist flag into blackSwitch;
 * toggling the switch sends an add or remove request, and every programmatic setChecked detaches
 * the listener first so it cannot send a request of its own. Avatar taps load the full image
 * through Glide into NativeImageLoader's memory cache, keyed by user id, before opening
 * BrowserViewPagerActivity.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.NativeImageLoader;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class PersonalActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SelectableRoundedImageView avatarView;
    private TextView nicknameView;
    private TextView signatureView;
    private TextView userNameView;
    private ImageButton backButton;

    @BindView(R.id.two_code_img)
    ImageView two_code_img;
    @BindView(R.id.chat_detail_add_friend)
    Button chat_detail_add_friend;

    /**
     * Row holding the blacklist switch; hidden when the target is empty or oneself.
     */
    RelativeLayout blackSilenceLayout;

    /**
     * Checked means the target is on the blacklist; onCheckedChanged turns user toggles into
     * server requests.
     */
    SwitchButton blackSwitch;

    /**
     * Id from the targetId intent extra; may be null or empty, which initView treats like viewing
     * oneself.
     */
    String targetUserId;

    /**
     * Null until request 10087 returns with code 200. The click handlers check it before reading the result.
     */
    GetUserInfoByIdResponse userInfoResponse;
    /**
     * Set once the avatar bitmap has been put into NativeImageLoader's cache, so later taps read
     * the cache instead of downloading again.
     */
    private boolean avatarLoaded = false;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        avatarView = (SelectableRoundedImageView) findViewById(R.id.iv_friendPhoto);
        nicknameView = (TextView) findViewById(R.id.tv_nickName);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        userNameView = (TextView) findViewById(R.id.tv_userName);
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoResponse != null) {
                    // Copies hhNo, the value shown after the ID label; taps before the profile
                    // loads do nothing.
                    copyToClipboard(userInfoResponse.getResult().getHhNo());
                }
            }
        });
        backButton = (ImageButton) findViewById(R.id.return_btn);
        targetUserId = getIntent().getStringExtra("targetId");
        blackSilenceLayout = (RelativeLayout) findViewById(R.id.btn_black_slience);

        blackSwitch = (SwitchButton) findViewById(R.id.setblack_slip_btn);

        // Empty target or one's own id: the add-friend, blacklist and report controls are hidden
        // and no blacklist state is fetched.
        if (StringUtils2.isEmpty(targetUserId) || targetUserId.equals(RongIM.getInstance().getCurrentUserId())) {
            chat_detail_add_friend.setVisibility(View.GONE);
            blackSilenceLayout.setVisibility(View.GONE);
            findViewById(R.id.report_layout).setVisibility(View.GONE);
        } else {
            chat_detail_add_friend.setVisibility(View.VISIBLE);
            blackSilenceLayout.setVisibility(View.VISIBLE);
            // The switch's listener is attached only inside the callbacks of refreshBlackState and
            // the add and remove requests, so toggling sends nothing until the current state has
            // arrived with code 200.
            refreshBlackState();
        }

        // Request code 10087 is the one the doInBackground and onSuccess overrides below handle;
        // it loads the target's profile both for oneself and for others.
        request(10087, true);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewAvatar();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.this.finish();
            }
        });

        // The QR screen needs hhNo, so taps before the profile loads do nothing; keyword carries
        // the user id and flag marks it as a user code.
        two_code_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoResponse != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TwoCodeActivity.class);
                    intent.putExtra("keyword", targetUserId);
                    intent.putExtra("title", "我的二维码");
                    intent.putExtra("hint", "扫一扫二维码，加我ID号");
                    intent.putExtra("flag", "user");
                    intent.putExtra("username", userInfoResponse.getResult().getHhNo());
                    startActivity(intent);
                }
            }
        });
        // Unlike the other buttons, report does not wait for the profile; it needs only
        // targetUserId.
        findViewById(R.id.report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, JBActivity.class);
                intent.putExtra("to_u_zh", targetUserId);
                startActivity(intent);
            }
        });
        chat_detail_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are set together in the 10087 success branch; the toast covers
                // friendInfo still being null.
                if (userInfoResponse != null) {
                    if (InfoModel.getInstance().friendInfo != null ) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SendFriendRequestActivity.class);
                        intent.putExtra("userid",targetUserId );
                        startActivity(intent);
                    }else {
                        showToast("数据正在加载中，请稍后");
                    }
                }
            }
        });

    }

    /**
     * Opens the avatar full-screen. Nothing happens before the profile loads or when its portrait
     * URI is empty. The first tap downloads the bitmap behind a loading dialog; later taps read it
     * from the memory cache under the user id, and a null from the cache opens nothing.
     */
    public void viewAvatar() {
        if (userInfoResponse != null && !TextUtils.isEmpty(userInfoResponse.getResult().getPortraitUri().toString())) {
            if (avatarLoaded) {
                Bitmap bitmap = NativeImageLoader.getInstance().getBitmapFromMemCache(userInfoResponse.getResult().getId());
                if (bitmap != null) {
                    Intent intent = new Intent();
                    intent.putExtra("browserAvatar", true);
                    // avatarPath carries the user id, the key under which the bitmap was cached,
                    // not a file path.
                    intent.putExtra("avatarPath", userInfoResponse.getResult().getId());
                    intent.setClass(PersonalActivity.this, BrowserViewPagerActivity.class);
                    startActivity(intent);
                }
            } else {
                final Dialog loadingDialog = DialogCreator.createLoadingDialog(PersonalActivity.this, getString(R.string.jmui_loading));
                loadingDialog.show();
                Glide.with(mContext)
                        .asBitmap()
                        .load(userInfoResponse.getResult().getPortraitUri().toString())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                avatarLoaded = true;

                                // The bitmap goes into the cache before the browser starts, since
                                // it is handed over only by key.
                                NativeImageLoader.getInstance().updateBitmapFromCache(userInfoResponse.getResult().getId(), resource);

                                Intent intent = new Intent();
                                intent.putExtra("browserAvatar", true);
                                intent.putExtra("avatarPath", userInfoResponse.getResult().getId());
                                intent.setClass(PersonalActivity.this, BrowserViewPagerActivity.class);
                                startActivity(intent);

                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                loadingDialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Loads the target's blacklist flag and sets blackSwitch silently; other codes, null results
     * and failures leave the switch as it is.
     */
    public void refreshBlackState() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByIdResponse1 getUserInfoById1Response = (GetUserInfoByIdResponse1) result;
                    if (getUserInfoById1Response.getCode() == 200) {
                        // "0" means not blacklisted; any other value checks the switch.
                        if(getUserInfoById1Response.getResult().getBlack().equals("0")) {
                            // Detaching the listener keeps setChecked from calling
                            // onCheckedChanged, which would otherwise send an add or remove
                            // request for a state that came from the server.
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(false);
                            blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                        } else {
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(true);
                            blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // 10087 fetches the target profile through the inherited action; any other code falls
        // through to the base class.
        switch (requestCode) {
            case 10087:
                return action.getUserInfoById(targetUserId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // Null results and codes other than 200 change nothing, so userInfoResponse stays null and
        // the click handlers stay inert.
        if (result != null) {

            switch (requestCode) {
                case 10087:
                    GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                    if (response.getCode() == 200) {
                        userInfoResponse = response;

                        ShowImageUtils.showImageViewNormal(mContext, avatarView, userInfoResponse.getResult().getPortraitUri().toString());
                        String nickName = userInfoResponse.getResult().getNickname();
                        userInfoResponse.getResult().getId();

                        userNameView.setText("ID号:" + userInfoResponse.getResult().getHhNo());
                        nicknameView.setText("昵称:" + nickName);
                        // An empty signature leaves the view's layout text in place.
                        if(!StringUtils2.isEmpty(userInfoResponse.getResult().getSignature())){
                            signatureView.setText(userInfoResponse.getResult().getSignature());
                        }

                        // The profile is also published to the InfoModel singleton, whose
                        // friendInfo the add-friend handler checks before opening
                        // SendFriendRequestActivity.
                        UserInfo friendInfo = null ;
                        if (userInfoResponse.getResult() != null) {
                            GetUserInfoByIdResponse.ResultEntity result1 = userInfoResponse.getResult();
                            friendInfo = new UserInfo(result1.getId(), result1.getNickname(), Uri.parse(result1.getPortraitUri()));
                        }
                        InfoModel.getInstance().friendInfo = friendInfo;
                        InfoModel.getInstance().signature = userInfoResponse.getResult().getSignature();
                        InfoModel.getInstance().hhNo = userInfoResponse.getResult().getHhNo();
                    }
                    break;
            }
        }
    }

    // 复制
    private boolean copyToClipboard(String str) {
        // Returns true once the clip is set and the toast shown; any exception is swallowed and
        // yields false.
        boolean b = false;
        try {
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService("clipboard");
            ClipData myClip;
            myClip = ClipData.newPlainText("Label", str);
            cmb.setPrimaryClip(myClip);
            ToastUtil.showShort(mContext, "已复制到剪切板");
            b = true;
        } catch (Exception e) {
        }
        return b;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only blackSwitch routes here; programmatic changes never reach it because the listener
        // is detached around each setChecked.
        switch (buttonView.getId()) {

            case R.id.setblack_slip_btn:
                // The switch already shows the new state; the requests below either confirm it or
                // flip it back.
                if (isChecked) {
                    addToBlacklist();
                } else {
                    removeFromBlacklist();
                }
                break;
        }
    }

    /**
     * Asks the server to blacklist the target. On code 200 the switch is confirmed checked; on
     * another code or a failure it reverts to unchecked with a failure toast; a null result leaves
     * it checked with no toast.
     */
    public void addToBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).add_to_blacklist(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse blackResponse = (BlackResponse) result;

                    if (blackResponse.getCode() == 200) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(true);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(false);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(false);
                blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
            }
        });
    }

    /**
     * Mirror of addToBlacklist: success confirms unchecked, another code or a failure reverts to
     * checked, and a null result changes nothing.
     */
    public void removeFromBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).remove_from_blacklist(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse blackResponse = (BlackResponse) result;
                    if (blackResponse.getCode() == 200) {
                        Toast.makeText(mContext, "移除黑名单成功", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(false);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    } else {
                        Toast.makeText(mContext, "移除黑名单失败", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(true);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "移除黑名单失败", Toast.LENGTH_SHORT).show();
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(true);
                blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
            }
        });
    }
}

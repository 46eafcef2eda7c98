/*
 * Runs the signed-in user's profile page, built on the RongCloud IM kit and xUtils HTTP. initView
 * wires pull-to-refresh, the row click listeners and a draggable image, and starts two loads. One
 * is presenter.loadUserInfo, whose User arrives through the showUser callback and is cached in the
 * user field. The other is loadCustomerService, which fills customerServices. Most click branches
 * do nothing until user is set. checkVersion, loadCustomerService and logout5 post to the same
 * endpoint in the same encrypted, MD5-signed format. The update path runs checkVersion, then the
 * install-source check, then handleVersion, then showUpdateDialog, and onActivityResult can resume
 * it from the stored versionInfo.
 */
package com.taltafen.qredpacket.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.AccountActivity;
import com.taltafen.qredpacket.AccountManageActivity;
import com.taltafen.qredpacket.AccountSafeActivity;
import com.taltafen.qredpacket.BackMoneyActivity;
import com.taltafen.qredpacket.HelpAndFkActivity;
import com.taltafen.qredpacket.KFActivity;
import com.taltafen.qredpacket.Mode.CheckVersion;
import com.taltafen.qredpacket.Mode.GetCustomerServiceBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.MyEditActivity;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.PersonAuthAlawayActivity;
import com.taltafen.qredpacket.SetHHNumberActivity;
import com.taltafen.qredpacket.SettingActivity;
import com.taltafen.qredpacket.TwoCodeActivity;
import com.taltafen.qredpacket.UpdatPhotoActivity;
import com.taltafen.qredpacket.UpdateNickNameActivity;
import com.taltafen.qredpacket.UpdateSignActivity;
import com.taltafen.qredpacket.contract.MyFragmentContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseFragment;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.presenter.MyFragmentPresenter;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.DownApkUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.ConfirmDialog3;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.UpdateDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Acts as the view side of MyFragmentContract. The presenter created in the field initializer is
 * handed this fragment, and bindPresenter returns that same instance to the base fragment.
 */
public class MeFragment extends KTBaseFragment implements MyFragmentContract.MyFragmentView {

    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;
    @BindView(R.id.sign_tv)
    TextView sign_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.photo_img)
    CircularImageView photo_img;
    /**
     * Holds whatever the base class's onCreateView returned. The rootView parameter of initView
     * shadows this field and is a separate value.
     */
    View rootView;
    @BindView(R.id.scrollView)
    PullToRefreshScrollView scrollView;
    /**
     * Refreshed from RongContext in initView and again on every pull-to-refresh in refreshData.
     */
    private UserInfo currentUserInfo;
    /**
     * Built during field initialization, before onCreate runs, with this fragment as its view, so
     * it exists before any lifecycle callback.
     */
    MyFragmentPresenter presenter = new MyFragmentPresenter(this);
    @BindView(R.id.account_safe_layout)
    RelativeLayout account_safe_layout;
    @BindView(R.id.exit_tv)
    TextView exit_tv;
    @BindView(R.id.version_select_layout)
    RelativeLayout version_select_layout;
    @BindView(R.id.account_tv)
    TextView account_tv;
    @BindView(R.id.version_tv)
    TextView version_tv;
    @BindView(R.id.taobao_layout)
    RelativeLayout taobao_layout;
    @BindView(R.id.kf_layout)
    RelativeLayout kf_layout;
    @BindView(R.id.author_tv)
    TextView author_tv;
    @BindView(R.id.author_status_tv)
    TextView author_status_tv;
    @BindView(R.id.setting_layout)
    RelativeLayout setting_layout;
    /**
     * The last non-null User passed to showUser. It is null until the first successful load, which
     * is why nearly every branch of click checks it before reading fields.
     */
    User user;
    @BindView(R.id.edit_layout)
    RelativeLayout edit_layout;
    @BindView(R.id.author_layout)
    RelativeLayout author_layout;
    @BindView(R.id.back_money_layout)
    RelativeLayout back_money_layout;
    @BindView(R.id.two_code_layout)
    RelativeLayout two_code_layout;
    @BindView(R.id.account_layout)
    RelativeLayout account_layout;
    /**
     * Both storage permissions are requested together by handleVersion with request code 1 when
     * write access is missing.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    @BindView(R.id.account_manage_layout)
    RelativeLayout account_manage_layout;
    @BindView(R.id.photo_img1)
    CircularImageView photo_img1;
    @BindView(R.id.haihai_layout)
    RelativeLayout haihai_layout;
    @BindView(R.id.clear_layout)
    RelativeLayout clear_layout;
    /**
     * The most recent decoded version-check result. It is kept in a field so onActivityResult can
     * pass it to handleVersion again after the user returns from the unknown-sources settings
     * screen.
     */
    CheckVersion versionInfo;
    @BindView(R.id.ll_layout)
    RelativeLayout ll_layout;
    /**
     * Size of ll_layout, captured once by the global layout listener in initView. Both stay 0
     * until that first layout pass, and they bound where lxkf_img can be dragged.
     */
    private int layoutHeight;
    private int layoutWidth;
    @BindView(R.id.lxkf_img)
    ImageView lxkf_img;
    /**
     * Raw screen coordinates of the previous touch event. They are overwritten on every move, so
     * each move applies only the distance since the last event.
     */
    float downRawX;
    float downRawY;
    /**
     * Raw coordinates at ACTION_DOWN. They stay fixed for the whole gesture and are used to
     * measure the total travel that separates a tap from a drag.
     */
    float pressRawX;
    float pressRawY;
    /**
     * Request code fixed at 667 by the constructor.
     */
    public final int installRequestCode;
    // request code used when asking for permission to install unknown apps
    public final int unknownSourceRequestCode;


    /**
     * Both request codes are final instance fields, so they can only be assigned here, and every
     * instance carries 667 and 668.
     */
    public MeFragment() {
        installRequestCode = 667;
        unknownSourceRequestCode = 668;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment system adds the returned view itself. Passing
        // viewGroup still lets the layout's root parameters resolve against the container.
        return layoutInflater.inflate(R.layout.fragment_me, viewGroup, false);
    }

    /**
     * Uses the bound view fields directly, so it must run after view binding. The order is:
     * refresh wiring first, then the two network loads, then the click, layout and touch
     * listeners.
     */
    @Override
    public void initView(View rootView) {
        currentUserInfo = RongContext.getInstance().getCurrentUserInfo();
        // Only pull-down refresh is enabled. The spinner it starts is stopped only in showUser,
        // through onRefreshComplete.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }
        });
        // The user field stays null, and the guarded click branches stay inert, until this load
        // delivers a User to showUser.
        presenter.loadUserInfo();

        // Fills customerServices, which the haihai_layout click needs before it can open a chat.
        loadCustomerService();

        account_safe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AccountSafeActivity.class);
                startActivity(intent);

            }
        });
        // Logout is two-stage. Confirming the dialog sends the UserLogout request, and the local
        // cleanup inside doResult runs only when logout5 sees server status "1". Cancel just
        // closes the dialog.
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定退出登录吗？");
                dialog.setOkListener(new ConfirmDialog3.OkListener() {
                    @Override
                    public void ok() {
                        logout5(new ActionBarListener() {
                            @Override
                            public void doResult() {
                                dialog.dismiss();

                                // Resets the static session fields held on KTApplication before
                                // the preferences are wiped, so later screens do not see the
                                // previous chat targets.
                                KTApplication.currentmTargetId = "";
                                KTApplication.currentmGroupId = "";
                                KTApplication.IsFindFirst = 1;
                                KTApplication.showred = false;
                                // In the config preferences this sets the exit flag and blanks the
                                // token and id. It also resets getAllUserInfoState to 0, so the
                                // clear-history row refuses to run until that value is set to 11
                                // again. commit writes synchronously, so the values are stored
                                // before the database is closed and the login screen opens.
                                SharedPreferences.Editor editor = mContext.
                                        getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                editor.commit();
                                // Closes the local user database and disconnects from the IM
                                // service before GoLogin navigates away.
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();

                                GoLogin();

                            }
                        });

                    }
                });
                dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();

                    }
                });
                dialog.show();


            }
        });
        // getVersionName returns an empty string if the package lookup fails, and the label then
        // shows only the prefix.
        version_tv.setText("当前软件版本" + getVersionName());
        version_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkVersion reads u_id and token from the cached UserCahe user, so the tap is
                // ignored when no user is cached. The "0" is passed through as the request's type
                // value.
                if (UserCahe.getInstance().getUser() != null) {
                    checkVersion(getVersionName(), "0");
                }

            }
        });
        clear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when the stored getAllUserInfoState equals exactly 11. Any other
                // value, including the default 0 and the 0 written at logout, shows the
                // please-wait toast instead.
                int state = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("getAllUserInfoState", 0);
                if (state == 11) {
                    // Everything below runs only when the positive button of the warning prompt is
                    // pressed. Dismissing the prompt clears nothing.
                    PromptPopupDialog.newInstance(mContext, getString(R.string.clean_private_chat_history))
                            .setLayoutRes(io.rong.imkit.R.layout.rc_dialog_popup_prompt_warning)
                            .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {

                                @Override
                                public void onPositiveButtonClicked() {
                                    // The toast shows right away because all the clearing below is
                                    // asynchronous, and no completion message is shown afterwards.
                                    NToast.shortToast(mContext, "正在清理中,请稍后");

                                    // Each friend's private chat is cleared in three separate
                                    // calls. The local messages are cleared, the conversation
                                    // entry is removed once that clear succeeds, and remote
                                    // history up to the current time is cleaned.
                                    SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            clearPrivateHistory((List<Friend>) o);
                                        }

                                        @Override
                                        public void onError(String s) {

                                        }

                                        // A null friend list is skipped. friend is final so the
                                        // per-friend callback can reuse its id when removing the
                                        // conversation.
                                        public void clearPrivateHistory(List<Friend> list) {
                                            if (list != null) {
                                                for (final Friend friend : list) {
                                                    // The conversation entry is removed only from
                                                    // onSuccess, so a failed local clear leaves the
                                                    // entry in the list and shows the failure toast.
                                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback() {
                                                        @Override
                                                        public void onSuccess(Object o) {
                                                            removeConversationAfterClear((Boolean) o);
                                                        }

                                                        // The Boolean result is unboxed from the callback
                                                        // but not inspected; any success leads to removal.
                                                        public void removeConversationAfterClear(final Boolean result) {
                                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                                                        }

                                                        @Override
                                                        public void onError(RongIMClient.ErrorCode e) {
                                                            NToast.shortToast(mContext, getString(R.string.clear_failure));
                                                        }
                                                    });

                                                    // This is issued immediately, without waiting for
                                                    // the local clear above. With a null callback its
                                                    // outcome is never reported. The current-time cutoff
                                                    // covers every message sent before this moment.
                                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), System.currentTimeMillis(), null);
                                                }

                                            }
                                        }
                                    });


                                    // Group conversations go through the same three-step pattern
                                    // as friends: local clear, removal on success, and remote
                                    // cleanup.
                                    SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            clearGroupHistory((List<Groups>) o);
                                        }

                                        @Override
                                        public void onError(String s) {

                                        }

                                        // A null group list is skipped. group is final so its id
                                        // can be used inside the callback.
                                        public void clearGroupHistory(List<Groups> list) {
                                            if (list != null) {
                                                for (final Groups group : list) {
                                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), new RongIMClient.ResultCallback() {
                                                        @Override
                                                        public void onSuccess(Object o) {
                                                            removeConversationAfterClear((Boolean) o);
                                                        }

                                                        public void removeConversationAfterClear(Boolean result) {
                                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, group.getGroupsId(), null);
                                                        }

                                                        @Override
                                                        public void onError(RongIMClient.ErrorCode e) {
                                                            NToast.shortToast(mContext, getString(R.string.clear_failure));
                                                        }
                                                    });

                                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), System.currentTimeMillis(), null);
                                                }
                                            }
                                        }
                                    });


                                    // The fixed system and notification conversations, identified
                                    // by the KTConstant ids, are cleared individually with the
                                    // same local clear, remove-on-success and remote cleanup
                                    // sequence.
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            removeConversationAfterClear((Boolean) o);
                                        }

                                        public void removeConversationAfterClear(Boolean result) {
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                            NToast.shortToast(mContext, getString(R.string.clear_failure));

                                        }
                                    });
                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);
                                    // The group-invite notice lives in a PRIVATE conversation
                                    // under a fixed id, not in a GROUP one.
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            removeConversationAfterClear((Boolean) o);
                                        }

                                        public void removeConversationAfterClear(Boolean result) {
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                            NToast.shortToast(mContext, getString(R.string.clear_failure));

                                        }
                                    });
                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            removeConversationAfterClear((Boolean) o);
                                        }

                                        public void removeConversationAfterClear(Boolean result) {
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                            NToast.shortToast(mContext, getString(R.string.clear_failure));

                                        }
                                    });
                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);
                                    // For the friend-notify conversation the onError handler is
                                    // empty, so a failed local clear here shows no toast.
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            removeConversationAfterClear((Boolean) o);
                                        }

                                        public void removeConversationAfterClear(Boolean result) {
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                        }
                                    });
                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);
                                    // The conversation types whose entries are fetched for the
                                    // final sweep.
                                    Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.CHATROOM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.GROUP};
                                    // The trailing arguments 0 and 100 select the first page of at
                                    // most 100 conversations, so this sweep removes at most 100
                                    // entries. It runs concurrently with the clears above, not
                                    // after them.
                                    RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
                                        @Override
                                        public void onSuccess(List<Conversation> list) {
                                            removeAllConversations(list);
                                        }

                                        public void removeAllConversations(List<Conversation> list) {
                                            // A null or empty page removes nothing. Removal here
                                            // uses each conversation's own type and target id.
                                            if (list != null && list.size() > 0) {
                                                for (Conversation conversation : list) {
                                                    RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {

                                        }
                                    }, 0, 100, types);


                                }
                            }).show();
                } else {
                    showToast("数据在初始化中,请稍后操作");
                }
            }
        });
        // The size of ll_layout is only known after layout. This listener records it on the first
        // pass and then unregisters itself, so later size changes are not picked up by the drag
        // bounds.
        ll_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                layoutHeight = ll_layout.getHeight();
                layoutWidth = ll_layout.getWidth();
                ll_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Lets the user drag the floating image inside ll_layout while keeping taps working. The
        // listener returns true only once total travel reaches 20 pixels on either axis, so
        // shorter gestures fall through to the lxkf_img case of click.
        lxkf_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stays false for DOWN and for small gestures, which leaves the event to the
                // view's own click handling.
                boolean dragResponse = false;
                switch (event.getActionMasked()) {
                    // Both coordinate pairs start at the press point, so the first move measures
                    // from there.
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        pressRawX = event.getRawX();
                        pressRawY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The difference is the previous position minus the current one, so the
                        // new position is the current one minus it. For example, with image y 100,
                        // previous raw y 500 and event raw y 530, moveY is -30 and tryMoveY is
                        // 130, following the finger down.
                        float moveX = downRawX - event.getRawX();
                        float moveY = downRawY - event.getRawY();

                        float tryMoveY = lxkf_img.getY() - moveY;
                        float tryMoveX = lxkf_img.getX() - moveX;

                        NLog.d("kefu", "2222");
                        // Clamps y into the range from 0 to layoutHeight minus the image height.
                        // With layoutHeight 800 and an image 100 high, a tryMoveY of 750 becomes
                        // 700 and -15 becomes 0.
                        if (tryMoveY < 0) {
                            tryMoveY = 0;
                        } else if (tryMoveY > layoutHeight - lxkf_img.getHeight()) {
                            tryMoveY = layoutHeight - lxkf_img.getHeight();
                        }
                        // Same clamp horizontally, using layoutWidth and the image width.
                        if (tryMoveX < 0) {
                            tryMoveX = 0;
                        } else if (tryMoveX > layoutWidth - lxkf_img.getWidth()) {
                            tryMoveX = layoutWidth - lxkf_img.getWidth();
                        }


                        // The two animators set y and x together.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(lxkf_img, "y", lxkf_img.getY(), tryMoveY);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(lxkf_img, "x", lxkf_img.getX(), tryMoveX);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(animator2, animator);
                        // A zero duration makes the set apply both positions on the next frame, a
                        // jump that tracks the finger rather than a visible animation.
                        set.setDuration(0);
                        set.start();

                        // Stores this event as the new reference, so the next move applies only
                        // its own increment.
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // no break: a move also reports whether the drag left the click range

                    case MotionEvent.ACTION_UP:
                        // After a move, downRawX and downRawY hold the last move position, so this
                        // is the total travel since the press. For example, a press at (200,300)
                        // with a last move at (210,330) gives 10 and 30. On UP these values come
                        // from the last processed event, not from the UP event.
                        float upMoveX = downRawX - pressRawX;
                        float upMoveY = downRawY - pressRawY;
                        NLog.d("kefu", upMoveX + "----" + upMoveY);

                        // Travel below 20 pixels on both axes counts as a tap. In the example
                        // above the 30 on y makes it a drag, the event is consumed and no click
                        // follows.
                        if (Math.abs(upMoveX) < 20 && Math.abs(upMoveY) < 20) {
                            NLog.d("kefu", "111111");
                        } else {
                            dragResponse = true;
                        }
                        break;
                }
                return dragResponse;
            }
        });
    }

    /**
     * ButterKnife binds every listed id to this one handler. One Intent is built and its target
     * class is chosen per id. mContext is cast to Activity throughout, so the host must be an
     * Activity. Calls made on that Activity deliver their results to the Activity's
     * onActivityResult, not to this fragment's.
     */
    @OnClick({R.id.account_layout, R.id.photo_img, R.id.nick_name_tv, R.id.right_tv, R.id.author_layout, R.id.two_code_layout, R.id.edit_layout, R.id.back_money_layout, R.id.sign_tv, R.id.account_manage_layout, R.id.haihai_layout, R.id.taobao_layout, R.id.kf_layout, R.id.setting_layout, R.id.lxkf_img})
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.account_layout:
                // Only a real-auth value of exactly "1" opens the account screen. A null user, or
                // any other value, sends the user to identity verification with request code 1212.
                if (user != null && user.getRealAuth().equals("1")) {
                    intent.setClass(mContext, AccountActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 2324);
                } else {
                    intent.setClass(mContext, PersonAuthActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 1212);
                }

                break;
            case R.id.photo_img:
                if (user != null) {
                    // Passes the current avatar url to the photo editor.
                    intent.setClass(mContext, UpdatPhotoActivity.class);
                    // The overridePendingTransition(0, 0) that follows suppresses the opening
                    // animation for the photo screen.
                    intent.putExtra("images", user.getU_headimgurl());
                    ((Activity) mContext).startActivityForResult(intent, 122);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }

                break;
            case R.id.nick_name_tv:
                if (user != null) {
                    intent.setClass(mContext, UpdateNickNameActivity.class);
                    intent.putExtra("nickname", user.getU_name());
                    ((Activity) mContext).startActivityForResult(intent, 111);
                }

                break;
            // Passes the whole User object as an extra, which requires User to be storable in an
            // Intent.
            case R.id.right_tv:
                if (user != null) {
                    intent.setClass(mContext, AccountManageActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
                break;
            // Here "0" means unverified and leads to verification. Any other value opens the
            // detail screen with the stored ID card number and real name.
            case R.id.author_layout:
                if (user != null) {
                    if (user.getRealAuth().equals("0")) {
                        intent.setClass(mContext, PersonAuthActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, 1212);
                    } else {
                        intent.setClass(mContext, PersonAuthAlawayActivity.class);
                        intent.putExtra("IdCardNum", user.getIdCardNum());
                        intent.putExtra("RealName", user.getRealName());
                        ((Activity) mContext).startActivity(intent);
                    }
                }
                break;
            case R.id.two_code_layout:
                // With an hhNo set this opens the QR screen keyed by u_id and labelled with hhNo.
                // With an empty hhNo it opens the screen for setting the number instead. A null
                // user does nothing.
                if (user != null && !StringUtils2.isEmpty(user.getHhNo())) {
                    intent.setClass(mContext, TwoCodeActivity.class);
                    intent.putExtra("keyword", user.getU_id());
                    intent.putExtra("title", "我的二维码");
                    intent.putExtra("hint", "扫一扫二维码，加我ID号");
                    intent.putExtra("flag", "user");
                    intent.putExtra("username", user.getHhNo());
                    ((Activity) mContext).startActivity(intent);
                } else if (user != null) {
                    intent.setClass(mContext, SetHHNumberActivity.class);
                    intent.putExtra("Signature", user.getSignature());
                    ((Activity) mContext).startActivityForResult(intent, 111);
                }

                break;
            // Opens unconditionally, even before the user has loaded.
            case R.id.edit_layout:
                intent.setClass(mContext, MyEditActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 111);
                break;
            case R.id.back_money_layout:
                if (user != null) {
                    if (user.getRealAuth().equals("0")) {
                        intent.setClass(mContext, PersonAuthActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, 1212);
                    } else {
                        intent.setClass(mContext, BackMoneyActivity.class);
                        intent.putExtra("keyword", user.getU_id());
                        intent.putExtra("hhNo", user.getHhNo());
                        intent.putExtra("u_name", user.getU_name());
                        intent.putExtra("url", user.getU_headimgurl());
                        intent.putExtra("flag", "tranfer");
                        ((Activity) mContext).startActivity(intent);
                    }

                }
                break;
            case R.id.sign_tv:
                if (user != null) {
                    intent.setClass(mContext, UpdateSignActivity.class);
                    intent.putExtra("Signature", user.getSignature());
                    ((Activity) mContext).startActivityForResult(intent, 111);
                }

                break;
            // Opens unconditionally through ActivityUtil.switchTo, unlike the right_tv branch,
            // which waits for a loaded user.
            case R.id.account_manage_layout:
                ActivityUtil.switchTo((Activity) mContext, AccountManageActivity.class);
                break;
            case R.id.haihai_layout:
                // Needs both a loaded user and at least one customer-service entry. The first
                // entry supplies the chat target id (getParam2) and the chat title (getCodeName).
                if (user != null && customerServices.size() > 0) {
                    RongIM.getInstance().startPrivateChat(mContext, customerServices.get(0).getParam2(), customerServices.get(0).getCodeName());
                } else {
                    showToast("请稍等，数据正在加载中");
                }
                break;
            case R.id.taobao_layout:
                // Checks the package through isAppInstalled. When it is present, a VIEW intent
                // with the package's custom-scheme uri opens that app, and the system chooses the
                // handler.
                if (isAppInstalled(mContext, "com.xunmeng.pinduoduo")) {
                    //启动第三方应用程序
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("pinduoduo://com.xunmeng.pinduoduo")));
                } else {
                    showToast("拼多多应用未安装");
                }
                break;
            case R.id.kf_layout:
                if (user != null) {
                    ActivityUtil.switchTo((Activity) mContext, HelpAndFkActivity.class);
                }

                break;
            case R.id.setting_layout:
                intent.setClass(mContext, SettingActivity.class);
                ((Activity) mContext).startActivity(intent);
                break;
            // Reached when the floating image's touch listener returned false, meaning the gesture
            // travelled under 20 pixels.
            case R.id.lxkf_img:
                if (user != null) {
                    intent.setClass(mContext, KFActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Contract callback for the profile load. The refresh spinner is stopped before the null
     * checks, so it stops even when no user arrives. The scrollView check guards calls that arrive
     * when that view is not bound.
     */
    @Override
    public void showUser(User user) {
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
        // Does nothing when the user is null or the views are not bound. The previous user and
        // labels then stay as they were.
        if (user != null && nick_name_tv != null) {
            this.user = user;
            ShowImageUtils.showImageViewNormal(mContext, photo_img, this.user.getU_headimgurl());
            // An empty nickname makes the label fall back to getU_sj without the nickname prefix.
            if (!StringUtils2.isEmpty(this.user.getU_name())) {
                nick_name_tv.setText("昵称：" + this.user.getU_name());
            } else {
                nick_name_tv.setText(this.user.getU_sj());
            }

            sign_tv.setText("个性签名：" + this.user.getSignature());
            number_tv.setText("ID号：" + this.user.getHhNo());
            // Exactly "0" shows the unverified text on both labels, and any other value shows the
            // verified text.
            if (this.user.getRealAuth().equals("0")) {
                author_tv.setText("未认证");
                author_status_tv.setText("未认证");
            } else {
                author_tv.setText("已认证");
                author_status_tv.setText("已认证");
            }
        }
    }

    /**
     * Triggered by pull-to-refresh. The spinner keeps spinning until showUser receives the
     * presenter's answer.
     */
    public void refreshData() {
        presenter.loadUserInfo();
        currentUserInfo = RongContext.getInstance().getCurrentUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only asks the VM to collect and may be ignored.
        System.gc();
    }

    /**
     * Resumes the update flow only for request code 668, and only on API 26 or higher when install
     * permission is now granted. resultCode is not consulted; the permission check decides. If the
     * user left the permission off, nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == unknownSourceRequestCode && Build.VERSION.SDK_INT >= 26 && getActivity() != null
                && getActivity().getPackageManager().canRequestPackageInstalls()) {
            handleVersion(versionInfo);
        }
    }


    /**
     * Returns the installed package's versionName. Any failure, including getActivity() returning
     * null when the fragment is detached, is caught and yields an empty string.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo i = null;
            i = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = i.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Every server call in this class builds the same request. method is the RSA-encrypted action
     * name, and param is the JSON map, encrypted. reqtime is the current time in milliseconds.
     * sign is the MD5 of method, param, reqtime and Url.API_KEY concatenated in that order. If MD5
     * is unavailable, sign is sent as null.
     */
    private void checkVersion(String versionCode, String isAuto) {

        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        final String method = RSAUtil.httprsa("CheckVersion", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        // Dereferences the cached user directly, so callers must make sure UserCahe holds a user;
        // the version_select click checks this first.
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", versionCode);
        map.put("type", isAuto);
        // The map is serialised to JSON before encryption, so the keys device, u_id, token,
        // version and type form the plaintext.
        String parameter = GsonUtil.mapToJson1(map);
        String p = EncryptUtil.httpencrypt(parameter);
        requestParams.addBodyParameter("param", p);
        long reqTime = System.currentTimeMillis();
        requestParams.addBodyParameter("reqtime", reqTime + "");

        String sign1 = null;
        try {
            sign1 = Md5.getMD532(method + p + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign1);

        org.xutils.x.http().post(requestParams,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // Status "1" carries an encrypted data string that is decrypted and parsed
                        // as CheckVersion. Status "99" ends the session by going to login.
                        // Otherwise a network toast is shown if offline, or the server's non-empty
                        // message.
                        ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        if (model != null && model.getStatus().equals("1")) {
                            String data = EncryptUtil.httpdecrypt((String) model.getData());
                            Gson gson = new Gson();
                            versionInfo = gson.fromJson(data, CheckVersion.class);
                            // From API 26 the app needs install-unknown-apps permission before an
                            // APK can be installed. Without it, the settings page for this package
                            // opens with request code 668, and onActivityResult picks up the flow
                            // from versionInfo.
                            if (Build.VERSION.SDK_INT >= 26) {
                                boolean b = getActivity().getPackageManager().canRequestPackageInstalls();
                                if (b) {
                                    handleVersion(versionInfo);
                                } else {
                                    //请求安装未知应用来源的权限
                                    Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                                    // Started through the fragment's own startActivityForResult,
                                    // so the result returns to this fragment's onActivityResult.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                    startActivityForResult(intent, unknownSourceRequestCode);
                                }
                            } else {
                                handleVersion(versionInfo);
                            }

                        } else if (model != null && model.getStatus().equals("99")) {
                            showToast("登录信息过期，请重新登录");
                            GoLogin();
                        } else if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Transport failures always show the network toast, whatever the connectivity
                    // state.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });

    }

    /**
     * Does nothing for a null result. A CheckVersion status of "1" leads to the update dialog. Any
     * other status shows the already-latest toast.
     */
    public void handleVersion(CheckVersion c) {
        if (c != null) {
            if (c.getStatus().equals("1")) {
                // Runtime permissions apply above API 22. When write access is missing, the
                // permission is requested through the host Activity with code 1 and this call
                // returns without showing the dialog.
                if (Build.VERSION.SDK_INT > 22) {
                    int permission = ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    /*校验是否已具有存储写入权限*/
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity)
                                        mContext, storagePermissions,
                                1);
                    } else {
                        showUpdateDialog(c);
                    }
                } else {
                    showUpdateDialog(c);
                }
            } else {
                showToast("当前版本为最新版本");
            }

        }
    }

    /**
     * Two dialog variants are chosen by otherUrl. An empty otherUrl downloads the APK from getUrl;
     * otherwise the OK button opens otherUrl with a VIEW intent. In both variants a cancel flag of
     * "1" goes to login and any other flag just closes the dialog. getForceUp is passed to build,
     * and the listeners are set on the builder after build.
     */
    private void showUpdateDialog(final CheckVersion c) {
        if (StringUtils.isEmpty(c.getOtherUrl())) {
            final UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog
                    .UpdateDialogBuilder(mContext);
            builder.setNote(c.getNote());
            final UpdateDialog dialog = builder.build(c.getForceUp());
            builder.setOkListener(new UpdateDialog.UpdateOkListener() {
                @Override
                public void ok() {
                    dialog.dismiss();
                    // The download runs only when external storage reports MEDIA_MOUNTED.
                    // Otherwise a toast asks for an SD card and nothing is downloaded.
                    if (Environment.getExternalStorageState().equals(Environment
                            .MEDIA_MOUNTED)) {
                        new DownApkUtil(mContext).downFile(c.getUrl());
                    } else {
                        Toast.makeText(mContext, "SD卡不可用，请插入SD卡",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setCancelListener(new UpdateDialog.UpdateCancelListener() {
                @Override
                public void cancel(String cancelFlag) {
                    if (cancelFlag.equals("1")) {
                        GoLogin();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            // External-link variant: OK opens the link and does not dismiss the dialog itself.
            final UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog
                    .UpdateDialogBuilder(mContext);
            builder.setNote(c.getNote());
            final UpdateDialog dialog = builder.build(c.getForceUp());
            builder.setOkListener(new UpdateDialog.UpdateOkListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(c.getOtherUrl());
                    intent.setData(content_url);

                    startActivity(intent);
                }
            });
            builder.setCancelListener(new UpdateDialog.UpdateCancelListener() {
                @Override
                public void cancel(String cancelFlag) {
                    if (cancelFlag.equals("1")) {
                        GoLogin();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. Any
     * RuntimeException from the package manager is also treated as not installed, so this never
     * throws and returns false in both cases.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean hasBeenInstalled = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
            hasBeenInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            //pass
        } catch (RuntimeException ex) {
            //pass
        }
        return hasBeenInstalled;
    }

    /**
     * Shows a loading dialog and posts GetCustomerService in the shared signed format. On status
     * "1" it decodes the encrypted JSON array into customerServices. Any other outcome leaves the
     * previous list, initially empty, in place. The u_id and token reads require a cached user.
     */
    private void loadCustomerService() {
        LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();
        {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
        // Same endpoint and signing scheme as checkVersion, without the version and type keys.
        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        final String method = RSAUtil.httprsa("GetCustomerService", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        String parameter = GsonUtil.mapToJson1(map);
        String p = EncryptUtil.httpencrypt(parameter);
        requestParams.addBodyParameter("param", p);
        long reqTime = System.currentTimeMillis();
        requestParams.addBodyParameter("reqtime", reqTime + "");

        String sign1 = null;
        try {
            sign1 = Md5.getMD532(method + p + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign1);

        org.xutils.x.http().post(requestParams,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        handleCustomerServiceResponse(result);
                    }

                    // Dismisses the loading dialog first, then branches on status the same way as
                    // checkVersion: "1" stores data, "99" forces login, otherwise a network or
                    // server-message toast.
                    private void handleCustomerServiceResponse(String result){
                        loadingDialog.dismiss();
                        ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        if (model != null && model.getStatus().equals("1")) {
                            String data = EncryptUtil.httpdecrypt((String) model.getData());
                            JsonArray jsonObject = GsonUtil.fromJsonToObject(data, JsonArray.class);
                            // The decoded list replaces the field as a whole, so the haihai click
                            // sees either the old list or the new one, never a partial one.
                            customerServices = (ArrayList<GetCustomerServiceBean>) GsonUtil.JSONArrayToList(jsonObject, GetCustomerServiceBean.class);

                        } else if (model != null && model.getStatus().equals("99")) {
                            showToast("登录信息过期，请重新登录");
                            GoLogin();
                        } else if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On a transport error the dialog is closed silently and customerServices is
                    // left unchanged.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Starts empty rather than null, so the size check in the haihai_layout branch is valid before
     * the load finishes.
     */
    ArrayList<GetCustomerServiceBean> customerServices = new ArrayList<>();

    // 退出登录

    private void logout5(final ActionBarListener listener) {
        // Sends the UserLogout request with the current version name. listener.doResult runs only
        // for status "1". Status "99" goes straight to login without the local cleanup in
        // doResult, and any other outcome only shows a toast and leaves the local session in
        // place.
        LoadingDialog2 loadingDialog = new LoadingDialog2((Activity) mContext);
        loadingDialog.show();
        {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
        // Same endpoint and signing scheme as the other requests, with the app version added to
        // the plaintext map.
        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        final String method = RSAUtil.httprsa("UserLogout", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        String parameter = GsonUtil.mapToJson1(map);
        String p = EncryptUtil.httpencrypt(parameter);
        requestParams.addBodyParameter("param", p);
        long reqTime = System.currentTimeMillis();
        requestParams.addBodyParameter("reqtime", reqTime + "");

        String sign = null;
        try {
            sign = Md5.getMD532(method + p + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign);

        org.xutils.x.http().post(requestParams,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The dialog is closed before parsing, so it closes even when the response
                        // does not parse.
                        loadingDialog.dismiss();
                        ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        if (model != null && model.getStatus().equals("1")) {
                            listener.doResult();
                        } else if (model != null && model.getStatus().equals("99")) {
                            showToast("登录信息过期，请重新登录");
                            GoLogin();
                        } else if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingDialog.dismiss();
                    }

                    // Cancellation closes the dialog and shows a toast, and doResult is not
                    // called.
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        loadingDialog.dismiss();
                        Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}

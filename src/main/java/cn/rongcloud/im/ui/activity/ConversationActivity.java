/*
 * Opens a conversation from its intent URI and keeps static flags that describe the current user's
 * relation to it. Each initView resets the flags and then fills them asynchronously: for a group
 * from the user's member entry (role 0 creator, 2 manager), for a private chat from whether a
 * local friend record exists. Until those callbacks answer, the creator and manager flags read
 * false, and so does the friend flag in a private chat. The current user is fetched from the
 * server at start and again on each "update_info" broadcast. Because the fields are static and
 * shared, they always describe the conversation opened last.
 */
package cn.rongcloud.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.ui.fragment.ConversationFragmentEx;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.GroupInfoActivity;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.PersonalActivity;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.MyFragmentModel;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 会话页：由 RongIM.startConversation 的 rong://<包名>/conversation/<类型>?targetId=..&title=.. 打开，
 * 内嵌 ConversationFragmentEx。静态字段供红包、震动等插件判断当前用户与本会话的关系。
 */
public class ConversationActivity extends KTBaseActivity {

    /** 当前登录用户（实名、支付密码状态），进页面和收到 "update_info" 时刷新 */
    public static User user;
    /** 单聊对方是否好友；群聊为 true */
    public static boolean mIsFriend;
    /** 当前用户是否群主 */
    public static boolean mIsCreate;
    /** 当前用户是否群管理员 */
    public static boolean mIsManage;

    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private ConversationFragmentEx fragment;
    /**
     * Holds the user request in flight; it is cancelled in onDestroy.
     */
    private final MyFragmentModel userModel = new MyFragmentModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        Uri uri = getIntent().getData();
        // The last path segment names the type, e.g. "private" becomes PRIVATE. Locale.US keeps
        // upper-casing stable under locales such as Turkish, and a segment that matches no
        // constant makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        String title = uri.getQueryParameter("title");
        // With no title the target id is shown instead.
        setTitle(TextUtils.isEmpty(title) ? mTargetId : title);

        // 插件栏按当前会话对象取插件（客服会话去掉音视频），须在会话页面建立前设好
        KTApplication.currentmTargetId = mTargetId;
        // The static flags still hold the previous conversation's values, so they are cleared
        // before any callback can set them.
        mIsCreate = false;
        mIsManage = false;
        mIsFriend = false;
        // The cached user must be non-null here, because its id is used just below for the group
        // query and in loadUser.
        user = UserCahe.getInstance().getUser();
        if (mConversationType == Conversation.ConversationType.GROUP) {
            KTApplication.currentmGroupId = mTargetId;
            mIsFriend = true;
            GroupMemberEngine1.getInstance(this).startEngine(mTargetId, user.getU_id(), new GroupMemberEngine1.IGroupMembersCallback() {
                @Override
                public void onResult(GetGroupMemberInfoResponse.ResultEntity result) {
                    // A null member entry leaves both creator and manager false.
                    if (result != null) {
                        mIsCreate = result.getRole() == 0;
                        mIsManage = result.getRole() == 2;
                    }
                }
            });
        } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
            SealUserInfoManager.getInstance().getFriendByID(mTargetId, new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend friend) {
                    // A missing friend record means not a friend. onError leaves the flag at
                    // false.
                    mIsFriend = friend != null;
                }

                @Override
                public void onError(String errString) {
                }
            });
        }
        // Only private and group conversations turn on the right button that
        // onHeadRightButtonClick handles.
        if (mConversationType == Conversation.ConversationType.PRIVATE
                || mConversationType == Conversation.ConversationType.GROUP) {
            setHeadRightButtonVisibility(View.VISIBLE);
        }

        loadUser();
        // 实名认证、设置支付密码成功后发出，插件要用新的用户状态
        BroadcastManager.getInstance(this).addAction("update_info", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadUser();
            }
        });

        // The fragment must exist before onBackPressed, which calls it without a null check.
        fragment = new ConversationFragmentEx();
        getSupportFragmentManager().beginTransaction().add(R.id.conversation, fragment).commit();
    }

    @Override
    public void initData() {
    }

    /**
     * Uses the id and token of user as it is at call time. On success the static user is replaced
     * with the server's copy; start, error and failure replies keep the old value.
     */
    private void loadUser() {
        userModel.GetUserInfo(new BaseCallbackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                user = ((UserLoginBean) data).getM_UserInfo();
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFaile(Object data) {
            }
        }, user.getU_id(), user.getToken());
    }

    /**
     * 标题栏右侧：单聊去好友资料（非好友去个人资料），群聊去群资料
     */
    @Override
    public void onHeadRightButtonClick(View v) {
        // Routing follows mIsFriend as last reported, so a friend whose lookup has not answered
        // yet is sent to PersonalActivity.
        Intent intent;
        if (mConversationType == Conversation.ConversationType.GROUP) {
            intent = new Intent(this, GroupInfoActivity.class);
            intent.putExtra("groupID", mTargetId);
        } else {
            intent = new Intent(this, mIsFriend ? FriendInfoActivity.class : PersonalActivity.class);
            intent.putExtra("targetId", mTargetId);
        }
        // The request code 17 is not read back; onActivityResult tests only the result code.
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested: 17 with a non-empty conv_title replaces the title, and 501
        // closes the page.
        if (resultCode == 17 && data != null && !TextUtils.isEmpty(data.getStringExtra("conv_title"))) {
            // 好友资料页改了备注名
            setTitle(data.getStringExtra("conv_title"));
        } else if (resultCode == 501) {
            // 群已不存在
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 客服会话先弹评价
        if (!fragment.onBackPressed()) {
            // A true return from the fragment means it consumed the back press, so the activity
            // stays open.
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request and removing the receiver keep loadUser from running after the
        // page is gone.
        userModel.cancel();
        BroadcastManager.getInstance(this).destroy("update_info");
    }
}

/*
 * Contacts tab that shows entry rows for friend verification, groups, phone book, group messaging
 * and group creation. It hosts a FriendFragment in its content area. onCreateView binds views and
 * listeners, then initData registers broadcast actions and starts request 10087. doInBackground
 * fetches the current user by id, and onSuccess either refreshes RongIM's user cache or, on code
 * 99, logs out. Red badges on the verification row and on the host activity's counter appear
 * through the showred flag or the update_red_dot broadcast, and disappear when the verification
 * row is tapped.
 */
package com.taltafen.qredpacket.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.ui.activity.GroupListActivity;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.AccountManageActivity;
import com.taltafen.qredpacket.AddContactsActivity;
import com.taltafen.qredpacket.CreateGroupActivity;
import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.SearchContactsActivity;
import com.taltafen.qredpacket.QunFaActivity;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.SharePreferenceManager;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ContactsFragment extends Fragment implements View.OnClickListener, OnDataListener {

    /**
     * Row containers from activity_address; each is routed to onClick by its view id.
     */
    RelativeLayout searchTitle, verifyLayout, myGroupLayout, phoneBookLayout, qunFaLayout, createGroupLayout;
    ImageButton searchButton;
    CircularImageView photoImage;
    ImageView addFriendButton;

    /**
     * initData assigns this before the first request, and the CHANGEINFO receiver checks it for
     * null because that receiver is registered earlier.
     */
    public AsyncTaskManager taskManager;
    protected SealAction sealAction;

    FragmentManager childFragmentManager;
    /**
     * Created once and reused, so a recreated view does not add a second copy while the instance
     * is already added.
     */
    private FriendFragment friendFragment;

    @BindView(R.id.friend_verification_num)
    TextView friend_verification_num;
    /**
     * Set in onAttach and used when building the add-contact intent.
     */
    Activity activity;

    /**
     * Looked up in the host activity's view tree, not this fragment's layout, so the activity must
     * already contain all_friend_number when onCreateView runs.
     */
    TextView allFriendNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_address, container, false);

        bindViews(view);
        initData();
        SealUserInfoManager.getInstance().getNewGroups(null);
        return view;
    }

    private void bindViews(View view) {
        photoImage = (CircularImageView) view.findViewById(R.id.photo_img);
        searchTitle = (RelativeLayout) view.findViewById(R.id.search_title);
        searchButton = (ImageButton) view.findViewById(R.id.search_btn);

        verifyLayout = (RelativeLayout) view.findViewById(R.id.verify_ll);

        myGroupLayout = (RelativeLayout) view.findViewById(R.id.my_group_layout);

        phoneBookLayout = (RelativeLayout) view.findViewById(R.id.phone_book_layout);

        qunFaLayout = (RelativeLayout) view.findViewById(R.id.qun_fa_layout);

        createGroupLayout = (RelativeLayout) view.findViewById(R.id.create_group_layuout);

        addFriendButton = (ImageView) view.findViewById(R.id.ib_goToAddFriend);

        friend_verification_num = (TextView) view.findViewById(R.id.friend_verification_num);
        allFriendNumber = (TextView) getActivity().findViewById(R.id.all_friend_number);
        // Badges are shown here only when the application-wide showred flag is set; only the
        // verification row's click hides them again.
        if (KTApplication.showred) {
            friend_verification_num.setVisibility(View.VISIBLE);
            allFriendNumber.setVisibility(View.VISIBLE);
        }
        // Only a positive cached count is passed on; zero or a negative value leaves the views as
        // they are.
        int newFriendNum = SharePreferenceManager.getCachedNewFriendNum();
        if (newFriendNum > 0)
            updateFriendCount(newFriendNum);


        verifyLayout.setOnClickListener(this);
        myGroupLayout.setOnClickListener(this);
        phoneBookLayout.setOnClickListener(this);
        qunFaLayout.setOnClickListener(this);
        createGroupLayout.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);

        // The child manager ties FriendFragment's lifecycle to this fragment.
        childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        if (friendFragment == null) {
            friendFragment = new FriendFragment();
        }
        // The isAdded check keeps the same instance from being added twice to R.id.content.
        if (!friendFragment.isAdded()) {
            transaction.add(R.id.content, friendFragment);
        }

        // commit schedules the transaction, so the child fragment attaches after this method
        // returns.
        transaction.commit();
    }

    private void initData() {
        // Any CHANGEINFO broadcast re-runs request 10087 to refresh the cached profile.
        BroadcastManager.getInstance(getActivity()).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (taskManager != null) {
                    taskManager.request(10087, true, ContactsFragment.this);
                }
            }
        });

        taskManager = AsyncTaskManager.getInstance(KTApplication.getInstance());
        sealAction = new SealAction(getActivity());
        // An initial profile fetch runs on every view creation.
        if (taskManager != null) {
            taskManager.request(10087, true, ContactsFragment.this);
        }
        registerRedDotReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void registerRedDotReceiver() {
        BroadcastManager.getInstance(getActivity()).addAction("update_red_dot", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with a non-empty action shows both badges.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    friend_verification_num.setVisibility(View.VISIBLE);
                    allFriendNumber.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void updateFriendCount(int count) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Tears down the named broadcast actions; an IllegalArgumentException from this
            // teardown is caught and printed, so onDestroy completes.
            BroadcastManager.getInstance(getActivity()).destroy("update_friend");
            BroadcastManager.getInstance(getActivity()).destroy("update_red_dot");
            BroadcastManager.getInstance(getActivity()).destroy("CHANGEINFO");

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; the reference is kept for building intents
        // later.
        activity = (Activity) context;
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Unknown request codes return null, which onSuccess ignores.
        Object result = null;
        switch (requestCode) {
            case 10087:
                // Reads the id of the user held in UserCahe, so a user must be cached before
                // request 10087 runs.
                result = sealAction.getUserInfoById(UserCahe.getInstance().getUser().getU_id());
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        String nickname;
        String portraitUri;

        if (result != null) {
            switch (requestCode) {
                case 10087:
                    GetUserInfoByIdResponse userInfoByIdResponse = (GetUserInfoByIdResponse) result;
                    // Code 200 replaces RongIM's cached UserInfo with the fetched nickname and
                    // portrait, code 99 ends the session, and any other code is ignored.
                    if (userInfoByIdResponse.getCode() == 200) {
                        nickname = userInfoByIdResponse.getResult().getNickname();
                        portraitUri = userInfoByIdResponse.getResult().getPortraitUri();
                        // Uri.parse needs a non-null portrait string here.
                        UserInfo userInfo = new UserInfo(userInfoByIdResponse.getResult().getId(), nickname, Uri.parse(portraitUri));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else if (userInfoByIdResponse.getCode() == 99) {
                        logout4();
                    }

                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    public void onClick(View v) {
        // One shared intent serves the cases that only need a target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.photo_img:/*修改头像 */
                ActivityUtil.switchTo(getActivity(), AccountManageActivity.class);
                break;
            case R.id.search_title:
                intent.setClass(getActivity(), SearchContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.search_btn:
                intent.setClass(getActivity(), SearchContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_goToAddFriend:
                intent.setClass(activity, AddContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.verify_ll:/*好友验证*/
                // Tapping verification hides both badges and clears showred, so a recreated view
                // keeps them hidden.
                friend_verification_num.setVisibility(View.GONE);
                allFriendNumber.setVisibility(View.GONE);
                KTApplication.showred = false;
                Intent requestIntent = new Intent(getActivity(), NewFriendListActivity.class);
                // Started for a result under request code 20.
                startActivityForResult(requestIntent, 20);
                break;
            case R.id.my_group_layout:/*我的群组 */
                Intent myGroupIntent = new Intent(getActivity(), GroupListActivity.class);
                startActivity(myGroupIntent);
                break;
            case R.id.phone_book_layout:/*手机通讯录 */
                intent.setClass(getActivity(), WGYZHomeItemActivity.class);
                intent.putExtra("FRAGMENT_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.qun_fa_layout:/*群发助手 */
                intent.setClass(getActivity(), QunFaActivity.class);
                startActivity(intent);
                break;
            case R.id.create_group_layuout:/*创建群组 */
                Intent createGroupIntent = new Intent(getActivity(), CreateGroupActivity.class);
                startActivity(createGroupIntent);
                break;
        }
    }

    //退出登录
    private void logout4() {
        // Clears the saved login in the config preferences, sets exit, and resets
        // getAllUserInfoState to 0. commit writes synchronously before the session is torn down.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();

        // Closes the local user database, then logs out of RongIM and clears the cached user.
        SealUserInfoManager.getInstance().closeDB();

        RongIM.getInstance().logout();

        UserCahe.getInstance().getUser();
        UserCahe.getInstance().setUser(null);

        // Finishes every activity AppManager tracks, then opens LoginActivity and finishes the
        // host.
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}

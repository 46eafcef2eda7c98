package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetAdminGroupInvitBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ViewHolder;
import com.taltafen.qredpacket.view.SwipeLayout;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongIM;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class GroupRecommendActivity extends KTBaseActivity {
    @BindView(R.id.grouop_recommend_list_view)
    PullToRefreshListView mListView;

    private GroupInvitAdapter adapter;
    private List<GetAdminGroupInvitBean> invitations = new ArrayList<>();
    /**
     * pageIndex is 1-based. pageSize is sent to the server under the key pageCount.
     */
    int pageSize = 10;
    int pageIndex = 1;
    String groupId;
    /**
     * Stays null until the first non-empty friend lookup succeeds, and is then shared by every row
     * and every click handler.
     */
    List<Friend> friends = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_recommend);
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
        setTitle("验证消息", R.mipmap.back_img);
        setNewActionBar();
        // Every request reads u_id and token from the cached user. Without a user, nothing is
        // loaded and the adapter is never attached to the list.
        if (UserCahe.getInstance().getUser() != null) {
            groupId = getIntent().getStringExtra("gid");
            //初始化界面
            if (!StringUtils2.isEmpty(groupId)) {
                loadInvitations(groupId);
            } else {
                // Without a "gid" extra, an empty string is sent as gid rather than null.
                loadInvitations("");
            }
            // The adapter holds this same list object, not a copy. Clearing the adapter's data
            // therefore also empties invitations, and setData(invitations) later hands the same
            // list back to the adapter.
            adapter = new GroupInvitAdapter(this, invitations);
            mListView.setAdapter(adapter);
            // Only pull-up is enabled, so the listener below loads more rows; it never refreshes
            // the first page.
            mListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
            //上拉加载更多的监听
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page number is raised before the request. loadInvitations appends its
                    // result to invitations rather than replacing it, so each pull-up adds one
                    // page of up to pageSize rows below the rows already shown.
                    pageIndex++;
                    loadInvitations(StringUtils2.isEmpty(groupId) ? "" : groupId);
                }
            });
        } else {
            Log.e("FriendRecommendActivity", "Unexpected error: User table null");
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 拒绝审批
     */
    private void refuseApproval(String id, final OperationCallback callback) {
        // Rejects the request with the given id and reports the outcome through callback. All five
        // requests in this class share one endpoint. Each picks its operation by a method name
        // passed through RSAUtil.httprsa, and carries device, u_id and token read from the cached
        // user.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("RefuseGroupApproval", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("id", id);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            // The sign is MD5 over the encrypted method, the encrypted param and reqtime, in that
            // exact order, followed by the API key. The same three values go out in the method,
            // param and reqtime fields. Changing any of them after signing, or changing the order
            // of concatenation, gives a different sign. If MD5 is unavailable, the exception is
            // only printed and sign stays null.
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" reports 1 to the callback. Any other status except "99" reports 0. On
                // "99" the user is sent to login and the callback is not called. A null parse
                // result falls through to the failure branch.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    callback.onResult(1);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) { //登录过期
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Without a network connection, a generic toast is shown instead of the server
                    // message. With a connection, the server's msg is shown only when it is
                    // non-null and non-empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onResult(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onResult(0);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                callback.onResult(0);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加入审批
     */
    private void agreeInvitation(String id, final OperationCallback callback) {
        // Used for rows whose typeID is not "0". Only the id of the row itself is sent, not a
        // group and member list. Errors and cancellation both report 0 to the callback.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("AgreeAdminGroupInvit", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("id", id);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    callback.onResult(1);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) { //登录过期
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onResult(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onResult(0);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                callback.onResult(0);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 群审批成员
     */
    private void approveMembers(long gid, String[] l_name, final OperationCallback callback) {
        // Approves members of group gid. The map keeps gid as a long and l_name as a String array.
        // The adapter passes a single-element array holding the applicant's u_zh. Errors and
        // cancellation both report 0.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupApproval", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", gid);
        map.put("l_name", l_name);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    callback.onResult(1);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) { //登录过期
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onResult(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onResult(0);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                callback.onResult(0);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取和我有关的群通知列表
     */
    private void loadInvitations(String groupId) {
        // Fetches page pageIndex, of size pageSize, for groupId and appends it to invitations. The
        // loading dialog is closed on success and on cancel. A caller that wants a fresh list must
        // reset pageIndex and clear the list first.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetAdminGroupInvit", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        // Callers pass an empty string when no group was given, so "gid" is always present in the
        // request.
        map.put("gid", groupId);
        // Page size and page index go out as strings, for example "10" and "1" on the first load.
        map.put("pageCount", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // The data field is itself an encrypted string. It is decrypted first and then
                    // parsed as a JSON array of GetAdminGroupInvitBean.
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(data, JsonArray.class);
                    List<GetAdminGroupInvitBean> listTem = new ArrayList<>();
                    listTem = GsonUtil.JSONArrayToList(jsonArray, GetAdminGroupInvitBean.class);
                    if (listTem.size() > 0) {
                        invitations.addAll(listTem);
                    } else {
                        // An empty page means the pull asked for a page past the end, so pageIndex
                        // steps back and the next pull asks for the same page again. For example,
                        // page 3 comes back empty, pageIndex returns to 2, and the next pull-up
                        // requests page 3 once more. Page 1 is never lowered, so the index cannot
                        // drop to 0.
                        if (pageIndex != 1) {
                            pageIndex--;
                        }
                    }
                    //数据组装与显示
                    adapter.setData(invitations);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) { //登录过期
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                if (pageIndex != 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除群通知
     */
    private void deleteInvitation(String id, final OperationCallback callback) {
        // Deletes the notice with the given id. On a server reply the callback receives 1 on
        // success and 0 on failure, following the same status rules as the other requests.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("DeleteAdminGroupInvit", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("id", id);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    callback.onResult(1);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) { //登录过期
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onResult(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onResult(0);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Renders one invitation or join request per row. Views are recycled, so every branch below
     * sets visibility, text and listeners again. Anything left unset would still show the previous
     * row's state.
     */
    public class GroupInvitAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private List<GetAdminGroupInvitBean> data = new ArrayList<>();

        public GroupInvitAdapter(Activity activity, List<GetAdminGroupInvitBean> data) {
            this.activity = activity;
            this.data = data;
            inflater = LayoutInflater.from(this.activity);
        }

        public void setData(List<GetAdminGroupInvitBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group_recomend1, null);
            }
            final SelectableRoundedImageView headIcon = (SelectableRoundedImageView) ViewHolder.get(convertView, R.id.item_head_icon);
            TextView nameTv = (TextView) ViewHolder.get(convertView, R.id.item_name);
            TextView hhNoTv = (TextView) ViewHolder.get(convertView, R.id.hhno_tv);
            TextView reasonTv = (TextView) ViewHolder.get(convertView, R.id.item_reason);
            TextView isFromUserTv = (TextView) ViewHolder.get(convertView, R.id.isfrom_user_tv);
            TextView addBtn = (TextView) ViewHolder.get(convertView, R.id.item_add_btn);
            TextView stateTv = (TextView) ViewHolder.get(convertView, R.id.item_state);
            LinearLayout friendVerifyItemLL = (LinearLayout) ViewHolder.get(convertView, R.id.friend_verify_item_ll);
            TextView updateTimeTv = (TextView) ViewHolder.get(convertView, R.id.item_time);
            TextView rejectBtn = (TextView) ViewHolder.get(convertView, R.id.item_jj_btn);

            final SwipeLayout swipeLayout = (SwipeLayout) ViewHolder.get(convertView, io.rong.sight.R.id.swp_layout);
            final TextView deleteTv = (TextView) ViewHolder.get(convertView, R.id.txt_del);
            final GetAdminGroupInvitBean invitation = data.get(i);
            // When invitator is set, the row shows the inviter's name and avatar. Otherwise it
            // shows the user the request is about.
            if (!StringUtils2.isEmpty(invitation.getInvitator())) {
                nameTv.setText(invitation.getInvit_name());
                ShowImageUtils.showImageViewNormal(activity, headIcon, invitation.getInvit_avg());
            } else {
                nameTv.setText(invitation.getU_name());
                ShowImageUtils.showImageViewNormal(activity, headIcon, invitation.getU_headimgurl());
            }

            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target is the same user whose name is shown: the inviter if present,
                    // otherwise u_zh. The current user opens PersonalActivity. Anyone else opens
                    // FriendInfoActivity when found in the friend list, and PersonalActivity when
                    // not.
                    String userId = "";
                    if (!StringUtils2.isEmpty(invitation.getInvitator())) {
                        userId = invitation.getInvitator();
                    } else {
                        userId = invitation.getU_zh();
                    }
                    if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                        Intent intent = new Intent();
                        intent.putExtra("targetId", userId);
                        intent.setClass(activity, PersonalActivity.class);
                        startActivity(intent);
                    } else {
                        // friends holds the list from the first successful lookup. Until then,
                        // each tap fetches the list again through SealUserInfoManager.
                        if (friends != null) {
                            boolean isFriend = false;
                            for (Friend friend : friends) {
                                if (friend.getUserId().equals(userId)) {
                                    isFriend = true;
                                    break;
                                }
                            }
                            Intent intent = new Intent();
                            if (isFriend) {
                                intent.setClass(activity, FriendInfoActivity.class);
                                intent.putExtra("group_grid", true);
                            } else {
                                intent.setClass(activity, PersonalActivity.class);
                            }
                            intent.putExtra("targetId", userId);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                                intent.putExtra("targetId", userId);
                                intent.setClass(activity, PersonalActivity.class);
                                startActivity(intent);
                            } else {
                                final String finalUserId = userId;
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        handleFriends((List<Friend>) o);
                                    }

                                    @Override
                                    public void onError(String errString) {

                                    }

                                    public void handleFriends(List<Friend> data) {
                                        // Only a non-empty list is cached. An empty or null result
                                        // opens PersonalActivity and leaves friends null, so the
                                        // next tap fetches again.
                                        if (data != null && data.size() > 0) {
                                            friends = data;
                                            boolean isFriend = false;
                                            for (Friend friend : data) {
                                                if (friend.getUserId().equals(finalUserId)) {
                                                    isFriend = true;
                                                    break;
                                                }
                                            }
                                            Intent intent = new Intent();
                                            if (isFriend) {
                                                intent.setClass(activity, FriendInfoActivity.class);
                                                intent.putExtra("group_grid", true);
                                            } else {
                                                intent.setClass(activity, PersonalActivity.class);
                                            }
                                            intent.putExtra("targetId", finalUserId);
                                            activity.startActivity(intent);

                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, PersonalActivity.class);
                                            intent.putExtra("targetId", finalUserId);
                                            activity.startActivity(intent);
                                        }
                                    }

                                });
                            }
                        }
                    }
                }
            });

            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same target rules as a tap on the name, so the avatar and the name always
                    // open the same user.
                    String userId = "";
                    if (!StringUtils2.isEmpty(invitation.getInvitator())) {
                        userId = invitation.getInvitator();
                    } else {
                        userId = invitation.getU_zh();
                    }
                    if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                        Intent intent = new Intent();
                        intent.putExtra("targetId", userId);
                        intent.setClass(activity, PersonalActivity.class);
                        startActivity(intent);
                    } else {
                        if (friends != null) {
                            boolean isFriend = false;
                            for (Friend friend : friends) {
                                if (friend.getUserId().equals(userId)) {
                                    isFriend = true;
                                    break;
                                }
                            }
                            Intent intent = new Intent();
                            if (isFriend) {
                                intent.setClass(activity, FriendInfoActivity.class);
                                intent.putExtra("group_grid", true);
                            } else {
                                intent.setClass(activity, PersonalActivity.class);
                            }
                            intent.putExtra("targetId", userId);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                                intent.putExtra("targetId", userId);
                                intent.setClass(activity, PersonalActivity.class);
                                startActivity(intent);
                            } else {
                                final String finalUserId = userId;
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        handleFriends((List<Friend>) o);
                                    }

                                    @Override
                                    public void onError(String errString) {

                                    }

                                    public void handleFriends(List<Friend> data) {
                                        if (data != null && data.size() > 0) {
                                            friends = data;
                                            boolean isFriend = false;
                                            for (Friend friend : data) {
                                                if (friend.getUserId().equals(finalUserId)) {
                                                    isFriend = true;
                                                    break;
                                                }
                                            }
                                            Intent intent = new Intent();
                                            if (isFriend) {
                                                intent.setClass(activity, FriendInfoActivity.class);
                                                intent.putExtra("group_grid", true);
                                            } else {
                                                intent.setClass(activity, PersonalActivity.class);
                                            }
                                            intent.putExtra("targetId", finalUserId);
                                            activity.startActivity(intent);

                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, PersonalActivity.class);
                                            intent.putExtra("targetId", finalUserId);
                                            activity.startActivity(intent);
                                        }
                                    }

                                });
                            }
                        }
                    }
                }
            });

            //判断加群申请的类型
            if (invitation.getTypeID().equals("0")) {
                isFromUserTv.setText("申请加入群" + invitation.getG_name());
                reasonTv.setText("理由:" + invitation.getReason());
                // Clearing the listener matters on recycled views. A row that last showed an
                // invitation would otherwise keep a listener pointing at that older user.
                isFromUserTv.setOnClickListener(null);
            } else {
                isFromUserTv.setText("邀请" + invitation.getU_name() + "加入群");
                final SpannableStringBuilder style = new SpannableStringBuilder(isFromUserTv.getText().toString());
                // The coloured span starts at 2 because the prefix "邀请" is two characters, and it
                // ends at the name length plus 2, so it covers exactly the name. For example, a
                // name of "Tom" gives "邀请Tom加入群" and a span from 2 to 5. If the prefix text
                // changes, both offsets must change with it.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#1780E3")), 2, invitation.getU_name().length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                isFromUserTv.setText(style);
                reasonTv.setText(invitation.getG_name());
                isFromUserTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Here the target is always u_zh, the invited user, never the inviter.
                        String userId = invitation.getU_zh();
                        if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                            Intent intent = new Intent();
                            intent.putExtra("targetId", userId);
                            intent.setClass(activity, PersonalActivity.class);
                            startActivity(intent);
                        } else {
                            if (friends != null) {
                                boolean isFriend = false;
                                for (Friend friend : friends) {
                                    if (friend.getUserId().equals(userId)) {
                                        isFriend = true;
                                        break;
                                    }
                                }
                                Intent intent = new Intent();
                                if (isFriend) {
                                    intent.setClass(activity, FriendInfoActivity.class);
                                    intent.putExtra("group_grid", true);
                                } else {
                                    intent.setClass(activity, PersonalActivity.class);
                                }
                                intent.putExtra("targetId", userId);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                                    intent.putExtra("targetId", userId);
                                    intent.setClass(activity, PersonalActivity.class);
                                    startActivity(intent);
                                } else {
                                    final String finalUserId = userId;
                                    SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {

                                        @Override
                                        public void onSuccess(Object o) {
                                            handleFriends((List<Friend>) o);
                                        }

                                        @Override
                                        public void onError(String errString) {

                                        }

                                        public void handleFriends(List<Friend> data) {
                                            if (data != null && data.size() > 0) {
                                                friends = data;
                                                boolean isFriend = false;
                                                for (Friend friend : data) {
                                                    if (friend.getUserId().equals(finalUserId)) {
                                                        isFriend = true;
                                                        break;
                                                    }
                                                }
                                                Intent intent = new Intent();
                                                if (isFriend) {
                                                    intent.setClass(activity, FriendInfoActivity.class);
                                                    intent.putExtra("group_grid", true);
                                                } else {
                                                    intent.setClass(activity, PersonalActivity.class);
                                                }
                                                intent.putExtra("targetId", finalUserId);
                                                activity.startActivity(intent);

                                            } else {
                                                Intent intent = new Intent();
                                                intent.setClass(activity, PersonalActivity.class);
                                                intent.putExtra("targetId", finalUserId);
                                                activity.startActivity(intent);
                                            }
                                        }

                                    });
                                }
                            }
                        }
                    }
                });
            }
            updateTimeTv.setText(invitation.getUpdateTime());

            // applyStatus "0" is pending and shows both buttons. "1" shows the added label. Any
            // other value is treated as refused.
            if (invitation.getApplyStatus().equals("0")) {
                addBtn.setVisibility(View.VISIBLE);
                rejectBtn.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.GONE);
                //管理员审批加群申请
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled while the request runs, so a second tap cannot
                        // send a duplicate approval. It is re-enabled whenever the callback fires,
                        // on success or failure.
                        addBtn.setClickable(false);
                        final Dialog dialog = DialogCreator.createLoadingDialog(activity, "正在加载");
                        if (invitation.getTypeID().equals("0")) {
                            // typeID "0" is a request to join, approved by group and applicant.
                            // gid must be a decimal long string, or Long.parseLong throws
                            // NumberFormatException inside the click handler.
                            approveMembers(Long.parseLong(invitation.getGid()), new String[]{invitation.getU_zh()}, new OperationCallback() {

                                @Override
                                public void onResult(int result) {
                                    dialog.dismiss();
                                    addBtn.setClickable(true);
                                    if (result == 1) {
                                        //如果添加成功 让该条状态冻结
                                        showToast("审批成功");
                                        // The row is updated at once so the result is visible
                                        // before the reload below replaces the list.
                                        addBtn.setVisibility(View.GONE);
                                        stateTv.setVisibility(View.VISIBLE);
                                        stateTv.setTextColor(activity.getResources().getColor(R.color.contacts_pinner_txt));
                                        stateTv.setText("已添加");
                                        //重新加载一遍 确保数据实时性
                                        pageIndex = 1;
                                        // Resetting pageIndex to 1 and clearing data, which is the
                                        // same list as invitations, makes the reload replace the
                                        // rows. Without both steps, page 1 would be appended again
                                        // after the rows already shown.
                                        data.clear();
                                        notifyDataSetChanged();
                                        if (StringUtils2.isEmpty(groupId)) {
                                            loadInvitations("");
                                        } else {
                                            loadInvitations(groupId);
                                        }
                                    } else {
                                        showToast("审批失败");
                                    }
                                }

                            });
                        } else {
                            agreeInvitation(invitation.getId(), new OperationCallback() {

                                @Override
                                public void onResult(int result) {
                                    dialog.dismiss();
                                    addBtn.setClickable(true);
                                    if (result == 1) {
                                        //如果添加成功 让该条状态冻结
                                        showToast("审批成功");
                                        // Same immediate row update as the join branch. The reload
                                        // below rebuilds the row from the server's applyStatus.
                                        addBtn.setVisibility(View.GONE);
                                        stateTv.setVisibility(View.VISIBLE);
                                        stateTv.setTextColor(activity.getResources().getColor(R.color.contacts_pinner_txt));
                                        stateTv.setText("已添加");
                                        //重新加载一遍 确保数据实时性
                                        pageIndex = 1;
                                        data.clear();
                                        notifyDataSetChanged();
                                        if (StringUtils2.isEmpty(groupId)) {
                                            loadInvitations("");
                                        } else {
                                            loadInvitations(groupId);
                                        }
                                    } else {
                                        showToast("审批失败");
                                    }
                                }

                            });
                        }

                    }
                });
                rejectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = DialogCreator.createLoadingDialog(activity, "正在加载");
                        // No button is disabled here, so repeated taps can send more than one
                        // reject request for the same id.
                        refuseApproval(invitation.getId(), new OperationCallback() {

                            @Override
                            public void onResult(int result) {
                                dialog.dismiss();
                                if (result == 1) {
                                    //如果拒绝成功 让该条状态冻结
                                    showToast("拒绝成功");
                                    // Both buttons are hidden on a successful reject, leaving only
                                    // the refused label until the reload arrives.
                                    addBtn.setVisibility(View.GONE);
                                    stateTv.setVisibility(View.VISIBLE);
                                    rejectBtn.setVisibility(View.GONE);
                                    stateTv.setTextColor(activity.getResources().getColor(R.color.contacts_pinner_txt));
                                    stateTv.setText("已拒绝");
                                    //重新加载一遍 确保数据实时性
                                    pageIndex = 1;
                                    data.clear();
                                    notifyDataSetChanged();
                                    if (StringUtils2.isEmpty(groupId)) {
                                        loadInvitations("");
                                    } else {
                                        loadInvitations(groupId);
                                    }
                                } else {
                                    showToast("拒绝失败");
                                }
                            }

                        });
                    }
                });
            } else if (invitation.getApplyStatus().equals("1")) {
                addBtn.setVisibility(View.GONE);
                rejectBtn.setVisibility(View.GONE);
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setTextColor(activity.getResources().getColor(R.color.contacts_pinner_txt));
                stateTv.setText(activity.getString(R.string.added));
            } else {
                //被拒绝
                addBtn.setVisibility(View.GONE);
                rejectBtn.setVisibility(View.GONE);
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setTextColor(activity.getResources().getColor(R.color.contacts_pinner_txt));
                stateTv.setText(activity.getString(R.string.refused));
            }
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Delete is wired up only once the row has been swiped open. Tapping the row
                    // body then closes the swipe again.
                    deleteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogCreator.createLoadingDialog(activity, "正在加载");
                            deleteInvitation(invitation.getId(), new OperationCallback() {

                                @Override
                                public void onResult(int result) {
                                    //重新加载一遍 确保数据实时性
                                    pageIndex = 1;
                                    // The list is reloaded whatever the result, and groupId is
                                    // passed as it is. Clearing data empties invitations too,
                                    // because both are the same list.
                                    data.clear();
                                    notifyDataSetChanged();
                                    loadInvitations(groupId);
                                }

                            });
                        }
                    });
                    friendVerifyItemLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close();
                        }
                    });
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
            return convertView;
        }


    }

    /**
     * Implementations receive 1 on success and 0 on any failure they are told about.
     */
    interface OperationCallback {
        void onResult(int result);
    }
}

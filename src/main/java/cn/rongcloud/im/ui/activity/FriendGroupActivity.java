/*
 * Lets the user choose which friend group a given friend belongs to. The friend and the id of its
 * current group come from the launching intent, and the group list is fetched from the server into
 * a ListView that puts a check mark on the current group. Tapping a row sends a move request; on
 * success it broadcasts "friend_group_update", sets result 9595 and closes. The right action-bar
 * text opens FriendGroupManageActivity, and when that returns 9595 the list is reloaded and the
 * same broadcast is sent. Both server calls build the same signed, encrypted request body.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.FriendGroupListBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FriendGroupActivity extends KTBaseActivity{
    @BindView(R.id.group_list_view)
    ListView group_list_view;
    /**
     * Backing list for the adapter and the row-click handler; a row position indexes straight into
     * it. Each successful list load replaces its contents.
     */
    ArrayList<FriendGroupListBean>data=new ArrayList<>();
    FGAdapter mFGAdapter;
    /**
     * Read from the "friend" extra; the click handler dereferences it, so the launching intent
     * must supply it.
     */
    private Friend mFriend;
    /**
     * Id of the friend's current group, compared with each row's id to decide the check mark. If
     * the extra is absent, no row is checked, provided row ids are non-null.
     */
    private String fgid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group);
    }

    @Override
    public void initView() {
        setTitle("设置分组", R.mipmap.back_img);
        setTextRight(R.string.add_group_name);
        setNewActionBar();
        setTextRightColor("#30485A");
        // The manage screen is started with request code 9595, and its result comes back through
        // onActivityResult.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, FriendGroupManageActivity.class);
                startActivityForResult(intent, 9595);
            }
        });

        mFriend = getIntent().getParcelableExtra("friend");
        fgid=getIntent().getStringExtra("fgid");
        // The adapter must exist before FriendGroupList runs, because the success callback calls
        // mFGAdapter.setData.
        mFGAdapter= new FGAdapter();
        group_list_view.setAdapter(mFGAdapter);
        FriendGroupList();
        group_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header, so position matches the index in data, and the
                // tapped row's id becomes the target group.
                SetFriendGroup(mFriend.getUserId(),data.get(position).getId());
            }
        });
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
     * 移动分组
     */

    private void SetFriendGroup(String friendId,String gID) {
        // A new dialog is made for each request and dismissed in onSuccess or onError.
        final LoadingDialog2 loadingDialog2 = new LoadingDialog2(mContext);
        loadingDialog2.showLoading();
        if (loadingDialog2 != null) {
            loadingDialog2.showLoading();
        }
        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The API method name is RSA-encrypted with Url.RSA_KRY and sent as "method"; the same
        // encrypted value feeds the signature below.
        String method = RSAUtil.httprsa("SetFriendGroup", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);
        // These fields are serialized to JSON, encrypted, and sent as "param"; "id" is the target
        // group and "friendId" is the friend being moved.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("id", gID);
        map.put("friendId", friendId);
        String s = GsonUtil.mapToJson1(map);
        s = EncryptUtil.httpencrypt(s);
        requestParams.addBodyParameter("param", s);
        // Request time in milliseconds as a decimal string; the server receives it both as a field
        // and inside the signature.
        String reqtime = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The signature is the MD5 of method, param, reqtime and API_KEY concatenated in that
            // order, so changing any of them or their order changes the hash. If MD5 is
            // unavailable, sign stays null and is added as it is.
            sign = Md5.getMD532(method + s + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog2.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means success and "99" means the login session has expired. Any other
                // status, or an unparsable response, falls through to the network check and then
                // to the server message.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                        showToast("添加分组成功");
                        BroadcastManager.getInstance(mContext).sendBroadcast("friend_group_update");
                        // Result 9595 tells the caller the friend's group changed before this
                        // screen closes.
                        setResult(9595);
                        finishActivity();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // A server message is shown only when it is non-empty; otherwise the failure
                    // is silent.
                    if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog2.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Uses the application context, so the toast does not depend on this activity
                // still being alive.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 分组列表
     */

    private void FriendGroupList() {
        // Uses the same request layout and signing as SetFriendGroup, but without "id" or
        // "friendId", so the server returns all of the user's groups.
        final LoadingDialog2 loadingDialog2 = new LoadingDialog2(mContext);
        loadingDialog2.showLoading();
        if (loadingDialog2 != null) {
            loadingDialog2.showLoading();
        }
        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("FriendGroupList", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        String s = GsonUtil.mapToJson1(map);
        s = EncryptUtil.httpencrypt(s);
        requestParams.addBodyParameter("param", s);
        String reqtime = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + s + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog2.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // The response's data field is itself an encrypted string; it is decrypted,
                    // parsed as a JSON array, and mapped to group beans.
                    String s = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(s, JsonArray.class);
                    List<FriendGroupListBean> list = GsonUtil.JSONArrayToList(jsonArray, FriendGroupListBean.class);
                    // Clearing first makes a reload, such as after returning from the manage
                    // screen, replace the rows instead of appending duplicates.
                    data.clear();
                    data.addAll(list);
                    mFGAdapter.setData();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog2.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Reads the outer data and fgid fields directly, so setData only needs to tell the ListView to
     * redraw.
     */
    class FGAdapter extends BaseAdapter {

        public void setData(){
               notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.fg_list, null);
                viewHolder = new ViewHolder();
                viewHolder.gou_img = (ImageView) convertView.findViewById(R.id.gou_img);
                viewHolder.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            FriendGroupListBean friendGroupListBean = data.get(position);
            // Visibility is set in both branches because a recycled row may still show the check
            // mark from the group it displayed before.
            if (friendGroupListBean.getId().equals(fgid)){
                viewHolder.gou_img.setVisibility(View.VISIBLE);
            }else {
                viewHolder.gou_img.setVisibility(View.GONE);
            }
            viewHolder.detail_tv.setText(friendGroupListBean.getName());
            return convertView;
        }

        class ViewHolder {
            ImageView gou_img;
            TextView detail_tv;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 9595 whatever the request code, passes the same result to this
        // screen's caller, reloads the groups, and broadcasts the update.
        if (resultCode == 9595) {
            setResult(9595);
            FriendGroupList();
            BroadcastManager.getInstance(mContext).sendBroadcast("friend_group_update");
        }
    }
}

/*
 * Offers a list of group clearing options fetched from the server and runs the chosen one on the
 * group named in the intent. initView reads groupId, binds the adapter and calls loadZombieDict,
 * which fills zombieDictList. Tapping an option's button stores its index in selectedPosition and,
 * after confirmation, sendClearRequest posts that option's param1. Both requests share one format:
 * an RSA-encrypted method name, an encrypted JSON payload, a millisecond timestamp and an MD5
 * signature. Responses are sorted by status: 1 is success, 99 means the login expired, and
 * anything else shows a network or server message.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;

import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetZombieDictBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.MyListView;
import com.taltafen.qredpacket.view.ConfirmDialog;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ClearGroupActivity extends KTBaseActivity {

    /**
     * Filled by ClearGroupActivity_ViewBinding, which throws if any of these ids is missing or has
     * the wrong view type.
     */
    @BindView(R.id.time_list_view)
    MyListView time_list_view;
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(R.id.right_tv)
    TextView right_tv;

    String groupId;
    /**
     * Stays -1 until an option's button is tapped. sendClearRequest indexes zombieDictList with
     * it, and it is reached only through that tap, which sets the index first.
     */
    int selectedPosition = -1;
    ClearGroupAdapter adapter;
    /**
     * Starts empty and only grows as loadZombieDict appends the decoded options, and the adapter's
     * row count follows its size.
     */
    List<GetZombieDictBean> zombieDictList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_group);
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
        // Registered with ActivityController, whose finishAll is called after a successful clear.
        ActivityController.addActivity(this);

        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.other);
        groupId = getIntent().getStringExtra("groupId");

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ClearGroupAdapter();
        time_list_view.setAdapter(adapter);

        // The list stays empty until this request returns.
        loadZombieDict();
    }
    private void sendClearRequest() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The method name is RSA-encrypted with Url.RSA_KRY. The map of device, user id, token,
        // version, group id and the selected option's param1 is turned into JSON and encrypted as
        // param.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("ExecZombieClear", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("gid",groupId);
        // Uses the option chosen in the row's click handler, so the index must be valid for
        // zombieDictList.
        map.put("param1",zombieDictList.get(selectedPosition).getParam1());

        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);
        // 时间戳
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);

        // 签名
        String sign = null;
        try {
            // The signature is the MD5 of method, param, reqtime and Url.API_KEY joined in that
            // order. If MD5 is unavailable, sign stays null and is still added to the body.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String result) {
                loadingDialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // On status 1 the group's members are refreshed through SealUserInfoManager, and
                // the toast is shown before ActivityController.finishAll is called.
                if (model != null && model.getStatus().equals("1")) {
                    showToast("清除成功");
                    SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                    ActivityController.finishAll();
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // A request failure closes the dialog and shows the same message as a lost
                // connection.
                loadingDialog.dismiss();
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
     * Builds the same kind of request as sendClearRequest, but with method GetZombieDict and
     * without the group or option fields.
     */
    private void loadZombieDict() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetZombieDict", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());

        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);
        // 时间戳
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);

        // 签名
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String result) {
                loadingDialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    // On success, data is an encrypted string; it is decrypted, parsed as a JSON
                    // array and mapped to GetZombieDictBean items.
                    String decrypt = EncryptUtil.httpdecrypt((String) model.getData());
                    JsonArray array = GsonUtil.fromJsonToObject(decrypt, JsonArray.class);
                    List<GetZombieDictBean> list = GsonUtil.JSONArrayToList(array, GetZombieDictBean.class);
                    // Appends rather than replaces; this runs once, from initView.
                    zombieDictList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                loadingDialog.dismiss();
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

    @Override
    public void initData() {

    }

    /**
     * Presents zombieDictList by index, and the position serves both as the item id and as the
     * index the click handler stores in selectedPosition.
     */
    class ClearGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return zombieDictList.size();
        }

        @Override
        public Object getItem(int position) {
            return zombieDictList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TimeViewHolder timeViewHolder = null;
            // Rows are inflated once and then reused, and the holder kept in the view's tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.clear_list, null);
                timeViewHolder = new TimeViewHolder();
                timeViewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.time_layout);
                timeViewHolder.timeImg = (TextView) convertView.findViewById(R.id.time_img);
                timeViewHolder.codeNameText = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(timeViewHolder);
            } else {
                timeViewHolder = (TimeViewHolder) convertView.getTag();
            }

            // The listener is set again on each bind so that a reused row reports its current
            // position rather than the one it was first built for. Confirming the dialog runs the
            // clear, while cancelling does nothing and leaves selectedPosition set.
            timeViewHolder.timeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
                    builder.setOkCallback(new ConfirmDialog.OkCallback() {
                        @Override
                        public void ok() {
                            sendClearRequest();
                        }

                    });
                    builder.setCancelCallback(new ConfirmDialog.CancelCallback() {
                        @Override
                        public void cancel() {

                        }
                    });
                    builder.setMessage("确定进行快速清理?").show();
                }
            });

            // Each row shows only the option's code name.
            GetZombieDictBean dictBean = zombieDictList.get(position);
            timeViewHolder.codeNameText.setText(dictBean.getCodeName());
            return convertView;
        }

        class TimeViewHolder {
            RelativeLayout timeLayout;
            TextView timeImg;
            TextView codeNameText;
        }
    }
}

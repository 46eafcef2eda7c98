/*
 * Lists help questions fetched from the server and opens a support chat. onCreate attaches
 * HelpAdapter to the ListView and then calls loadHelpDocs. loadHelpDocs posts an encrypted, signed
 * request. On a status "1" reply it decrypts the data into GetHelpDocListBean entries, appends
 * them to helpDocs and refreshes the adapter. helpDocs is the one list shared by the adapter and
 * the row click handler, so a row position is also an index into it. Tapping a row opens
 * QuestionInfoActivity with that entry, and tapping fk_layout starts a private chat with the
 * support account.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetHelpDocListBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class HelpAndFkActivity extends KTBaseActivity{


    @BindView(R.id.fk_layout)
    RelativeLayout fk_layout;

    @BindView(R.id.question_list_view)
    ListView question_list_view;


    /**
     * Backing list for both HelpAdapter and the row click handler. It starts empty and only grows
     * when a load succeeds.
     */
    ArrayList<GetHelpDocListBean> helpDocs = new ArrayList<>();

    HelpAdapter helpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_fk);
        setTitle("帮助与反馈", R.mipmap.back_img);
        setNewActionBar();

        // Puts the support account's id, display name and avatar URI into the chat library's user
        // cache, so the chat started from fk_layout can show them.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(KTConstant.KeFu,KTConstant.KeFuDisplayName, Uri.parse(KTConstant.KeFuHead)));


        // The adapter is attached while helpDocs is still empty. Rows appear once loadHelpDocs
        // calls notifyDataSetChanged.
        helpAdapter = new HelpAdapter();
        question_list_view.setAdapter(helpAdapter);


        question_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(HelpAndFkActivity.this, QuestionInfoActivity.class);
                // The position indexes helpDocs directly, which holds because the adapter reports
                // exactly helpDocs.size() rows. The bean is passed whole, so putExtra only accepts
                // it as a Serializable or Parcelable.
                intent.putExtra("bean", helpDocs.get(position));
                startActivity(intent);
            }
        });

        loadHelpDocs();

    }


    /**
     * Builds a request from four parts and posts it: the method name encrypted by RSAUtil, the
     * session fields encrypted together as one JSON param, a millisecond timestamp and an MD5
     * sign. The reply is handled by the callbacks below.
     */
    private void loadHelpDocs() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        RequestParams param = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetHelpDocList", Url.RSA_KRY);
        param.addBodyParameter("method", method);
        Map<String ,Object> mapParam = new HashMap<>();
        mapParam.put("device","2");
        mapParam.put("u_id",UserCahe.getInstance().getUser().getU_id());
        mapParam.put("token",UserCahe.getInstance().getUser().getToken());
        mapParam.put("version",getVersionName());

        mapParam.put("keyword","0207");

        // The map is turned into JSON before encryption, so the sign below covers the encrypted
        // text, not the plain map.
        String mapParamEncode = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(mapParam));
        param.addBodyParameter("param", mapParamEncode);
        // reqtime is both sent and hashed into the sign, so both uses must come from this single
        // value.
        String regTime = System.currentTimeMillis() + "";
        param.addBodyParameter("reqtime", regTime);
        String md5 = null;
        try {
            // The sign hashes method, encrypted param, reqtime and API_KEY joined in that order.
            // Changing a sent value after this point, or reordering the parts, gives a different
            // sign. If MD5 is unavailable the exception is only printed and sign stays null.
            md5 = Md5.getMD532(method + mapParamEncode + regTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        param.addBodyParameter("sign", md5);

        org.xutils.x.http().post(param, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure dismisses the dialog and shows a network error toast;
                // handleResponse is not reached.
                loadingDialog.dismiss();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(String s) {
                // The dialog is dismissed first so it closes whatever status the reply carries.
                loadingDialog.dismiss();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s,ServiceModel.class);
                //数据处理
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // Status "1" means success. Data is a string that is decrypted, parsed as a
                    // JSON array and mapped to beans. A null list leaves helpDocs as it was.
                    String data = (String) serviceModel.getData();

                    String decryptStr = EncryptUtil.httpdecrypt(data);
                    JsonArray dataStr = GsonUtil.fromJsonToObject(decryptStr, JsonArray.class);

                    List<GetHelpDocListBean> helpDocListBeans = GsonUtil.JSONArrayToList(dataStr, GetHelpDocListBean.class);
                    if (helpDocListBeans != null) {
                        // Entries are appended, not replaced, so a second successful load would
                        // list each question twice.
                        helpDocs.addAll(helpDocListBeans);
                        helpAdapter.notifyDataSetChanged();
                    }
                }else if (serviceModel!=null&&serviceModel.getStatus().equals("99"))
                {
                    // Status "99" is treated as an expired login: a toast asks the user to log in
                    // again and GoLogin is called.
                    ToastUtil.showShort(mContext,"登录信息过期，请重新登录");
                    GoLogin();
                }
                else {
                    // Any other reply: with no network a network error toast is shown. Otherwise
                    // the server's message is shown only if it is non-null and non-empty, and if
                    // not, nothing is shown.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation only shows a toast through the xUtils application context.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }



    @Override
    public void initView() {
        // Tapping the feedback area opens a private chat with the support account registered in
        // onCreate.
        fk_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RongIM.getInstance().startPrivateChat(mContext, KTConstant.KeFu, KTConstant.KeFuDisplayName);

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
     * Adapter over helpDocs. getItemId returns the position itself, so an id follows the row's
     * place in the list, not the entry.
     */
    class HelpAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return helpDocs.size();
        }

        @Override
        public Object getItem(int position) {
            return helpDocs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2;
            // Rows are recycled. A row is inflated and its views cached in a ViewHolder2 tag only
            // when convertView is null; otherwise the cached holder is reused.
            if (convertView == null)
            {
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.question_list,null);
                viewHolder2 = new ViewHolder2();

                viewHolder2.numberTv = (TextView) convertView.findViewById(R.id.number_img);
                // rightIcon is looked up with an id from the chat library's resources, and getView
                // does not otherwise touch it.
                viewHolder2.rightIcon = (ImageView) convertView.findViewById(io.rong.imkit.R.id.right_icon);
                viewHolder2.detailTv = (TextView) convertView.findViewById(R.id.detail_tv);

                convertView.setTag(viewHolder2);
            }else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }

            GetHelpDocListBean document = helpDocs.get(position);

            // Numbers are one-based, so position 0 shows "Q1" and position 4 shows "Q5".
            viewHolder2.numberTv.setText("Q"+(position+1));
            viewHolder2.detailTv.setText(document.getTitle());

            return convertView;
        }

        /**
         * Holds a row's views so findViewById runs once per inflated row, not on every bind.
         */
        class ViewHolder2
        {
            TextView numberTv;
            TextView detailTv;
            ImageView rightIcon;
        }
    }

}

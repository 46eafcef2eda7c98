/*
 * Shows the signed-in account at the top and a grid of saved accounts below it, and lets the user
 * switch to, delete or add an account, or sign out. Saved accounts are read from a JSON list in
 * shared preferences. A blank AccountBean is appended as the grid's last tile for adding, and it
 * is taken out again before any rewrite of the stored list. Switching to an account with a saved
 * password posts an encrypted, signed login request, connects RongIM with the returned token,
 * stores the new session in the "config" preferences and routes onward. Without a password, and on
 * sign-out or add, the session keys are reset, the user database is closed, RongIM is logged out
 * and the login screen opens. After a successful connect, accounts whose NewGuide is "0" also have
 * their conversations cleared.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.ConfirmDialog3;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * The layout is set directly in onCreate, so getLayoutId returns 0, and no presenter is bound
 * because bindPresenter returns null.
 */
public class AccountManageActivity extends KTBaseActivity {

    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.exit_tv)
    TextView exit_tv;
    @BindView(R.id.account_list_view)
    MyGridView account_list_view;
    @BindView(R.id.add_or_apply_account)
    RelativeLayout add_or_apply_account;

    /**
     * Marker shown next to the header whenever a current account is displayed there, either from
     * the intent's user or from a matching saved entry.
     */
    @BindView(R.id.current_img)
    ImageView current_img;
    /**
     * Built in initView around the same list instance as accountList, so edits to either list are
     * seen by both.
     */
    AccountAdapter accountAdapter;
    /**
     * Saved accounts other than the current one, followed by one blank placeholder. The code
     * treats the last index as the add tile, so the placeholder must stay last.
     */
    ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();
    /**
     * 0 is normal mode: tapping a tile asks to switch accounts. 1 is edit mode: delete icons show,
     * and tapping a non-last tile deletes it. The right action-bar button toggles the value.
     */
    int editMode = 0; //正常模式
    /**
     * Comes from the "user" intent extra and can be null; getView falls back to it when no saved
     * entry matches the cached user.
     */
    User currentUser;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated here instead of through getLayoutId.
        setContentView(R.layout.activity_account_manage);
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
        setTitle("账号切换", R.mipmap.back_img);
        setTextRight(R.string.edit_text);
        setNewActionBar();
        setTextRightColor("#30485A");

        // Toggles editMode and swaps the button text between edit and commit. notifyDataSetChanged
        // makes getView rebuild every tile, so delete icons appear or hide. accountAdapter is
        // created later in this method but exists before any click can arrive.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                if (editMode == 0){
                    editMode = 1;
                    setTextRight(R.string.commit);
                    accountAdapter.notifyDataSetChanged();
                }else {
                    editMode = 0;
                    setTextRight(R.string.edit_text);
                    accountAdapter.notifyDataSetChanged();
                }
            }
        });

        // If the extra is absent, the header keeps its layout defaults until getView finds a
        // matching saved account.
        currentUser = (User) getIntent().getSerializableExtra("user");
        //当前账号

        if (currentUser != null){
            ShowImageUtils.showImageViewNormal(mContext, photo_img, currentUser.getU_headimgurl());
            current_img.setVisibility(View.VISIBLE);
            number_tv.setText(currentUser.getU_sj());
            if (!StringUtils2.isEmpty(currentUser.getU_name())){
                name_tv.setText(currentUser.getU_name());
            }

        }
        // Reads the "AccountList" key from the KTConstant.JJDAi_FIRST preferences. The result is
        // an empty string when nothing has been stored, or after the last account is deleted.
        String list = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST,
                Context.MODE_PRIVATE).getString("AccountList", "");

        //如果列表空、初始化
        if (StringUtils2.isEmpty(list)){
            // With no stored list, start empty; the placeholder is still added below, so the grid
            // shows only the add tile.
            accountList = new ArrayList<AccountBean>();
        }else {
            Gson gson = new Gson();
            // The stored value must be a JSON array. The delete paths write it with Gson.toJson on
            // an ArrayList, which produces one.
            JsonArray jsonArray = new JsonParser().parse(list).getAsJsonArray(); //获得JsonArray
            accountList = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(jsonArray,AccountBean.class);
        }

        //筛选不用的账号信息(如果与当前用户名相同的话不显示 移除)
        for (Iterator it = accountList.iterator(); it.hasNext();) {
            AccountBean a = (AccountBean) it.next();
            // Drops every entry whose U_name equals the cached user's U_id, so the signed-in
            // account is not offered as a switch target. Removal goes through the iterator,
            // because removing from the list inside a for-each loop would throw
            // ConcurrentModificationException.
            if (a.getU_name().equals(UserCahe.getInstance().getUser().getU_id())) {
                it.remove();
            }
        }
        //添加 .....
        AccountBean add = new AccountBean();
        // The list is never empty from here on, and getView and the click handler both rely on
        // position size-1 being this blank entry.
        accountList.add(add);

        accountAdapter = new AccountAdapter(accountList);
        account_list_view.setAdapter(accountAdapter);

        //点击切换账号
        account_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In normal mode a tap asks to switch; the account at the tapped position is read
                // only after the user confirms.
                if (editMode == 0){
                    ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定切换账号登录吗？");
                    dialog.setOkListener(new ConfirmDialog3.OkListener() {
                        @Override
                        public void ok() {
                            dialog.dismiss();
                            // Clears the static chat-target and notification state in
                            // KTApplication before the session changes, so nothing from the old
                            // account carries over.
                            KTApplication.currentmTargetId = "";
                            KTApplication.currentmGroupId = "";
                            KTApplication.IsFindFirst = 1;
                            KTApplication.showred = false;
                            // Without a stored password no silent login is possible, so the
                            // session is reset and the login screen opens instead.
                            if (StringUtils2.isEmpty(accountList.get(position).getPwd())){
                                // commit writes synchronously, so the cleared token and id are
                                // stored before the database closes and RongIM logs out.
                                SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                editor.commit();
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();

                            }else {
                                NLog.e("CLY","user:"+accountList.get(position).getU_headimgurl()+"---");
                                // The saved entry's U_name is passed as the phone number, together
                                // with its stored password.
                                loginAccount(accountList.get(position).getU_name(), accountList.get(position).getPwd());
                            }
                        }
                    });
                    dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    // In edit mode the last position is the add tile, and every other position
                    // deletes its entry.
                    if (position == accountList.size() - 1){
                        ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定添加或注册账号吗？");
                        dialog.setOkListener(new ConfirmDialog3.OkListener() {
                            @Override
                            public void ok() {
                                dialog.dismiss();
                                KTApplication.currentmTargetId = "";
                                KTApplication.currentmGroupId = "";
                                KTApplication.IsFindFirst = 1;
                                KTApplication.showred = false;
                                //跳去登录页面
                                SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                // Same reset as sign-out, plus an "AddAccount" flag of 1 that
                                // marks this trip to the login screen as adding an account.
                                editor.putInt("AddAccount", 1);
                                editor.commit();
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();
                            }
                        });
                        dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else {
                        SharedPreferences sp = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Deletes the tapped entry, then detaches the placeholder so it is not
                        // saved. For example, [A, B, blank] with position 0 becomes [B, blank],
                        // then [B] is stored, then [B, blank] is shown again.
                        accountList.remove(position);
                        AccountBean add = accountList.get(accountList.size() - 1);
                        accountList.remove(add);
                        String jsonList = "";
                        // When no real accounts remain, an empty string is stored; initView treats
                        // that as an empty list.
                        if (accountList.size() != 0){
                            jsonList = new Gson().toJson(accountList);
                        }

                        editor.putString("AccountList", jsonList);
                        editor.commit();
                        // The placeholder is put back last so the add tile keeps its
                        // position-based role.
                        accountList.add(add);
                        // accountList is already the adapter's list, so this call mainly triggers
                        // notifyDataSetChanged.
                        accountAdapter.setAccounts(accountList);
                    }
                }
            }
        });

        // Sign-out confirmation. It resets the same session keys as a password-less switch, then
        // closes the user database, logs out of RongIM and opens the login screen.
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定退出登录吗？");
                dialog.setOkListener(new ConfirmDialog3.OkListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();
                        KTApplication.currentmTargetId = "";
                        KTApplication.currentmGroupId = "";
                        KTApplication.IsFindFirst = 1;
                        KTApplication.showred = false;
                        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("exit", true);
                        editor.putString("loginToken", "");
                        editor.putString("loginid", "");
                        editor.putInt("getAllUserInfoState", 0);
                        editor.commit();
                        SealUserInfoManager.getInstance().closeDB();
                        RongIM.getInstance().logout();
                        GoLogin();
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


        // Header button that does the same as tapping the add tile: it sets the AddAccount flag
        // and goes to the login screen.
        add_or_apply_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定添加或注册账号吗？");
                dialog.setOkListener(new ConfirmDialog3.OkListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();
                        KTApplication.currentmTargetId = "";
                        KTApplication.currentmGroupId = "";
                        KTApplication.IsFindFirst = 1;
                        KTApplication.showred = false;
                        //跳去登录页面
                        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("exit", true);
                        editor.putString("loginToken", "");
                        editor.putString("loginid", "");
                        editor.putInt("getAllUserInfoState", 0);
                        editor.putInt("AddAccount", 1);
                        editor.commit();
                        // Reads the flag back from preferences and logs it, which confirms the
                        // commit above has been written.
                        NLog.e("CLY", mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("AddAccount", 0) + "aaaaaaaaaaaaaaaaaa");
                        SealUserInfoManager.getInstance().closeDB();
                        RongIM.getInstance().logout();
                        GoLogin();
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

    }

    @Override
    public void initData() {

    }


    /**
     * Binds each saved account to a tile, with the last position drawn as the add tile. Its list
     * is the activity's accountList instance.
     */
    class AccountAdapter extends BaseAdapter{

        /**
         * Includes the trailing placeholder, and the delete listeners modify it directly.
         */
        ArrayList<AccountBean> accounts;

        /**
         * Replaces the list reference and redraws. Callers pass the same instance the adapter
         * already holds.
         */
        public void setAccounts(ArrayList<AccountBean> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        public AccountAdapter (ArrayList<AccountBean> accounts){
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            // The count includes the placeholder, so it is at least 1 after initView.
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is never reused, so each tile
            // gets fresh listeners and the current editMode.
            ViewHolder2 viewHolder2 = new ViewHolder2();
            View view1;
            final AccountBean account = accounts.get(position);
            // The last position uses the add-tile layout; only addLayout is looked up for it, and
            // the other holder fields stay null.
            if (position == accounts.size() - 1){
                view1 = LayoutInflater.from(mContext).inflate(R.layout.account_manage_list1, null);
                viewHolder2.addLayout = (RelativeLayout)view1.findViewById(R.id.add_layout);
            }else {
                view1 = LayoutInflater.from(mContext).inflate(R.layout.account_manage_list, null);
                viewHolder2.nameTv = (TextView) view1.findViewById(R.id.name_tv);
                viewHolder2.photoImg = (SelectableRoundedImageView)view1.findViewById(R.id.photo_img);
                viewHolder2.delImg = (ImageView) view1.findViewById(R.id.del_img);
                viewHolder2.numberTv = (TextView)view1.findViewById(R.id.number_tv);

                // Saved entries keep the phone number in U_name; it is shown masked.
                viewHolder2.numberTv.setText(maskPhone(account.getU_name()));
                ShowImageUtils.showImageViewNormal(mContext, viewHolder2.photoImg, account.getU_headimgurl());
                if (!StringUtils2.isEmpty(account.getNickname())){
                    viewHolder2.nameTv.setText(account.getNickname());
                }

                // Delete icons show only in edit mode; redraws come from the toggle's
                // notifyDataSetChanged.
                if (editMode == 1){
                    viewHolder2.delImg.setVisibility(View.VISIBLE);
                }else {
                    viewHolder2.delImg.setVisibility(View.GONE);
                }

                // Besides drawing its tile, getView also rewrites the header. A saved entry whose
                // U_name equals the cached user's U_id fills it; otherwise, if currentUser is set,
                // it is shown again. This runs once for each non-last tile drawn.
                if (UserCahe.getInstance().getUser() != null && account.getU_name().equals(UserCahe.getInstance().getUser().getU_id())){
                    ShowImageUtils.showImageViewNormal(mContext, photo_img, accounts.get(position).getU_headimgurl());
                    current_img.setVisibility(View.VISIBLE);
                    number_tv.setText(maskPhone(account.getU_name()));
                    if (!StringUtils2.isEmpty(account.getNickname())){
                        name_tv.setText(account.getNickname());
                    }
                } else if (currentUser != null){
                    ShowImageUtils.showImageViewNormal(mContext, photo_img, currentUser.getU_headimgurl());
                    current_img.setVisibility(View.VISIBLE);
                    number_tv.setText(currentUser.getU_sj());
                    if (!StringUtils2.isEmpty(currentUser.getU_name())){
                        name_tv.setText(currentUser.getU_name());
                    }
                }

            }
            final SharedPreferences sp = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST,
                    Context.MODE_PRIVATE);
            // An editor is created per getView call and captured by that tile's delete listener.
            final SharedPreferences.Editor editor = sp.edit();

            if (position == accounts.size() - 1){
                // Only the add tile gets a click listener on its inner layout. The reset,
                // AddAccount flag and logout steps are the same as for the header add button.
                viewHolder2.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定添加或注册账号吗？");
                        dialog.setOkListener(new ConfirmDialog3.OkListener() {
                            @Override
                            public void ok() {
                                dialog.dismiss();
                                KTApplication.currentmTargetId = "";
                                KTApplication.currentmGroupId = "";
                                KTApplication.IsFindFirst = 1;
                                KTApplication.showred = false;
                                //跳去登录页面
                                SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                editor.putInt("AddAccount", 1);
                                editor.commit();
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();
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
            }else {
                viewHolder2.delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by object equality rather than by position. It then uses the
                        // same detach, save and reattach steps as the edit-mode tap, so the stored
                        // JSON never contains the placeholder.
                        accounts.remove(account);
                        AccountBean add = accounts.get(accounts.size() - 1);
                        accounts.remove(add);
                        String jsonList = "";
                        if (accounts.size() != 0){
                            jsonList = new Gson().toJson(accounts);
                        }

                        editor.putString("AccountList", jsonList);
                        editor.commit();

                        accounts.add(add);
                        // accountAdapter is this adapter, so the redraw updates the grid that owns
                        // this tile.
                        accountAdapter.setAccounts(accounts);
                    }
                });
            }

            return view1;
        }
        /**
         * Plain holder filled inside getView; it is not attached to the view as a tag, so it lasts
         * only for one call.
         */
        class ViewHolder2{
            TextView nameTv;
            TextView numberTv;
            SelectableRoundedImageView photoImg;
            RelativeLayout addLayout;
            ImageView delImg;
        }
    }

    /**
     * 手机中间四位变成星号
     */
    public static String maskPhone(String str) {
        // Only strings of exactly 11 characters are masked; null, empty or other lengths are
        // returned unchanged.
        if (!TextUtils.isEmpty(str) && str.length() == 11) {
            // With 11 digits the pattern covers the whole string and keeps the first three and
            // last four, so 13812345678 becomes 138****5678. An 11-character value containing
            // non-digits does not match and comes back unchanged.
            return str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return str;
    }


    /**
     * Logs in with a saved phone and password, then connects RongIM with the returned token. The
     * loading dialog is dismissed once the attempt ends, whether RongIM connects or not.
     */
    private void loginAccount(final String phone, final String pswd){
        // The dialog stays up during the request and the RongIM connect; each exit path below
        // dismisses it.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null){
           loadingDialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is RSA-encrypted with Url.RSA_KRY before it is sent as the "method"
        // field.
        String RsaMethod = RSAUtil.httprsa("UserLogin",Url.RSA_KRY);
        params.addBodyParameter("method", RsaMethod);
        Map<String,Object> paramsmap = new HashMap<>();
        paramsmap.put("device", "2");
        paramsmap.put("phone", phone);
        try {
            // The password is hashed with Md5.getMD516. If MD5 is unavailable the exception is
            // only printed, and the request goes out without "pwd".
            paramsmap.put("pwd", Md5.getMD516(pswd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The parameter map is turned into JSON and encrypted as a whole to form the "param"
        // field.
        String param1 = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(paramsmap));
        params.addBodyParameter("param", param1);
        String reqtime = System.currentTimeMillis()+"";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The signature is Md5.getMD532 of the encrypted method, the encrypted param, the
            // millisecond reqtime and Url.API_KEY, joined in that order. Changing the order or any
            // part changes the value. If hashing throws, sign stays null.
            sign = Md5.getMD532(RsaMethod + param1 + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A transport error only closes the dialog; no message is shown.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                handleLoginResponse(arg0);
            }

            protected void handleLoginResponse(String arg0) {
                ServiceModel request;
                request = GsonUtil.fromJsonToObject(arg0,
                        ServiceModel.class);
                // Status "1" is success, "99" means the login has expired, and anything else,
                // including an unparseable response where request is null, takes the error branch.
                if (request != null && request.getStatus().equals("1")) {

                    // The data field is decrypted, then parsed into UserLoginBean, whose
                    // M_UserInfo carries the token and profile.
                    String t= EncryptUtil.httpdecrypt((String) request.getData());
                    Gson gson3 = new Gson();
                    final UserLoginBean userLoginBean =  gson3.fromJson(t,UserLoginBean.class);
                    final User user = userLoginBean.getM_UserInfo();

                    final SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The old session is reset, its database closed and RongIM logged out before
                    // connecting, so the new token starts from cleared state.
                    editor.putBoolean("exit", true);
                    editor.putString("loginToken", "");
                    editor.putString("loginid", "");
                    editor.putInt("getAllUserInfoState", 0);
                    editor.commit();

                    SealUserInfoManager.getInstance().closeDB();
                    RongIM.getInstance().logout();

                    String loginToken = user.getToken();
                    // With an empty token no connection is attempted, and only the loading dialog
                    // is closed.
                    if (TextUtils.isEmpty(loginToken)) {
                        loadingDialog.dismiss();
                    } else {
                        connectRongIm(user, loginToken, phone, pswd, loadingDialog);
                    }
                }else if(request!=null && request.getStatus().equals("99")){
                    loadingDialog.dismiss();
                    showToast("登录信息过期，请重新登录");
                    // Expired credentials send the user to the login screen after a toast.
                    GoLogin();
                }
                else {
                    loadingDialog.dismiss();
                    // Only a missing network gets its own toast; with a network connection the
                    // server's msg is shown only if it is non-empty.
                    if (!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else {
                        if (request != null && request.getMsg() != null && !request.getMsg().equals("")) {
                            Toast.makeText(mContext, request.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(final org.xutils.common.Callback.CancelledException cex) {
                // Cancellation closes the dialog and shows a long toast through the xUtils
                // application context.
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Connects RongIM with the token from login. On success it stores the new session and routes
     * onward; on error it closes the loading dialog and opens the login screen.
     */
    private void connectRongIm(final User user, final String loginToken, final String UserPhone, final String password,final LoadingDialog2 loadingDialog) {
    /*
     * 建立与服务器的连接
     */
        RongIM.connect(loginToken, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                // A rejected token closes the dialog and opens the login screen without a toast.
                NLog.e("connect", "onTokenIncorrect");
                loadingDialog.dismiss();
                GoLogin();
            }

            /**
             * 连接融云成功
             *
             * @param userid
             *            当前用户 id
             */
            @Override
            public void onSuccess(String userid) {
                onConnectSuccess(userid);
            }

            // The user is cached and the session keys are written before the database opens and
            // user info is loaded, and routing happens only after that. The dialog is dismissed
            // just before routing.
            public void onConnectSuccess(String userid) {
                NLog.e("connect", "onSuccess userid:" + userid);
                UserCahe.getInstance().setUser(user);
                SharedPreferences sp = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Stores the RongIM user id together with the profile, token, phone and password
                // passed in, so the session can be restored from "config".
                editor.putString("loginid", userid);
                String nickname = user.getU_name();
                String portraitUri = user.getU_headimgurl();
                editor.putString("loginnickname", nickname);
                editor.putString("loginPortrait", portraitUri);
                editor.putString("loginToken", loginToken);
                editor.putString("loginphone", UserPhone);
                editor.putString("loginpassword", password);
                editor.commit();
                // Resets getAllUserInfoState to 0 just before getAllUserInfo is called.
                KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).
                        edit().putInt("getAllUserInfoState", 0).commit();
                // Reopens the database that was closed before connecting.
                SealUserInfoManager.getInstance().openDB();
                UserInfo userInfo = new UserInfo(userid,nickname, Uri.parse(portraitUri));
                // Gives RongIM the current user's name and portrait, and refreshes its cache so
                // they show right away.
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                SealUserInfoManager.getInstance().getAllUserInfo();
                loadingDialog.dismiss();
                // The clearing calls are asynchronous and are not awaited; routing below proceeds
                // while they run.
                if(user.getNewGuide().equals("0")){ //新手教程

                    clearAllConversations();
                }
                // No name leads to CompleteInfoActivity, then no HhNo leads to
                // SetHHNumberActivity, and only with both set are all activities finished and
                // HomeActivity started.
                if (StringUtils2.isEmpty(user.getU_name())){ //没有昵称跳转完善信息
                    ActivityUtil.switchTo(AccountManageActivity.this, CompleteInfoActivity.class);
                    finish();
                }else if (StringUtils2.isEmpty(user.getHhNo())){//没有昵称号跳转设置昵称号
                    ActivityUtil.switchTo(AccountManageActivity.this, SetHHNumberActivity.class);
                    finish();
                }else {
                    showToast("登陆成功");
                    AppManager.getAppManager().finishAllActivity();
                    Intent intent = new Intent();
                    intent.setClass(mContext, HomeActivity.class);
                    startActivity(intent);
                }

            }


            /**
             * 连接融云失败
             *
             * @param errorCode
             *            错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A connect error shows a toast, closes the loading dialog and opens the login
                // screen.
                NLog.e("connect", "onError errorcode:" + errorCode.getValue());
                // A connect error toasts, closes the dialog and opens the login screen.
                showToast("登陆失败,请重新登录");
                loadingDialog.dismiss();
                GoLogin();
            }


        });
    }

    /**
     * Removes chat history for the account: every friend's private chat, every group chat, the
     * system chat and three fixed private targets from KTConstant, then removes one page of the
     * conversation list. For each target, local messages are cleared and the conversation is
     * removed once that succeeds; remote history up to now is deleted without waiting. Every error
     * callback is empty, so failures are silent.
     */
    private void clearAllConversations() {
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback's Object is cast to the friend list; a null list skips the loop.
                final List<Friend> friends = (List<Friend>) object;
                clearFriendConversations(friends);
            }

            void clearFriendConversations(final List<Friend> friends) {
                if (friends != null) {
                    for (final Friend f : friends) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, f.getUserId(), new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onClearResult((Boolean) o);
                            }

                            void onClearResult(Boolean o) {
                                // The conversation is removed only after the local clear reports
                                // success; the Boolean result itself is ignored.
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, f.getUserId(), null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        // Issued right after the local clear is requested, not after it completes,
                        // and with no callback.
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, f.getUserId(), System.currentTimeMillis(), null);
                    }
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback's Object is cast to the group list; a null list skips the loop.
                final List<Groups> groups = (List<Groups>) object;
                clearGroupConversations(groups);
            }

            void clearGroupConversations(final List<Groups> groups) {
                if (groups != null) {
                    for (final Groups g : groups) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, g.getGroupsId(), new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onClearResult((Boolean) o);
                            }

                            void onClearResult(Boolean o) {
                                // The group conversation is removed only after its local messages
                                // have been cleared successfully.
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, g.getGroupsId(), null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        // Remote group history up to the current time is deleted without a
                        // callback.
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, g.getGroupsId(), System.currentTimeMillis(), null);
                    }
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

        // The system conversation uses the SYSTEM type with the KTConstant.SystemMsg target.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onClearResult((Boolean) o);
            }

            void onClearResult(Boolean o) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);

        // KTConstant.GroupInvit, AddGroup and FriendNotify are cleared as PRIVATE conversations,
        // in the same clear-then-remove steps.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onClearResult((Boolean) o);
            }

            void onClearResult(Boolean o) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);

        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onClearResult((Boolean) o);
            }

            void onClearResult(Boolean o) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);

        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onClearResult((Boolean) o);
            }

            void onClearResult(Boolean o) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);

        Conversation.ConversationType[] mConversationsTypes = null;
        // Conversation types passed to the page query below.
        Conversation.ConversationType[] mConversationsType = {
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.CHATROOM,
                Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.GROUP
        };
        mConversationsTypes = mConversationsType;
        // The arguments 0L and 100 request one page of at most 100 conversations, so conversations
        // beyond that page stay in the list.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                clearConversations(conversations);
            }

            private void clearConversations(List<Conversation> conversations) {
                // An empty or null page removes nothing.
                if (conversations != null && conversations.size() > 0){
                    for (Conversation c : conversations){
                        RongIM.getInstance().removeConversation(c.getConversationType(), c.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, 0L, 100, mConversationsTypes);
    }

}

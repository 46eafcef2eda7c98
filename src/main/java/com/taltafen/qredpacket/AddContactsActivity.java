/*
 * Lets the user find a person by phone number or a group by number or name, and routes each result
 * to the right screen. A search action on the friend field stores the text in searchPhone and
 * calls the base class's request with SEARCH_USER_ACTION_BY_PHONE_NUMBER. The base class then
 * drives doInBackground, which queries by phone, and onSuccess or onFailure, which show or hide
 * the result row. onSuccess publishes the found user to the InfoModel singleton, and the click on
 * the result row reads it back. Group search goes through AddContactsPresenterImpl.loadGroupList,
 * which reports back through showGroupList into the groupList that GroupAdapter and the item click
 * both index.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.App;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.utils.NToast;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.mvp.view.AddContactsView;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.AddContactsPresenterImpl;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.dialog.LoadDialog;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 添加好友
 */

public class AddContactsActivity extends KTBaseActivity implements AddContactsView {
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(io.rong.imlib.R.id.title)
    TextView title;
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.left_view)
    View left_view;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;
    @BindView(R.id.right_view)
    View right_view;
    @BindView(R.id.find_friend_layout)
    LinearLayout find_friend_layout;
    @BindView(R.id.search_friend_edit)
    TextView search_friend_edit;
    @BindView(R.id.find_group_layout)
    LinearLayout find_group_layout;
    @BindView(R.id.find_group_edit)
    TextView find_group_edit;
    @BindView(R.id.left_bottom_layout)
    LinearLayout left_bottom_layout;
    @BindView(R.id.search_result)
    LinearLayout search_result;
    @BindView(R.id.search_header)
    CircularImageView search_header;
    @BindView(R.id.search_name)
    TextView search_name;
    @BindView(R.id.group_list_view)
    ListView group_list_view;
    @BindView(R.id.add_phone_layout)
    RelativeLayout add_phone_layout;
    @BindView(R.id.ll_saoYiSao)
    RelativeLayout ll_saoYiSao;
    @BindView(R.id.ll_saoYiSao1)
    RelativeLayout ll_saoYiSao1;
    /**
     * 0：朋友 1：群聊
     */
    int currentTab = 0;

    GroupAdapter adapter;
    /**
     * The presenter gets this activity as its AddContactsView, so loaded groups come back through
     * showGroupList.
     */
    AddContactsPresenterImpl presenter = new AddContactsPresenterImpl(this);
    /**
     * Read from RongContext in initView and not referenced anywhere else in this class.
     */
    private UserInfo currentUser;
    /**
     * Id of the user from the last successful phone search. onSuccess sets it, and the
     * search_result click branch and isLoginUser read it.
     */
    private String searchedUserId;


    /**
     * The adapter is built around this same instance, and showGroupList refills it in place. The
     * adapter rows and groupList.get(position) in the item click therefore refer to the same list.
     */
    ArrayList<LgroupAll> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, while getLayoutId below returns 0.
        setContentView(R.layout.activity_add_contacts);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        currentUser = RongContext.getInstance().getCurrentUserInfo();


        // Only the keyboard's search action starts a lookup. Returning false leaves the event to
        // the default editor handling as well.
        search_friend_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (mContext.getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                    }

                    String searchText = search_friend_edit.getText().toString();
                    // Empty input sends no request. When a request is sent, the loading dialog
                    // shown here is dismissed in onSuccess or onFailure.
                    if (!TextUtils.isEmpty(searchText)) {
                        LoadDialog.show(mContext);
                        // Must be set before request, because doInBackground sends searchPhone and
                        // isLoginUser compares it with the stored login phone.
                        searchPhone = searchText;
                        request(SEARCH_USER_ACTION_BY_PHONE_NUMBER, true);

                    }

                }
                return false;
            }
        });
        search_friend_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field hides the old result row and brings back the bottom layout.
                // searchedUserId and InfoModel keep their last values.
                if (StringUtils2.isEmpty(search_friend_edit.getText().toString())) {
                    search_result.setVisibility(View.GONE);
                    left_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        find_group_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (mContext.getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                    }
                    String searchText = find_group_edit.getText().toString();
                    if (!StringUtils2.isEmpty(searchText)) {
                        // All-digit text goes in the first argument and anything else in the
                        // second. For example, "10086" becomes loadGroupList("10086", "") and
                        // "abc1" becomes loadGroupList("", "abc1").
                        if (isNumeric(searchText)) {
                            presenter.loadGroupList(searchText, "");
                        } else {
                            presenter.loadGroupList("", searchText);
                        }
                    }

                }
                return false;
            }
        });
        find_group_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied group field clears the shared list and refreshes the adapter, so
                // stale results disappear.
                if (StringUtils2.isEmpty(find_group_edit.getText().toString())) {
                    groupList.clear();
                    adapter.setGroups(groupList);
                }
            }
        });

        // The group field's text watcher above calls adapter.setGroups, which relies on adapter
        // being assigned here in the same initView call.
        adapter = new GroupAdapter(groupList, mContext);
        group_list_view.setAdapter(adapter);
        group_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped group by gid through SealUserInfoManager. A non-null result
                // opens the group chat; null opens SearchGroupInfoActivity with the list entry.
                // onError does nothing, so a failed lookup leaves the user on this screen.
                SealUserInfoManager.getInstance().getGroupsByID(groupList.get(position).getGid(), new SealUserInfoManager.ResultCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        openGroup((Groups) data);
                    }

                    @Override
                    public void onError(String errString) {

                    }

                    public void openGroup(Groups data) {
                        if (data != null) {

                            RongIM.getInstance().startGroupChat(mContext, data.getGroupsId(), data.getName());
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, SearchGroupInfoActivity.class);
                            intent.putExtra("bean", groupList.get(position));
                            startActivity(intent);
                        }

                    }
                });
            }
        });
    }

    /**
     * Returns true only when every character is a digit. The pattern "[0-9]*" also accepts the
     * empty string, but both callers skip empty input first. The pattern is compiled again on each
     * call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * Dispatches on view id. Both find layouts open SearchAllActivity with type 0 for friends and
     * 1 for groups. left_layout and right_layout switch the visible search panel and indicator and
     * set currentTab. add_phone_layout is bound here but has no case, so its clicks reach default
     * and do nothing.
     */
    @OnClick({R.id.back_layout, R.id.left_layout, R.id.right_layout, R.id.find_friend_layout,
            R.id.search_result, R.id.find_group_layout, R.id.add_phone_layout, R.id.ll_saoYiSao, R.id.ll_saoYiSao1})
    public void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.find_group_layout:
                intent.setClass(mContext, SearchAllActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.left_layout:
                find_friend_layout.setVisibility(View.VISIBLE);
                find_group_layout.setVisibility(View.GONE);
                left_view.setVisibility(View.VISIBLE);
                right_view.setVisibility(View.GONE);
                currentTab = 0;
                break;
            case R.id.right_layout:
                find_friend_layout.setVisibility(View.GONE);
                find_group_layout.setVisibility(View.VISIBLE);
                left_view.setVisibility(View.GONE);
                right_view.setVisibility(View.VISIBLE);
                currentTab = 1;


                break;
            case R.id.back_layout:

                finish();

                break;
            case R.id.find_friend_layout:
                intent.setClass(mContext, SearchAllActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.search_result://点击搜索出来的结果
                // isLoginUser is true when the searched phone is the logged-in user's own or the
                // searched id is a known friend. Those go to FriendInfoActivity with addFriend
                // true.
                if (isLoginUser(searchedUserId)) {

                    intent.setClass(mContext, FriendInfoActivity.class);
                    intent.putExtra("addFriend", true);
                    intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                    startActivity(intent);

                } else if (getIntent().getFlags() == 2) {
                    intent.setClass(this, GroupNotFriendActivity.class);
                    intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                    startActivity(intent);
                } else  {//好友搜索
                    // Stays on this screen when no user has been published to InfoModel yet.
                    if (InfoModel.getInstance().friendInfo != null){
                        intent.setClass(mContext, SearchFriendInfoActivity.class);
                        intent.putExtra("userid", searchedUserId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_saoYiSao://扫一扫
                // Without camera permission, this asks for camera and external-storage write with
                // request code 1 and returns, so this tap never opens the scanner.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                Intent intent1 = new Intent(mContext, CommonScanActivity.class);
                intent1.putExtra("ScanMode", 0x200);
                startActivity(intent1);
                break;

            case R.id.ll_saoYiSao1://扫一扫
                // This entry only shows a toast when the camera permission is missing; unlike
                // ll_saoYiSao, it never asks for the permission.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "请打开相机权限");
                    return;
                }
                Intent intent2 = new Intent(mContext, CommonScanActivity.class);
                intent2.putExtra("ScanMode", 0x200);
                startActivity(intent2);

                break;
            default:
                break;
        }
    }


    @Override
    public void initData() {

    }


    /**
     * Returns 0 because the layout comes from setContentView in onCreate.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * A null list keeps the previous rows but still refreshes the adapter. A non-null list
     * replaces the contents of the shared groupList without replacing the list object itself.
     */
    @Override
    public void showGroupList(ArrayList<LgroupAll> arrayList) {
        if (arrayList != null) {
            groupList.clear();
            groupList.addAll(arrayList);
        }
        adapter.setGroups(groupList);

    }


    /**
     * Holds a reference to the caller's list, not a copy, so changes made to groupList appear
     * after notifyDataSetChanged. getCount treats a null list as empty, but getItem and getView
     * index the list directly.
     */
    class GroupAdapter extends BaseAdapter {
        private List<LgroupAll> groups;
        private LayoutInflater inflater;

        public GroupAdapter(List<LgroupAll> groups, Context context) {
            this.groups = groups;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps the list reference and redraws. Here it always receives the groupList that the
         * adapter already holds.
         */
        public void setGroups(List<LgroupAll> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates group_item2 only when there is no recycled row and keeps the looked-up child
         * views in a GroupViewHolder in the row's tag. Recycled rows skip findViewById and are
         * refilled from groups.get(i).
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.group_item2, viewGroup, false);
                holder.photo = (CircularImageView) convertView.findViewById(R.id.photo_img);
                holder.name = (TextView) convertView.findViewById(R.id.name_tv);
                holder.desc = (TextView) convertView.findViewById(R.id.desc_tv);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            LgroupAll bean = groups.get(i);
            ShowImageUtils.showImageViewNormal(mContext, holder.photo, bean.getU_headimgurl());
            holder.name.setText(bean.getG_name());
            holder.desc.setText("简介：" + bean.getG_desc());


            return convertView;
        }

    }

    class GroupViewHolder {
        /**
         * 群头像
         */
        CircularImageView photo;
        /**
         * 群名称
         */
        TextView name;
        /**
         * 简介
         */
        TextView desc;
    }


    //----搜索用户(手机)信息--start--

    private static final int SEARCH_USER_ACTION_BY_PHONE_NUMBER = 10;

    /**
     * Also compared by isLoginUser with the stored login phone when the result row is clicked.
     */
    private String searchPhone;//存储用户输入查询的号码

    /**
     * Set by isLoginUser, either built from the stored login profile or looked up as an existing
     * friend.
     */
    private Friend friend;


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SEARCH_USER_ACTION_BY_PHONE_NUMBER:
                return action.getUserInfoFromPhone("", searchPhone);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        UserInfo userInfo = null;
        if (result != null) {
            switch (requestCode) {
                case SEARCH_USER_ACTION_BY_PHONE_NUMBER:
                    LoadDialog.dismiss(mContext);
                    GetUserInfoByPhoneResponse response = (GetUserInfoByPhoneResponse) result;
                    // Code 200 shows the found user, code 99 sends the user to log in, and any
                    // other code reports the user as missing.
                    if (response.getCode() == 200) {
                        searchedUserId = response.getResult().getId();
                        String portrait = null;
                        if (response.getResult() != null) {
                            GetUserInfoByPhoneResponse.ResultEntity resultEntity = response.getResult();
                            userInfo = new UserInfo(resultEntity.getId(), resultEntity.getNickname(), Uri.parse(resultEntity.getPortraitUri()));
                            // The portrait URL comes from SealUserInfoManager for the new UserInfo
                            // instead of being used as parsed.
                            portrait = SealUserInfoManager.getInstance().getPortraitUri(userInfo);


                        }
                        // Publishing to the InfoModel singleton is what lets the search_result
                        // click branch and the profile screens read the found user, signature and
                        // hhNo.
                        InfoModel.getInstance().friendInfo = userInfo;
                        InfoModel.getInstance().signature = response.getResult().getSignature();
                        InfoModel.getInstance().hhNo = response.getResult().getHhNo();
                        search_result.setVisibility(View.VISIBLE);
                        left_bottom_layout.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(portrait, search_header, App.getOptions());
                        search_name.setText(response.getResult().getNickname());
                    } else if (response.getCode() == 99) {
                        GoLogin();
                    } else {
                        showToast("该用户不存在");
                        search_result.setVisibility(View.GONE);
                        left_bottom_layout.setVisibility(View.VISIBLE);
                    }
                    break;


            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case SEARCH_USER_ACTION_BY_PHONE_NUMBER:
                // States -200 and -400 are handled by the base class. Any other failure shows two
                // not-found toasts, one from a string resource and one literal, and resets the
                // result area. The dialog is dismissed in both branches.
                if (state != -200 && state != -400) {
                    NToast.shortToast(mContext, mContext.getString(R.string.account_not_exist));
                    showToast("该用户不存在");
                    search_result.setVisibility(View.GONE);
                    left_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    super.onFailure(requestCode, state, result);
                }
                LoadDialog.dismiss(mContext);
                break;


        }
    }

    /**
     * Reads the "config" preferences. A null searchPhone gives false without any lookup. If the
     * searched phone equals "loginphone", it builds friend from the stored login id, nickname and
     * portrait and returns true without a friend lookup. Otherwise it returns true only when
     * SealUserInfoManager already has a friend with the searched id.
     */
    private boolean isLoginUser(String searchedUserId) {
        // This local copy has the same name as the field and hides it for the rest of the method.
        String searchPhone = this.searchPhone;
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        String loginPhone = sharedPreferences.getString("loginphone", "");

        if (searchPhone != null) {
            if (searchPhone.equals(loginPhone)) {
                String loginid = sharedPreferences.getString("loginid", "");
                String loginnickname = sharedPreferences.getString("loginnickname", "");
                String loginPortrait = sharedPreferences.getString("loginPortrait", "");

                friend = new Friend(loginid,
                        loginnickname,
                        Uri.parse(loginPortrait));

                return true;
            }
            this.friend = SealUserInfoManager.getInstance().getFriendByID(searchedUserId);
            if (friend != null) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Searches for either a user or groups, as chosen by the "type" intent extra: 0 searches users by
 * phone or ID, and 1 searches groups by number or name. Text typed in the edit box is mirrored
 * into a filter row, and pressing the keyboard search action or tapping that row starts the
 * search. A user search runs under request code 10, which doInBackground, onSuccess and onFailure
 * handle, and it fills a single result row. A group search goes to AddContactsPresenterImpl, which
 * answers through showGroupList into the shared groups list that GroupAdapter shows. Tapping a
 * result opens a chat or a profile screen, depending on friendship and on who the current user is.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.mvp.view.AddContactsView;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.AddContactsPresenterImpl;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.dialog.LoadDialog;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchAllActivity extends KTBaseActivity implements AddContactsView {


    /**
     * 取消按钮
     */
    @BindView(R.id.cancle_tv)
    TextView cancle_tv;

    /**
     * 删除内容按钮
     */
    @BindView(R.id.delete_tv)
    ImageView delete_tv;


    @BindView(R.id.search_edit)
    TextView search_edit;

    @BindView(R.id.filte_tv)
    TextView filte_tv;

    @BindView(R.id.result_list_view)
    ListView result_list_view;

    @BindView(R.id.filte_layout)
    LinearLayout filte_layout;
    @BindView(R.id.search_result)
    LinearLayout search_result;

    @BindView(R.id.search_header)
    SelectableRoundedImageView search_header;

    @BindView(R.id.search_name)
    TextView search_name;

    /**
     * Id of the user found by the last successful user search. It is set in onSuccess and used by
     * the result row's click handler to test friendship.
     */
    private String targetUserId;     //toId

    /**
     * Text of the last submitted user search. doInBackground sends it, and hasLocalFriend compares
     * it with the stored login phone.
     */
    private String searchKeyword;

    /**
     * 0 for user search and 1 for group search, taken from the "type" extra. Any other value shows
     * the list, but neither search trigger then does anything.
     */
    int searchType = 0;

    /**
     * The same list instance is held by groupAdapter. showGroupList and the text watcher change it in
     * place instead of replacing it.
     */
    ArrayList<LgroupAll> groups = new ArrayList<>();
    GroupAdapter groupAdapter;
    AddContactsPresenterImpl searchPresenter = new AddContactsPresenterImpl(this);

    /**
     * Set by hasLocalFriend, either to a Friend built from the stored login profile or to the
     * result of the local friend lookup.
     */
    private Friend matchedFriend;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
    }

    @Override
    public void initView() {
        // Defaults to 0, so a launch without the extra gives the user search.
        searchType = getIntent().getIntExtra("type",0);
        if (searchType == 0) {
            result_list_view.setVisibility(View.GONE);
            search_edit.setHint("请输入好友手机号/ID号");
        } else {
            result_list_view.setVisibility(View.VISIBLE);
            search_edit.setHint("请输入群号");
        }
        StatusBarUtils.setWindowStatusBarColor(mContext, "#EDEDED");
        setHeadVisibility(View.GONE);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the previous user result in user mode, or clears the
                // shared group list in group mode. Non-empty text only updates the filter row and
                // starts no search.
                if (searchType == 0) {
                    if (!StringUtils2.isEmpty(search_edit.getText().toString())) {
                        filte_tv.setText(search_edit.getText().toString());
                    } else {
                        filte_tv.setText("");
                        search_result.setVisibility(View.GONE);
                    }
                } else {

                    if (!StringUtils2.isEmpty(search_edit.getText().toString())) {
                        filte_tv.setText(search_edit.getText().toString());
                    } else {
                        filte_tv.setText("");
                        groups.clear();
                        // Passing the same, now empty, list back makes the adapter redraw with no
                        // rows.
                        groupAdapter.setGroups(groups);

                    }

                }
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed; returning false for any other action lets
                // the editor handle it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchType == 0) {
                        // The soft keyboard is hidden only when some view holds focus, because the
                        // window token comes from that view.
                        if (mContext.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    mContext.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }


                        String searchStr = search_edit.getText().toString();
                        // Blank input starts nothing and shows no dialog. For code 10, the dialog
                        // shown here is dismissed by onSuccess when a non-null result arrives, or
                        // by onFailure.
                        if (!TextUtils.isEmpty(searchStr)) {
                            LoadDialog.show(mContext);
                            searchKeyword = searchStr;
                            request(10, true);
                        }

                    } else if (searchType == 1) {

                        if (mContext.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    mContext.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }


                        String searchStr = search_edit.getText().toString();
                        if (!StringUtils2.isEmpty(searchStr)) {
                            // An all-digit query is sent as a group number and anything else as a
                            // group name. For example, "12345" fills the first argument and "abc"
                            // fills the second.
                            if (isNumeric(searchStr)) {
                                searchPresenter.loadGroupList(searchStr, "");
                            } else {
                                searchPresenter.loadGroupList( "",searchStr);
                            }
                        }


                    }


                    return true;
                }


                return false;
            }
        });

        // Tapping the filter row repeats the keyboard search path, with the same rules for each
        // mode.
        filte_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchType == 0) {
                    if (mContext.getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                mContext.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    String searchStr = search_edit.getText().toString();
                    if (!TextUtils.isEmpty(searchStr)) {
                        LoadDialog.show(mContext);
                        searchKeyword = searchStr;
                        request(10, true);
                    }

                } else if (searchType == 1) {

                    if (mContext.getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                mContext.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    String searchStr = search_edit.getText().toString();
                    if (!StringUtils2.isEmpty(searchStr)) {

                        if (isNumeric(searchStr)) {
                            searchPresenter.loadGroupList(searchStr, "");
                        } else {
                            searchPresenter.loadGroupList("",searchStr);
                        }
                    }


                }


            }
        });


        search_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // When the current user is the KTConstant.KeFu account, the result opens a private
                // chat with the found user straight away and skips the friend checks.
                if (RongIM.getInstance().getCurrentUserId().equals(KTConstant.KeFu)) {
                    RongIM.getInstance().startPrivateChat(mContext, InfoModel.getInstance().friendInfo.getUserId(), InfoModel.getInstance().friendInfo.getName());
                    return;

                }

                // A local friend, or a search for the user's own login phone, leads to a profile
                // screen: the user's own account goes to PersonalActivity and anyone else goes to
                // FriendInfoActivity. Both receive the found user's id as targetId.
                if (hasLocalFriend(targetUserId)) {

                    if(RongIM.getInstance().getCurrentUserId().equals(targetUserId)){
                        intent.setClass(mContext, PersonalActivity.class);
                        intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                    }else{
                        intent.setClass(mContext, FriendInfoActivity.class);
                        intent.putExtra("addFriend", true);

                    }
                    intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());



                    startActivity(intent);

                } else {

                    // Launch flags equal to 2 send a non-friend to GroupNotFriendActivity.
                    // Otherwise SearchFriendInfoActivity opens, but only when InfoModel holds a
                    // found user.
                    if (getIntent().getFlags() == 2) {
                        intent.setClass(SearchAllActivity.this, GroupNotFriendActivity.class);
                        intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                        startActivity(intent);
                    } else {
                        if (InfoModel.getInstance().friendInfo != null) {
                            intent.setClass(mContext, SearchFriendInfoActivity.class);
                            intent.putExtra("userid", InfoModel.getInstance().friendInfo.getUserId());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The adapter wraps the groups field itself, so in-place changes to that list followed by
        // setGroups keep the list view current.
        groupAdapter = new GroupAdapter(groups, mContext);
        result_list_view.setAdapter(groupAdapter);
        result_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap looks up the group locally by its gid. A known group opens its group
                // chat; an unknown one opens SearchGroupInfoActivity with the tapped LgroupAll as
                // the "bean" extra. Lookup errors are ignored.
                if (groups != null) {
                    if (groups.size() > 0) {

                        SealUserInfoManager.getInstance().getGroupsByID(groups.get(position).getGid(), new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleGroup((Groups) o);
                            }

                            public void handleGroup(Groups groupsByID) {
                                if (groupsByID != null) {
                                    RongIM.getInstance().startGroupChat(mContext, groupsByID.getGroupsId(), groupsByID.getName());


                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SearchGroupInfoActivity.class);
                                    intent.putExtra("bean", groups.get(position));
                                    startActivity(intent);
                                }


                            }

                            @Override
                            public void onError(String s) {
                            }
                        });
                    }

                }

            }
        });
    }

    /**
     * Requires the whole string to be ASCII digits, allowing zero of them. So "0042" is numeric,
     * "42a" is not, and "" is numeric; callers filter out empty input first.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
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
     * Copies the presenter's results into the shared groups list instead of replacing it. An empty
     * result also shows a not-found toast, and a null result keeps the previous list but still
     * refreshes the adapter.
     */
    @Override
    public void showGroupList(ArrayList<LgroupAll> lgroupAlls) {
        if (lgroupAlls != null) {

            if (lgroupAlls.size() == 0) {
                showToast("相关群未搜索到");
            }
            groups.clear();
            groups.addAll(lgroupAlls);
        }
        groupAdapter.setGroups(groups);
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Code 10 runs the phone-or-ID lookup with the saved keyword; other codes fall through to
        // the base class.
        switch (requestCode) {
            //查找好友
            case 10:
                return action.getUserInfoFromPhone("", searchKeyword);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result leaves the dialog showing and the result row unchanged.
        if (result != null) {
            UserInfo userInfo = null;
            switch (requestCode) {

                case 10:
                    LoadDialog.dismiss(mContext);
                    GetUserInfoByPhoneResponse userPhoneResponse = (GetUserInfoByPhoneResponse) result;

                    // Code 200 stores the found user, signature and number in InfoModel and shows
                    // the result row. Code 99 sends the user to log in again. Any other code hides
                    // the row and reports that the user does not exist.
                    if (userPhoneResponse.getCode() == 200) {
                        String PortraitUri = null;

                        targetUserId = userPhoneResponse.getResult().getId();

                        if (userPhoneResponse.getResult() != null) {

                            GetUserInfoByPhoneResponse.ResultEntity res = userPhoneResponse.getResult();
                            userInfo = new UserInfo(res.getId(), res.getNickname(), Uri.parse(res.getPortraitUri()));

                            // The portrait URI given to the image loader comes from
                            // SealUserInfoManager, not directly from the response.
                            PortraitUri = SealUserInfoManager.getInstance().getPortraitUri(userInfo);
                        }

                        // The result row's click handler later reads the found user's id and name
                        // from InfoModel.
                        InfoModel.getInstance().friendInfo = userInfo;
                        InfoModel.getInstance().signature = userPhoneResponse.getResult().getSignature();
                        InfoModel.getInstance().hhNo = userPhoneResponse.getResult().getHhNo();



                        search_result.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(PortraitUri, search_header, App.getOptions());
                        search_name.setText(userPhoneResponse.getResult().getNickname());
                    } else if (userPhoneResponse.getCode() == 99) {
                        GoLogin();
                    } else {
                        showToast("该用户不存在");

                        search_result.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 10:
                // States -200 and -400 are left to the base class. Every other failure is treated
                // as a missing user and hides the result row. The dialog is dismissed in both
                // cases.
                if (state == -200 || state == -400) {
                    super.onFailure(requestCode, state, result);
                } else {
                    NToast.shortToast(mContext, mContext.getString(R.string.account_not_exist));
                    showToast("该用户不存在");

                    search_result.setVisibility(View.GONE);
                }
                LoadDialog.dismiss(mContext);
                break;
        }
    }

    /**
     * 判断本地是否存在这个朋友。
     */
    private boolean hasLocalFriend(String targetId) {

        // Matching uses the last searched keyword, not targetId alone. A keyword equal to the
        // stored login phone counts as a match and builds matchedFriend from the stored login
        // profile; otherwise the local friend lookup by targetId decides. With no keyword yet, the
        // result is false.
        String searchKey = searchKeyword;

        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        String phone = preferences.getString("loginphone", "");

        if (searchKey != null) {
            if (searchKey.equals(phone)) {
                matchedFriend = new Friend(preferences.getString("loginid", ""),
                        preferences.getString("loginnickname", ""), Uri.parse(preferences.getString("loginPortrait", "")));
                return true;
            } else {
                matchedFriend = SealUserInfoManager.getInstance().getFriendByID(targetId);
                if (matchedFriend != null) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Holds one row's views so that a recycled row skips the findViewById calls.
     */
    class ViewHolder2 {
        SelectableRoundedImageView photo;
        TextView nameView, descView;
    }

    /**
     * Adapter over a list of LgroupAll, drawn with the group_item2 layout; a null list counts as
     * zero rows.
     */
    class GroupAdapter extends BaseAdapter {
        private List<LgroupAll> groups;

        private LayoutInflater inflater;

        public GroupAdapter(List<LgroupAll> groups, Context context) {
            this.groups = groups;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the held list reference and redraws. The activity always passes its own groups
         * list, so the reference stays the same.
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
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // comes from the tag set here.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.group_item2, parent, false);
                holder.photo = (SelectableRoundedImageView) convertView.findViewById(R.id.photo_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                holder.descView = (TextView) convertView.findViewById(R.id.desc_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            LgroupAll result = groups.get(position);

            ShowImageUtils.showImageViewNormal(mContext, holder.photo, result.getU_headimgurl());

            holder.nameView.setText(result.getG_name());

            // The description follows a fixed label; a null description appears as the text "null"
            // after it.
            holder.descView.setText("简介：" + result.getG_desc());

            return convertView;
        }


    }

}

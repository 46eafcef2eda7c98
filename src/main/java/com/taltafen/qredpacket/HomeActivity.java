/*
 * Hosts the four main tabs and a drawer of remembered accounts. initView builds the fragment array
 * and the matching tab-label array; both are indexed 0 to 3. showTab switches between them using
 * currentTab as its only state, and onActivityResult and onBackPressed also index the fragment
 * array, so its order must stay fixed. The header's left button reads the saved-account JSON from
 * preferences and opens the drawer. Intents carrying "zheng" are forwarded to QuakeActivity both
 * when the activity is created and when it is reused.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.broadcast.BroadcastManager;
import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.fragment.ContactsFragment;
import com.taltafen.qredpacket.fragment.FindFragment;
import com.taltafen.qredpacket.fragment.MeFragment;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.ConfirmDialog3;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：消息、通讯录、发现、我的四个页签，以及记住的账号抽屉
 */
public class HomeActivity extends KTBaseActivity implements View.OnClickListener {

    TextView actionbar_msg_btn;
    RelativeLayout actionbar_msg_layout;
    TextView actionbar_contact_btn;
    RelativeLayout actionbar_contact_layout;
    TextView find_btn;
    RelativeLayout find_layout;
    TextView actionbar_me_btn;
    RelativeLayout actionbar_me_layout;
    LinearLayout actionbar_layout_tmp;
    DrawerLayout main_show;
    RelativeLayout close_layout;
    TextView add_account_tv;
    ListView account_list_view;

    /**
     * Order is conversations, contacts, find, me. tabButtons uses the same order, and index 2 and
     * index 3 are cast to FindFragment and MeFragment elsewhere in this class.
     */
    private Fragment[] fragments;
    private TextView[] tabButtons;
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide or grey out.
     */
    private int currentTab = -1;
    /**
     * Replaced by a freshly parsed list each time the drawer opens.
     */
    private List<AccountBean> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Checked here as well as in onNewIntent. A push that starts the activity fresh and one
        // that reaches an existing instance both open the reminder page.
        openQuake(getIntent());
        // 打开首页时检查一次新版本（KTBaseActivity 收到后调用 BaseCheckVersion）
        BroadcastManager.getInstance(this).sendBroadcast("check_version");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the one that first created the
        // activity.
        setIntent(intent);
        openQuake(intent);
    }

    /**
     * 震动推送带来的 "zheng" 及其余字段原样交给震动提醒页
     */
    private void openQuake(Intent intent) {
        if (intent.getStringExtra("zheng") != null) {
            Intent quake = new Intent(this, QuakeActivity.class);
            // Copies every extra, "zheng" included. Only the presence of "zheng" decides whether
            // the reminder page opens.
            quake.putExtras(intent.getExtras());
            startActivity(quake);
        }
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
        setTitle("消息");
        mBtnLeft.setText("账号");
        // Each fragment is created once and kept for the life of the activity; showTab adds each
        // one to the container only the first time it is selected.
        fragments = new Fragment[]{new ConversationListFragment(), new ContactsFragment(),
                new FindFragment(), new MeFragment()};
        // Must stay in the same order as fragments, because showTab colours tabButtons[i] for
        // fragments[i].
        tabButtons = new TextView[]{actionbar_msg_btn, actionbar_contact_btn, find_btn, actionbar_me_btn};
        actionbar_msg_layout.setOnClickListener(this);
        actionbar_contact_layout.setOnClickListener(this);
        find_layout.setOnClickListener(this);
        actionbar_me_layout.setOnClickListener(this);
        close_layout.setOnClickListener(this);
        add_account_tv.setOnClickListener(this);
        // 抽屉只由标题栏的“账号”打开，左边缘滑动留给返回手势
        main_show.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        account_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                main_show.closeDrawers();
                Intent intent = new Intent(HomeActivity.this, AccountManageActivity.class);
                intent.putExtra("user", UserCahe.getInstance().getUser());
                startActivity(intent);
            }
        });
        // With currentTab still -1, this adds fragment 0 and hides nothing.
        showTab(0);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_msg_layout:
                showTab(0);
                break;
            case R.id.actionbar_contact_layout:
                showTab(1);
                break;
            case R.id.find_layout:
                showTab(2);
                break;
            case R.id.actionbar_me_layout:
                showTab(3);
                break;
            case R.id.close_layout:
                main_show.closeDrawers();
                break;
            case R.id.add_account_tv:
                final ConfirmDialog3 dialog = new ConfirmDialog3(mContext, "确定添加或注册账号吗？");
                dialog.setOkListener(new ConfirmDialog3.OkListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();
                        // commit writes the flag synchronously, so it is stored before GoLogin
                        // runs.
                        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("AddAccount", 1).commit();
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
                break;
            default:
                break;
        }
    }

    /**
     * 切换页签：页面第一次选中时才加入，之后只显示/隐藏
     */
    private void showTab(int index) {
        // Reselecting the current tab returns without starting a transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old tab is hidden rather than removed, so it keeps its views and state. For example,
        // moving from 0 to 2 for the first time hides 0, greys its label, adds 2, colours label 2
        // and hides the header.
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            tabButtons[currentTab].setTextColor(Color.parseColor("#999999"));
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.home_content, fragments[index]);
        }
        transaction.commit();
        tabButtons[index].setTextColor(getResources().getColor(R.color.other));
        // 消息页用基类标题栏，其余页面自带标题
        setHeadVisibility(index == 0 ? View.VISIBLE : View.GONE);
        currentTab = index;
    }

    /**
     * 标题栏左侧“账号”：打开记住的账号列表
     */
    @Override
    public void onHeadLeftButtonClick(View v) {
        String list = getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).getString("AccountList", "");
        // A missing or empty AccountList gives an empty drawer; otherwise the stored string is
        // parsed as a JSON array of AccountBean.
        accounts = StringUtils2.isEmpty(list) ? new ArrayList<AccountBean>()
                : GsonUtil.JSONArrayToList(new JsonParser().parse(list).getAsJsonArray(), AccountBean.class);
        // A new adapter is needed on each opening because accounts now points to a different list,
        // and an ArrayAdapter keeps the list it was built with.
        account_list_view.setAdapter(new AccountAdapter());
        main_show.openDrawer(Gravity.START);
    }

    class AccountAdapter extends ArrayAdapter<AccountBean> {

        AccountAdapter() {
            // Resource id 0 is passed because getView inflates account_list itself and never uses
            // the default layout.
            super(HomeActivity.this, 0, accounts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates account_list only when
            // convertView is null.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.account_list, parent, false);
            AccountBean item = getItem(position);
            ((TextView) v.findViewById(R.id.name_tv)).setText(
                    StringUtils2.isEmpty(item.getNickname()) ? item.getU_name() : item.getNickname());
            ShowImageUtils.showImageViewNormal(getContext(), (ImageView) v.findViewById(R.id.photo_img), item.getU_headimgurl());
            // The clear icon in the row layout is always hidden, so accounts cannot be removed
            // from this drawer.
            v.findViewById(R.id.clear_img).setVisibility(View.GONE);
            return v;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 我的页面用宿主 startActivityForResult 打开的页面，结果回到这里
        if ((requestCode == 111 || requestCode == 122 || requestCode == 1212 || requestCode == 2324)
                && fragments[3].isAdded()) {
            ((MeFragment) fragments[3]).refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // 发现页网页能后退时先后退
        if (currentTab == 2 && KTApplication.IsFindFirst != 1) {
            ((FindFragment) fragments[2]).goBack();
        } else {
            super.onBackPressed();
        }
    }
}

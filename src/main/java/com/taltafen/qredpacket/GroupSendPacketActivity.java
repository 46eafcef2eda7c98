/*
 * Sends a red packet into a group from two tabs: tab 0 takes a per-packet amount, paid either to
 * every member with a typed packet count or to members picked in a selector, and tab 1 takes one
 * total amount with a packet count. Text watchers keep each tab's total and button label in step
 * with its inputs, and the picked member IDs live in one list that the picker result, the avatar
 * grid and the send calls all share. A send tap checks the input against the balance the presenter
 * loaded, then opens a PayDialog whose password, fingerprint or face path ends in a presenter send
 * call. The presenter answers through the view callbacks, which on a non-empty packet ID return it
 * and the greeting as the activity result and finish.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.contract.GroupSendPacketContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.presenter.GroupSendPresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.MyFingerDialog;
import com.taltafen.qredpacket.view.PayDialog;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSendPacketActivity extends KTBaseActivity implements GroupSendPacketContract.GroupSendView {


    /**
     * Tab 0 block shown in mode 0 and hidden in mode 1, always in the opposite state to zs_view;
     * every place that flips mode sets both views together.
     */
    @BindView(R.id.pt_view)
    RelativeLayout pt_view;
    /**
     * Greeting field of tab 1; onSingleSent also reads it when building the result intent.
     */
    @BindView(R.id.r_name_edit)
    EditText r_name_edit;
    /**
     * Packet count for tab 1, passed as raw text to sendGroupRedPacket and never parsed here.
     */
    @BindView(R.id.number_edit_tv)
    EditText number_edit_tv;
    /**
     * Total amount for tab 1; it shares the same input filter array as pt_account_edit_tv, and its
     * watcher copies the text into cz_tv and all_account_tv2 unchanged.
     */
    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;
    /**
     * Total shown for tab 0, set to "￥" plus the computed product, or cleared when the inputs are
     * incomplete.
     */
    @BindView(R.id.all_account_tv1)
    TextView all_account_tv1;
    /**
     * Send button of tab 1; its label doubles as a live echo of the typed total.
     */
    @BindView(R.id.cz_tv)
    TextView cz_tv;
    @BindView(R.id.all_account_tv2)
    TextView all_account_tv2;


    /**
     * Member-count labels filled from the group member list; tv1 is shown in mode 0 and tv11 in
     * mode 1, while tv2's visibility is never changed here. Mode 1 hides tv1 as INVISIBLE, so it
     * keeps its space, but mode 0 hides tv11 as GONE.
     */
    @BindView(R.id.group_all_tv1)
    TextView group_all_tv1;
    @BindView(R.id.group_all_tv11)
    TextView group_all_tv11;
    @BindView(R.id.group_all_tv2)
    TextView group_all_tv2;

    /**
     * Both record labels open RedPacketRecordActivity, the same screen the action bar listener
     * opens.
     */
    @BindView(R.id.rp_record_tv1)
    TextView rp_record_tv1;
    @BindView(R.id.rp_record_tv2)
    TextView rp_record_tv2;

    /**
     * Built at field initialisation with this activity as its view, and handed to the base class
     * through bindPresenter.
     */
    GroupSendPresenter presenter = new GroupSendPresenter(this);

    /**
     * Null until the presenter calls setCurrentUser; while it is null both send buttons pass the
     * click throttle and then do nothing, with no toast.
     */
    User currentUser;

    /**
     * Tab labels: the selected tab's text turns white and resetTabStyle turns both back to
     * #FC3D43.
     */
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;

    /**
     * Tapping these containers calls switchTab; the selected one gets the send_packet_top_bg1
     * background.
     */
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;

    /**
     * Selected tab, 0 or 1; set from the "type" extra and then by switchTab. It picks which of
     * pt_layout and ping_layout is visible.
     */
    int type = 0;
    /**
     * Group whose members are counted and offered in the picker, and into which every send call
     * sends.
     */
    String groupId;


    /**
     * ping_layout holds tab 1 and pt_layout holds tab 0; switchTab makes exactly one of them
     * visible.
     */
    @BindView(R.id.ping_layout)
    LinearLayout ping_layout;
    @BindView(R.id.pt_layout)
    LinearLayout pt_layout;

    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;


    /**
     * Status text for the current mode; who_tv2 next to it is the toggle whose tap flips mode.
     */
    @BindView(R.id.who_tv1)
    TextView who_tv1;


    @BindView(R.id.who_tv2)
    TextView who_tv2;


    /**
     * Recipient selector for mode 1; tapping it opens RedPacketSelectUserActivity.
     */
    @BindView(R.id.zs_view)
    RelativeLayout zs_view;


    /**
     * Per-packet amount for tab 0 in both modes; the total is this times the count in mode 0, or
     * times the number of picked users in mode 1.
     */
    @BindView(R.id.pt_account_edit_tv)
    EditText pt_account_edit_tv;

    /**
     * Packet count for tab 0, used only in mode 0; in mode 1 the count is the size of
     * selectedUsers.
     */
    @BindView(R.id.pt_number_edit_tv)
    EditText pt_number_edit_tv;

    /**
     * Send button of tab 0; its click handler branches on mode.
     */
    @BindView(R.id.pt_cz_tv)
    TextView pt_cz_tv;


    /**
     * Greeting field of tab 0, read at send time and by onNormalSent and onGroupSent.
     */
    @BindView(R.id.pt_r_name_edit)
    EditText pt_r_name_edit;

    /**
     * Starts from the "flag" extra and is flipped by who_tv2; besides the visibility it chooses
     * between sendOrdinaryRedPacket and sendExclusiveRedPacket and how the tab 0 total is
     * computed.
     */
    int mode;
    /*0 普通, 1 专属*/

    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    /**
     * Avatar grid of picked users inside the horizontal scroll area; it gets one column per user
     * and its width is set to the count times 46dp, so the scroll view can scroll when the avatars
     * overflow.
     */
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;

    /**
     * Grid adapter; after its first setItems call it holds the same list object as selectedUsers.
     */
    GroupSendPacketActivity.ImageSelectAdapter imageAdapter;

    /**
     * isCreator and isManage come from the "mIsCreator" and "mIsManage" extras and are only passed
     * on, unchanged, to the recipient picker.
     */
    boolean isCreator;
    boolean isManage;
    /**
     * Optional user ID from the "target" extra; when present it seeds selectedUsers before
     * anything else runs.
     */
    String target;

    /**
     * Picked recipient IDs in grid order; grid item positions index straight into it, and it is
     * passed as-is to sendExclusiveRedPacket. Picker results append to it and grid taps remove
     * from it.
     */
    ArrayList<String> selectedUsers = new ArrayList<>();

    /**
     * Set only from the group member list and used only for the three count labels; it stays 0 if
     * loading fails.
     */
    int memberCount;

    /**
     * Returns 0 because this activity sets its own layout in onCreate instead of through the base
     * class hook.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout right after super.onCreate, because getLayoutId supplies none.
        setContentView(R.layout.activity_group_send_packet);
    }

    @Override
    public void initView() {
        // Red action bar with a white title, a "red packet record" text button on the right and a
        // back icon.
        setTitle("发红包", R.mipmap.back_img1);
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTextRight(R.string.red_packet_record);
        setTextRightColor("#30485A");
        setViewLines(8);
        // Action bar callback; it opens the red packet record screen, the same as the two record
        // labels.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });

        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);

        // A single target passed in becomes the first recipient, so a launch aimed at one member
        // opens with that avatar already in the grid.
        target = getIntent().getStringExtra("target");
        if (target != null) {
            selectedUsers.add(target);
        }


        groupId = getIntent().getStringExtra("groupId");

        // Loads the group's members asynchronously only to count them; the list itself is not
        // kept.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback hands over an untyped Object, which is cast to the member list
                // here.
                handleMembers((List<GroupMember>) o);
            }

            @Override
            public void onError(String s) {

            }

            // A null list is ignored; otherwise all three labels get the same "本群共N人" text, for
            // example "本群共12人" for 12 members, and the update is skipped if any of the three views
            // is null.
            public void handleMembers(List<GroupMember> list) {
                if (list != null) {
                    memberCount = list.size();
                    if (group_all_tv1 != null && group_all_tv2 != null && group_all_tv11 != null) {
                        group_all_tv1.setText("本群共" + memberCount + "人");
                        group_all_tv2.setText("本群共" + memberCount + "人");
                        group_all_tv11.setText("本群共" + memberCount + "人");
                    }
                }

            }
        });


        // A missing "type" extra defaults to tab 0.
        type = getIntent().getIntExtra("type", 0);

        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);


        // At this point mode still holds its default 0, so switchTab applies mode 0 visuals; the
        // block below re-applies them once the real "flag" value is known.
        switchTab(type);


        mode = getIntent().getIntExtra("flag", 0);

        // Re-applies the mode visuals on tab 0 with the real mode. On tab 1 nothing mode-related
        // is set until the user switches to tab 0, where switchTab uses the mode at that time.
        if (type == 0) {
            if (mode == 0) {
                pt_view.setVisibility(View.VISIBLE);
                zs_view.setVisibility(View.GONE);
                who_tv1.setText("当前所有成员可抢，");
                who_tv2.setText("改为指定人领取");
                group_all_tv1.setVisibility(View.VISIBLE);
                group_all_tv11.setVisibility(View.GONE);
            } else if (mode == 1) {
                pt_view.setVisibility(View.GONE);
                zs_view.setVisibility(View.VISIBLE);
                who_tv1.setText("当前指定人领取，");
                who_tv2.setText("改为所有成员可抢");
                group_all_tv11.setVisibility(View.VISIBLE);
                group_all_tv1.setVisibility(View.INVISIBLE);
            }
        }




        // Toggles between all-members and designated recipients. Only visibility and status text
        // change; mode is what the send handler and the amount watcher read afterwards.
        who_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 0) {
                    mode = 1;
                    pt_view.setVisibility(View.GONE);
                    zs_view.setVisibility(View.VISIBLE);

                    who_tv1.setText("当前指定人领取，");
                    who_tv2.setText("改为所有成员可抢");

                    group_all_tv1.setVisibility(View.INVISIBLE);
                    group_all_tv11.setVisibility(View.VISIBLE);

                } else {
                    mode = 0;
                    pt_view.setVisibility(View.VISIBLE);
                    zs_view.setVisibility(View.GONE);

                    who_tv1.setText("当前所有成员可抢，");
                    who_tv2.setText("改为指定人领取");

                    group_all_tv1.setVisibility(View.VISIBLE);
                    group_all_tv11.setVisibility(View.GONE);
                }

            }
        });


        // Opens the member picker with the group ID and role flags under request code 1003;
        // onActivityResult picks the reply by its result code 1003.
        zs_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketSelectUserActivity.class);
                intent.putExtra("mIsCreator", isCreator);
                intent.putExtra("mIsManage", isManage);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 1003);

            }
        });



        // Tab taps go through switchTab, which also resets the other tab's style.
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);

            }
        });

        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1);
            }
        });


        // One filter array is shared by both amount fields, so both get the same input rules.
        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        InputFilter[] filters = {cashierInputFilter};


        pt_account_edit_tv.setFilters(filters);

        // Recomputes the tab 0 total as the amount changes; the formula depends on mode, read on
        // every edit.
        pt_account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mode == 0) {
                    if (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()) &&
                            !StringUtils.isEmpty(pt_number_edit_tv.getText().toString())) {
                        // Double times int gives a double, so the label shows a decimal: amount
                        // "2.5" and count "4" give "塞钱 10.0元" and "￥10.0".
                        pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) *
                                Integer.parseInt(pt_number_edit_tv.getText().toString()) + "元");

                        all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) *
                                Integer.parseInt(pt_number_edit_tv.getText().toString()));

                    } else {
                        pt_cz_tv.setText("塞钱");
                        all_account_tv1.setText("");
                    }
                } else if (mode == 1) {


                    // In designated mode the multiplier is the number of picked users: "3" with
                    // two users gives "塞钱 6.0元". With no users picked the label falls back to the
                    // bare "塞钱".
                    if (selectedUsers.size() > 0 && !StringUtils.isEmpty(pt_account_edit_tv.getText().toString())) {
                        pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size() + "元");

                        all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size());

                    } else {
                        pt_cz_tv.setText("塞钱");
                        all_account_tv1.setText("");
                    }


                }


            }
        });


        // The count only feeds the total in mode 0, so this watcher does nothing in mode 1.
        pt_number_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (mode == 0) {
                    if (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()) &&
                            !StringUtils.isEmpty(pt_number_edit_tv.getText().toString())) {
                        pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) *
                                Integer.parseInt(pt_number_edit_tv.getText().toString()) + "元");

                        all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) *
                                Integer.parseInt(pt_number_edit_tv.getText().toString()));

                    } else {
                        pt_cz_tv.setText("塞钱");
                        all_account_tv1.setText("");
                    }
                }


            }
        });


        // Sends from tab 0. It checks the input in a fixed order, builds a PayDialog for the
        // computed total and routes each payment path to the send call that matches mode.
        pt_cz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 两次点击间隔需超过1秒，与cz_tv共用计时
                long currentTime = System.currentTimeMillis();
                // lastClickTime is shared with cz_tv. Accepted at 1000 ms, a tap at 1800 ms is 800
                // ms later and is rejected without moving the timer, so a tap at 2100 ms (1100 ms
                // later) is accepted.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                } else {
                    showToast("请勿重复点击");
                    return;
                }

                if (mode == 0) {
                    // Without a loaded user no balance is known, so the tap is dropped without a
                    // message.
                    if (currentUser != null) {
                        final String num = pt_number_edit_tv.getText().toString();
                        final String amount = pt_account_edit_tv.getText().toString();
                        final String r_rname = pt_r_name_edit.getText().toString();
                        // Count and amount are checked for emptiness before any parsing, so the
                        // parse calls below only see non-empty text.
                        if (StringUtils2.isEmpty(num)) {
                            showToast("请输入红包数量");
                            return;
                        }
                        if (StringUtils2.isEmpty(amount)) {
                            showToast("请输入单个红包金额");
                            return;
                        }


                        // The balance check runs before the zero check: balance "20", amount "2.5"
                        // and count "10" give 25.0 > 20.0, so "余额不足" is shown and nothing is sent.
                        if (Double.parseDouble(currentUser.getX_moneyLeft()) < Double.parseDouble(amount) * Integer.parseInt(num)) {
                            showToast("余额不足");
                            return;
                        }


                        // An amount that parses to exactly 0, such as "0.00", is refused here
                        // after passing the balance check.
                        if (Double.parseDouble(amount) == 0) {
                            showToast("单个红包金额必须大于0元");
                            return;
                        }

                        // A blank greeting is replaced by the fixed default blessing, and that
                        // value is captured for every payment path below.
                        final String r_rname2 = StringUtils2.isEmpty(r_rname) ? "恭喜发财，大吉大利!" : r_rname;
                        // The keyboard is hidden before the payment dialog is built and shown.
                        hideKeyboard();
                        // A new dialog replaces the field on every accepted tap. The fingerprint
                        // callbacks read the field, not a local, so they always show the most
                        // recently built dialog. The total is passed as text, for example "10.0".
                        payDialog = new PayDialog.PayPasswordBuilder(mContext).create(
                                new PayDialog.PayPasswordCallback() {
                                    @Override
                                    public void onPayResult(int position, String mPassword) {
                                        // Only a callback with position 3 sends, and it passes the
                                        // entered password; other positions are ignored.
                                        if (position == 3) {
                                            presenter.sendOrdinaryRedPacket(r_rname2, num, amount, groupId, mPassword);

                                        }

                                    }
                                }, "" + Double.parseDouble(amount) * Integer.parseInt(num), currentUser.getX_moneyLeft(), "", 0, currentUser,
                                new PayDialog.PayModeListener() {
                                    @Override
                                    public void onFingerprintPay() {
                                        // The fingerprint service exists only from API 23 (M);
                                        // older devices get a toast and the password dialog is
                                        // shown again.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);

                                            // A null service means no fingerprint hardware
                                            // support, handled the same as an unsupported device.
                                            if (fingerprintManager == null) {
                                                showToast("您的设备不支持指纹,请切换到密码支付");
                                                if (payDialog != null) {
                                                    payDialog.show();
                                                }
                                                return;
                                            }

                                            // Three outcomes: unsupported falls back to the
                                            // password dialog, no enrolled fingers shows a toast
                                            // only, and supported starts a scan.
                                            switch (FingerManager.checkSupport(mContext)) {
                                                case DEVICE_UNSUPPORTED:
                                                    // 设备不支持
                                                    showToast("您的设备不支持指纹，请切换到密码支付");
                                                    if (payDialog != null) {
                                                        payDialog.show();
                                                    }
                                                    break;
                                                // Unlike the other failure cases, this one does not
                                                // call payDialog.show(); only the toast appears.
                                                case SUPPORT_WITHOUT_DATA:
                                                    // 没有录入指纹
                                                    showToast("请在系统录入指纹后再验证");
                                                    break;
                                                case SUPPORT: {

                                                    // 定义指纹弹出框
                                                    MyFingerDialog dialog = new MyFingerDialog();

                                                    // Result 1 from the finger dialog goes back to
                                                    // password entry and result 2 sends without a
                                                    // password, as a successful scan does.
                                                    dialog.setListener(new MyFingerDialog.FingerDialogListener() {
                                                        @Override
                                                        public void onResult(int i) {
                                                            if (i == 1) {

                                                                if (payDialog != null) {
                                                                    payDialog.show();
                                                                }

                                                            } else if (i == 2) {
                                                                presenter.sendOrdinaryRedPacket(r_rname2, num, amount, groupId, null);
                                                            }
                                                        }
                                                    });

                                                    // 初始化对象指纹的Manager
                                                    FingerManager
                                                            .build()
                                                            .setApplication(getApplication())
                                                            .setTitle("指纹验证")
                                                            .setDes("请按下指纹")
                                                            .setNegativeText("取消")
                                                            .setFingerDialogApi23(dialog)
                                                            .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                                // A successful scan sends with a null password; the
                                                                // presenter gets no password for this path.
                                                                @Override
                                                                public void onSucceed() {
                                                                    showToast("验证成功");
                                                                    presenter.sendOrdinaryRedPacket(r_rname2, num, amount, groupId, null);
                                                                }

                                                                @Override
                                                                public void onError(String exceptionMsg) {
                                                                    showToast("验证失败，请切换密码支付");
                                                                    // isFinishing guards showing a dialog on an activity
                                                                    // that is being closed, which Android rejects.
                                                                    if (payDialog != null && !isFinishing()) {
                                                                        payDialog.show();
                                                                    }

                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    showToast("您取消了识别");
                                                                    if (payDialog != null && !isFinishing()) {
                                                                        payDialog.show();
                                                                    }
                                                                }
                                                            })
                                                            .setFingerChangeCallback(new AonFingerChangeCallback() {
                                                                // When the enrolled fingers have changed, the user
                                                                // is sent to password entry and the library's stored
                                                                // finger data is refreshed, so the next scan is not
                                                                // reported as changed again.
                                                                @Override
                                                                protected void onFingerDataChange() {
                                                                    // 处理变化
                                                                    showToast("您的设备指纹数据发生了变化,请使用密码支付");

                                                                    if (payDialog != null) {
                                                                        payDialog.show();
                                                                    }

                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                        FingerManager.updateFingerData(mContext);
                                                                    }
                                                                }
                                                            })
                                                            .create()
                                                            .startListener(mContext);
                                                    break;
                                                }
                                            }
                                        } else {
                                            showToast("您的设备不支持指纹识别,请切换到密码支付");
                                            if (payDialog != null) {
                                                payDialog.show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFacePay() {

                                        // Face payment opens RecognizeActivity with request code
                                        // 3737, which onActivityResult maps to an ordinary send.
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, RecognizeActivity.class);
                                        startActivityForResult(intent, 3737);
                                    }

                                }
                        );
                        payDialog.show();
                    }
                } else if (mode == 1) {
                    // Designated mode: the count is the number of picked users, and the count
                    // field is not read.
                    if (currentUser != null) {
                        final String amount = pt_account_edit_tv.getText().toString();
                        final String r_rname = pt_r_name_edit.getText().toString();


                        // The recipient check comes before the amount check, so an empty selection
                        // is reported even when the amount is empty too.
                        if (selectedUsers.size() == 0) {
                            showToast("请至少选择一位领取人");
                            return;
                        }

                        if (StringUtils2.isEmpty(amount)) {
                            showToast("请输入单个红包金额");
                            return;
                        }


                        // Balance against amount times recipients: "5" with three users needs at
                        // least 15.0.
                        if (Double.parseDouble(currentUser.getX_moneyLeft()) < Double.parseDouble(amount) * selectedUsers.size()) {
                            showToast("余额不足");
                            return;
                        }


                        if (Double.parseDouble(amount) == 0) {
                            showToast("单个红包金额必须大于0元");
                            return;
                        }

                        final String r_rname2 = StringUtils2.isEmpty(r_rname) ? "恭喜发财，大吉大利!" : r_rname;
                        hideKeyboard();
                        payDialog = new PayDialog.PayPasswordBuilder(mContext).create(
                                new PayDialog.PayPasswordCallback() {
                                    @Override
                                    public void onPayResult(int position, String mPassword) {
                                        if (position == 3) {
                                            // The shared selectedUsers list is passed itself, so
                                            // the call sees any later grid changes if it reads the
                                            // list later.
                                            presenter.sendExclusiveRedPacket(r_rname2, amount, groupId, mPassword, selectedUsers);

                                        }

                                    }
                                }, "" + Double.parseDouble(amount) * selectedUsers.size(), currentUser.getX_moneyLeft(), "", 0, currentUser,
                                new PayDialog.PayModeListener() {
                                    @Override
                                    public void onFingerprintPay() {
                                        // Same fingerprint flow as in mode 0, but each path ends
                                        // in sendExclusiveRedPacket with the picked users.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);

                                            if (fingerprintManager == null) {
                                                showToast("您的设备不支持指纹,请切换到密码支付");
                                                if (payDialog != null) {
                                                    payDialog.show();
                                                }
                                                return;
                                            }

                                            switch (FingerManager.checkSupport(mContext)) {
                                                case DEVICE_UNSUPPORTED:
                                                    // 设备不支持
                                                    showToast("您的设备不支持指纹，请切换到密码支付");
                                                    if (payDialog != null) {
                                                        payDialog.show();
                                                    }
                                                    break;
                                                case SUPPORT_WITHOUT_DATA:
                                                    // 没有录入指纹
                                                    showToast("请在系统录入指纹后再验证");
                                                    break;
                                                case SUPPORT: {

                                                    // 定义指纹弹出框
                                                    MyFingerDialog dialog = new MyFingerDialog();

                                                    dialog.setListener(new MyFingerDialog.FingerDialogListener() {
                                                        @Override
                                                        public void onResult(int i) {
                                                            if (i == 1) {

                                                                if (payDialog != null) {
                                                                    payDialog.show();
                                                                }

                                                            } else if (i == 2) {
                                                                // Finger dialog result 2 sends the exclusive packet
                                                                // without a password.
                                                                presenter.sendExclusiveRedPacket(r_rname2, amount, groupId, null, selectedUsers);
                                                            }
                                                        }
                                                    });

                                                    // 初始化对象指纹的Manager
                                                    FingerManager
                                                            .build()
                                                            .setApplication(getApplication())
                                                            .setTitle("指纹验证")
                                                            .setDes("请按下指纹")
                                                            .setNegativeText("取消")
                                                            .setFingerDialogApi23(dialog)
                                                            .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                                @Override
                                                                public void onSucceed() {
                                                                    showToast("验证成功");
                                                                    // A successful scan sends the exclusive packet
                                                                    // without a password.
                                                                    presenter.sendExclusiveRedPacket(r_rname2, amount, groupId, null, selectedUsers);
                                                                }

                                                                @Override
                                                                public void onError(String exceptionMsg) {
                                                                    showToast("验证失败，请切换密码支付");
                                                                    if (payDialog != null && !isFinishing()) {
                                                                        payDialog.show();
                                                                    }

                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    showToast("您取消了识别");
                                                                    if (payDialog != null && !isFinishing()) {
                                                                        payDialog.show();
                                                                    }
                                                                }
                                                            })
                                                            .setFingerChangeCallback(new AonFingerChangeCallback() {
                                                                @Override
                                                                protected void onFingerDataChange() {
                                                                    // 处理变化
                                                                    showToast("您的设备指纹数据发生了变化,请使用密码支付");

                                                                    if (payDialog != null) {
                                                                        payDialog.show();
                                                                    }

                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                        FingerManager.updateFingerData(mContext);
                                                                    }
                                                                }
                                                            })
                                                            .create()
                                                            .startListener(mContext);
                                                    break;
                                                }
                                            }
                                        } else {
                                            showToast("您的设备不支持指纹识别,请切换到密码支付");
                                            if (payDialog != null) {
                                                payDialog.show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFacePay() {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, RecognizeActivity.class);
                                        // Request code 3738 marks a face result as an exclusive
                                        // send in onActivityResult.
                                        startActivityForResult(intent, 3738);
                                    }

                                }
                        );
                        payDialog.show();
                    }
                }


            }
        });

        // Tab 1 total field gets the same filter array as the tab 0 amount.
        account_edit_tv.setFilters(filters);


        // Tab 1 needs no arithmetic, because the typed value already is the total.
        account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The text is echoed as typed: "50" becomes "塞钱 50元" and "￥50", with no decimal
                // added.
                if (!account_edit_tv.getText().toString().equals("")) {
                    cz_tv.setText("塞钱 " + account_edit_tv.getText().toString() + "元");
                    all_account_tv2.setText("￥" + account_edit_tv.getText().toString());
                } else {
                    cz_tv.setText("塞钱");
                    all_account_tv2.setText("");
                }


            }
        });


        // Sends from tab 1 through the same throttle timer, so a tap here within a second of an
        // accepted tab 0 tap is also rejected.
        cz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                } else {
                    showToast("请勿重复点击");
                    return;
                }


                if (currentUser != null) {
                    final String num = number_edit_tv.getText().toString();
                    final String amount = account_edit_tv.getText().toString();
                    final String r_rname = r_name_edit.getText().toString();
                    // Count is checked before amount; both must be non-empty before any parsing.
                    if (StringUtils2.isEmpty(num)) {
                        showToast("请输入红包数量");
                        return;
                    }
                    if (StringUtils2.isEmpty(amount)) {
                        showToast("请输入红包金额");
                        return;
                    }


                    // The typed amount is the whole spend, so it is compared to the balance
                    // directly, with no multiplier.
                    if (Double.parseDouble(currentUser.getX_moneyLeft()) < Double.parseDouble(amount)) {
                        showToast("余额不足");
                        return;
                    }


                    // As on tab 0, zero is refused only after the balance check.
                    if (Double.parseDouble(amount) == 0) {
                        showToast("金额必须大于0元");
                        return;
                    }

                    final String r_rname2 = StringUtils2.isEmpty(r_rname) ? "恭喜发财，大吉大利!" : r_rname;
                    hideKeyboard();
                    // The dialog gets the amount text exactly as typed, where tab 0 passes a
                    // computed double.
                    payDialog = new PayDialog.PayPasswordBuilder(mContext).create(
                            new PayDialog.PayPasswordCallback() {
                                @Override
                                public void onPayResult(int position, String mPassword) {
                                    if (position == 3) {
                                        // Position 3 sends the group packet with the entered
                                        // password.
                                        presenter.sendGroupRedPacket(r_rname2, num, amount, groupId, mPassword);

                                    }

                                }
                            }, amount, currentUser.getX_moneyLeft(), "", 0, currentUser,
                            new PayDialog.PayModeListener() {
                                @Override
                                public void onFingerprintPay() {
                                    // Same fingerprint flow as tab 0, each path ending in
                                    // sendGroupRedPacket.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);

                                        if (fingerprintManager == null) {
                                            showToast("您的设备不支持指纹,请切换到密码支付");
                                            if (payDialog != null) {
                                                payDialog.show();
                                            }
                                            return;
                                        }

                                        switch (FingerManager.checkSupport(mContext)) {
                                            case DEVICE_UNSUPPORTED:
                                                // 设备不支持
                                                showToast("您的设备不支持指纹，请切换到密码支付");
                                                if (payDialog != null) {
                                                    payDialog.show();
                                                }
                                                break;
                                            case SUPPORT_WITHOUT_DATA:
                                                // 没有录入指纹
                                                showToast("请在系统录入指纹后再验证");
                                                break;
                                            case SUPPORT: {

                                                // 定义指纹弹出框
                                                MyFingerDialog dialog = new MyFingerDialog();

                                                dialog.setListener(new MyFingerDialog.FingerDialogListener() {
                                                    @Override
                                                    public void onResult(int i) {
                                                        if (i == 1) {

                                                            if (payDialog != null) {
                                                                payDialog.show();
                                                            }

                                                        } else if (i == 2) {
                                                            // Finger dialog result 2 sends the group packet
                                                            // without a password.
                                                            presenter.sendGroupRedPacket(r_rname2, num, amount, groupId, null);
                                                        }
                                                    }
                                                });

                                                // 初始化对象指纹的Manager
                                                FingerManager
                                                        .build()
                                                        .setApplication(getApplication())
                                                        .setTitle("指纹验证")
                                                        .setDes("请按下指纹")
                                                        .setNegativeText("取消")
                                                        .setFingerDialogApi23(dialog)
                                                        .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                            @Override
                                                            public void onSucceed() {
                                                                showToast("验证成功");
                                                                // A successful scan sends the group packet with a
                                                                // null password.
                                                                presenter.sendGroupRedPacket(r_rname2, num, amount, groupId, null);
                                                            }

                                                            @Override
                                                            public void onError(String exceptionMsg) {
                                                                showToast("验证失败，请切换密码支付");
                                                                if (payDialog != null && !isFinishing()) {
                                                                    payDialog.show();
                                                                }

                                                            }

                                                            @Override
                                                            public void onCancel() {
                                                                showToast("您取消了识别");
                                                                if (payDialog != null && !isFinishing()) {
                                                                    payDialog.show();
                                                                }
                                                            }
                                                        })
                                                        .setFingerChangeCallback(new AonFingerChangeCallback() {
                                                            @Override
                                                            protected void onFingerDataChange() {
                                                                // 处理变化
                                                                showToast("您的设备指纹数据发生了变化,请使用密码支付");

                                                                if (payDialog != null) {
                                                                    payDialog.show();
                                                                }

                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                    FingerManager.updateFingerData(mContext);
                                                                }
                                                            }
                                                        })
                                                        .create()
                                                        .startListener(mContext);
                                                break;
                                            }
                                        }
                                    } else {
                                        showToast("您的设备不支持指纹识别,请切换到密码支付");
                                        if (payDialog != null) {
                                            payDialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onFacePay() {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, RecognizeActivity.class);
                                    // Request code 3739 marks a face result as a tab 1 send in
                                    // onActivityResult.
                                    startActivityForResult(intent, 3739);
                                }

                            }
                    );
                    payDialog.show();
                }


            }
        });


        // Starts the balance load; the user arrives through setCurrentUser, and until then both
        // send buttons do nothing.
        presenter.loadUserInfo();

        // The adapter starts with one null placeholder, so the grid has a blank cell until
        // setItems runs.
        imageAdapter = new GroupSendPacketActivity.ImageSelectAdapter(mContext);
        imageSelectedGridView.setAdapter(imageAdapter);


        // Only runs when a target was seeded, filling the grid and total as a picker result would.
        if (selectedUsers.size() > 0) {
            if (selectedUsers.size() > 0 && !StringUtils.isEmpty(pt_account_edit_tv.getText().toString())) {
                pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size() + "元");

                all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size());

            } else {
                pt_cz_tv.setText("塞钱");
                all_account_tv1.setText("");
            }


            // After this the adapter and selectedUsers are the same list object.
            imageAdapter.setItems(selectedUsers);

            // Each avatar cell is 46dp: at density 2.0 that is 92 px, so three users give a 276 px
            // wide grid.
            int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources()
                    .getDisplayMetrics()));
            ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
            params.width = selectedUsers.size() * size;
            params.height = size;
            imageSelectedGridView.setLayoutParams(params);


            // One column per user keeps the avatars in a single row, which the horizontal scroll
            // view then scrolls.
            imageSelectedGridView.setNumColumns(selectedUsers.size());

            try {
                final int width = params.width;
                final int height = params.height;
                // The scroll is posted to the main thread's queue so it runs after this method
                // returns, once the new width has been requested, moving the view toward the
                // newest avatar.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewSelected.scrollTo(width, height);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedUsers.size() > 0) {
                imageSelectedGridView.setVisibility(View.VISIBLE);
            } else {
                imageSelectedGridView.setVisibility(View.GONE);
            }
        }



        // A tap on an avatar removes that recipient and rebuilds the total and grid size.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Removes by index from the shared list, so the adapter's data changes at the same
                // moment.
                selectedUsers.remove(position);


                // The total is recomputed right away, so it stays in step with the new recipient
                // count.
                if (selectedUsers.size() > 0 && !StringUtils.isEmpty(pt_account_edit_tv.getText().toString())) {
                    pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size() + "元");

                    all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size());

                } else {
                    pt_cz_tv.setText("塞钱");
                    all_account_tv1.setText("");
                }


                // The grid is resized for the new count; when the list becomes empty the grid is
                // set to GONE.
                if (imageAdapter != null) {

                    imageAdapter.setItems(selectedUsers);

                    int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources()
                            .getDisplayMetrics()));
                    ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
                    params.width = selectedUsers.size() * size;
                    params.height = size;
                    imageSelectedGridView.setLayoutParams(params);


                    imageSelectedGridView.setNumColumns(selectedUsers.size());

                    try {
                        final int width = params.width;
                        final int height = params.height;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                scrollViewSelected.scrollTo(width, height);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (selectedUsers.size() > 0) {
                        imageSelectedGridView.setVisibility(View.VISIBLE);
                    } else {
                        imageSelectedGridView.setVisibility(View.GONE);
                    }
                }
            }
        });


        // The label is looked up again by ID and the bound field is overwritten with the result
        // before the listener is set.
        rp_record_tv1 = (TextView) findViewById(R.id.rp_record_tv1);
        rp_record_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });

        rp_record_tv2 = (TextView) findViewById(R.id.rp_record_tv2);
        rp_record_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Applies the selected tab's colours, content block and background. Tab 0 also re-applies the
     * current mode's visuals; other values change nothing.
     */
    public void switchTab(int tab) {
        switch (tab){
            case 0:
                resetTabStyle();
                type = 0;
                left_tv.setTextColor(Color.parseColor("#FFFFFF"));
                pt_layout.setVisibility(View.VISIBLE);
                ping_layout.setVisibility(View.GONE);

                // Mode visuals only matter on tab 0, so tab 1 leaves them as they are.
                if (mode == 0) {
                    pt_view.setVisibility(View.VISIBLE);
                    zs_view.setVisibility(View.GONE);
                    who_tv1.setText("当前所有成员可抢，");
                    who_tv2.setText("改为指定人领取");
                    group_all_tv1.setVisibility(View.VISIBLE);
                    group_all_tv11.setVisibility(View.GONE);
                } else if (mode == 1) {
                    pt_view.setVisibility(View.GONE);
                    zs_view.setVisibility(View.VISIBLE);
                    who_tv1.setText("当前指定人领取，");
                    who_tv2.setText("改为所有成员可抢");
                    group_all_tv11.setVisibility(View.VISIBLE);
                    group_all_tv1.setVisibility(View.INVISIBLE);
                }

                // The selected background is set after resetTabStyle, which first gives both tabs
                // the unselected background.
                left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                break;
            // Tab 1 shows ping_layout and leaves mode, pt_view and zs_view untouched.
            case 1:
                resetTabStyle();
                type = 1;
                right_tv.setTextColor(Color.parseColor("#FFFFFF"));
                pt_layout.setVisibility(View.GONE);
                ping_layout.setVisibility(View.VISIBLE);

                right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                break;
        }
    }

    /**
     * Puts both tabs back to the unselected background and red text so switchTab only has to style
     * the chosen one.
     */
    private void resetTabStyle() {
        left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
        right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
        left_tv.setTextColor(Color.parseColor("#FC3D43"));
        right_tv.setTextColor(Color.parseColor("#FC3D43"));
    }

    /**
     * peekDecorView returns null before the window's decor exists, in which case there is no token
     * and nothing is hidden.
     */
    protected void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Nothing to load here; user data comes from presenter.loadUserInfo in initView.
     */
    @Override
    public void initData() {
    }

    /**
     * Hands the field presenter to the base class.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * Null until the first accepted send tap; the sent callbacks dismiss it and every fallback
     * path shows it again.
     */
    PayDialog payDialog;


    /**
     * A null user is ignored, so an earlier loaded user and balance stay in place.
     */
    @Override
    public void setCurrentUser(User user) {
        if (user != null) {
            this.currentUser = user;
        }
    }

    /**
     * Returns the packet ID with result code 9999 and the tab 1 greeting, defaulted when blank,
     * then finishes; an empty ID does nothing.
     */
    @Override
    public void onSingleSent(String id) {
        if (!StringUtils2.isEmpty(id)) {
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", id);
            String r_rname = r_name_edit.getText().toString();
            String r_rname2 = StringUtils2.isEmpty(r_rname) ? "恭喜发财，大吉大利!" : r_rname;
            intent.putExtra("r_name", r_rname2);
            setResult(9999, intent);
            finish();
        }
    }

    /**
     * Same 9999 result as onSingleSent, but the greeting comes from the tab 0 field.
     */
    @Override
    public void onNormalSent(String id) {
        if (!StringUtils2.isEmpty(id)) {
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", id);
            String r_rname = pt_r_name_edit.getText().toString();
            String r_rname2 = StringUtils2.isEmpty(r_rname) ? "恭喜发财，大吉大利!" : r_rname;
            intent.putExtra("r_name", r_rname2);
            setResult(9999, intent);
            finish();
        }
    }

    /**
     * Result code 9998 marks this as a designated-recipient packet; only the first recipient is
     * put in the intent, under "Recipients".
     */
    @Override
    public void onGroupSent(String id, ArrayList<String> recipients) {
        if (!StringUtils2.isEmpty(id)) {
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", id);
            String r_rname = pt_r_name_edit.getText().toString();
            String r_rname2 = StringUtils2.isEmpty(r_rname) ? "恭喜发财，大吉大利!" : r_rname;
            intent.putExtra("r_name", r_rname2);
            intent.putExtra("Recipients", recipients.get(0));
            setResult(9998, intent);
            finish();
        }
    }


    /**
     * Each block below is a separate if, so a result is handled by every block whose codes match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker result is matched on resultCode, not requestCode. Returned IDs are appended
        // to those already selected, including any target passed in, rather than replacing them;
        // an ID already selected is not added again.
        if (resultCode == 1003) {
            for (String picked : data.getStringArrayListExtra("data")) {
                if (!selectedUsers.contains(picked)) {
                    selectedUsers.add(picked);
                }
            }
            // After merging picked users, the total is recomputed with the new count, for example
            // "4" with three users gives "￥12.0".
            if (selectedUsers.size() > 0 && !StringUtils.isEmpty(pt_account_edit_tv.getText().toString())) {
                pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size() + "元");

                all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedUsers.size());

            } else {
                pt_cz_tv.setText("塞钱");
                all_account_tv1.setText("");
            }


            // Same grid refresh as at start-up and after a removal: share the list, size the grid
            // to count × 46dp, one column each, then scroll to the end.
            imageAdapter.setItems(selectedUsers);

            int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources()
                    .getDisplayMetrics()));
            ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
            params.width = selectedUsers.size() * size;
            params.height = size;
            imageSelectedGridView.setLayoutParams(params);


            imageSelectedGridView.setNumColumns(selectedUsers.size());

            try {
                final int width = params.width;
                final int height = params.height;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewSelected.scrollTo(width, height);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedUsers.size() > 0) {
                imageSelectedGridView.setVisibility(View.VISIBLE);
            } else {
                imageSelectedGridView.setVisibility(View.GONE);
            }


        }


        // Result 7878 reloads the user, which refreshes the balance, and closes any open payment
        // dialog.
        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (payDialog != null) {
                payDialog.dismiss();
            }
        }

        // Face approval for tab 0. The fields are read again now, so edits made while recognition
        // was open are what gets sent; the click-time checks are not repeated, and the greeting is
        // passed as typed.
        if (resultCode == 3737 && requestCode == 3737) {
            final String num = pt_number_edit_tv.getText().toString();
            final String amount = pt_account_edit_tv.getText().toString();
            final String r_rname = pt_r_name_edit.getText().toString();

            presenter.sendOrdinaryRedPacket(r_rname, num, amount, groupId, null);

        }

        // Face approval for a designated send uses the current selectedUsers list, read at result
        // time.
        if (resultCode == 3737 && requestCode == 3738) {
            final String amount = pt_account_edit_tv.getText().toString();
            final String r_rname = pt_r_name_edit.getText().toString();


            presenter.sendExclusiveRedPacket(r_rname, amount, groupId, null, selectedUsers);
        }


        // Face approval for tab 1 reads the tab 1 fields again at result time.
        if (resultCode == 3737 && requestCode == 3739) {
            final String num = number_edit_tv.getText().toString();

            final String amount = account_edit_tv.getText().toString();
            final String r_rname = r_name_edit.getText().toString();

            presenter.sendGroupRedPacket(r_rname, num, amount, groupId, null);

        }


    }

    /**
     * Adapter for the avatar row: each item is a user ID, with null standing for an empty cell.
     */
    public class ImageSelectAdapter extends BaseAdapter {

        private List<String> items;
        private Context context;

        /**
         * The single null item gives the grid one blank cell before any recipients are set.
         */
        public ImageSelectAdapter(Context context) {

            this.items = new ArrayList<>();
            this.items.add(null);  // 占位项
            this.context = context;

        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled view's holder when there is one, so the image view is looked up only
         * once per inflated cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            SelectableRoundedImageView imageView;
            if (convertView == null) {
                GroupSendPacketActivity.ImageSelectAdapter.ViewHolder2 holder = new GroupSendPacketActivity.ImageSelectAdapter.ViewHolder2();
                // Inflated without a parent, so the layout's root attributes do not come from the
                // grid here; the grid sizes the cells.
                convertView = LayoutInflater.from(context).inflate(R.layout.create_group_select, null);
                imageView = (SelectableRoundedImageView) convertView.findViewById(R.id.contact_select_area_image);
                holder.imageView = imageView;
                convertView.setTag(holder);
            } else {
                GroupSendPacketActivity.ImageSelectAdapter.ViewHolder2 holder = (GroupSendPacketActivity.ImageSelectAdapter.ViewHolder2) convertView.getTag();
                imageView = holder.imageView;
            }
            String userId = items.get(position);
            // The placeholder cell clears any image, so a recycled view does not keep an old
            // portrait.
            if (userId == null) {
                imageView.setImageDrawable(null);
            } else {
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
                // Not cached yet: the kit loads it in the background and answers null until then.
                if (info != null && info.getPortraitUri() != null)
                    ShowImageUtils.showImageViewNormal(context, imageView, info.getPortraitUri().toString());
            }
            return convertView;
        }

        /**
         * Stores the passed list itself, not a copy. After this call the adapter and selectedUsers
         * are the same list, and the grid redraws from it.
         */
        public void setItems(ArrayList<String> items) {

            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Holds the image view so recycled cells skip findViewById.
         */
        private class ViewHolder2 {
            SelectableRoundedImageView imageView;
        }


    }


    /**
     * Shared throttle time for both send buttons. Starting at 0, the first tap always passes,
     * because the current time is far more than 1000 ms after it.
     */
    private long lastClickTime = 0;
}

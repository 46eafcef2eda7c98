/*
 * Lets the user pick a group member to mention, or the whole group, and reports the choice through
 * a static ResultCallback. launch stacks the caller's EditText in a static holder and starts the
 * screen with request code 30. initView fetches the group's members, removes the current user,
 * sorts the rest and shows them. A member tap, the whole-group row or a result from the search
 * screen each call resultCallback (when it is set) and then finish. onDestroy unwinds the holder
 * again, and because the callback and holder are static, every instance shares them.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GroupMemberInfoModel;
import com.taltafen.qredpacket.Mode.ParentLinkedHolder;
import com.taltafen.qredpacket.adapter.AtMemberAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseAtMemberActivity extends KTBaseActivity{

    /**
     * Shared by all instances and set only through setResultCallback; nothing here clears it when
     * the screen closes, so it stays in place for the next launch until replaced.
     */
    public static ResultCallback resultCallback;

    private ImageButton returnButton; //返回按钮
    private LinearLayout groupAllLayout;
    private StickyListHeadersListView memberListView;
    private LinearLayout searchLayout;
    private AtMemberAdapter adapter;

    private List<GroupMember> members; //群成员
    /**
     * Holds at most one entry, the current user's record found while loading, which is then taken
     * out of members.
     */
    private List<GroupMember> selectedMembers = new ArrayList<>();//当前用户自己

    private TextView titleText;        //标题
    private TextView leftTitleText;    //左侧标题
    public Button commitButton;          //提交
    //保存启动本界面时传入的EditText，按启动层级嵌套保存
    private static ParentLinkedHolder<EditText> editTextHolder;

    /**
     * Read from the launch intent in initView; isCreator or isManage decides whether the
     * whole-group row is shown.
     */
    String groupId;
    boolean isCreator;
    boolean isManage;

    /**
     * The context must be an Activity, since it is cast in order to start this screen for a result
     * with request code 30. The EditText is wrapped in a new holder linked to the previous one, so
     * nested launches keep each caller's field, and the class lock guards the static holder
     * against onDestroy running at the same time.
     */
    public static void launch(Context context, EditText editText, String groupId, boolean isCreator, boolean isManage){
        synchronized (ChooseAtMemberActivity.class) {
            editTextHolder = new ParentLinkedHolder<EditText>(editText).addParent(editTextHolder);
        }
        Intent intent = new Intent(context, ChooseAtMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mIsCreator", isCreator);
        intent.putExtra("mIsManage", isManage);
        ((Activity)context).startActivityForResult(intent, 30);
    }
    /**
     * Receives the chosen member and a code: 31 for a single member picked from the list or from
     * the search screen, and 32 with a null member for the whole group.
     */
    public interface ResultCallback{
        void doresult(GroupMember member, int requestCode);
    }
    public static void setResultCallback(ResultCallback param){
        resultCallback = param;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_at_member);
    }
    /**
     * The layout is set directly in onCreate, so no layout id is returned here.
     */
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
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        memberListView = (StickyListHeadersListView) findViewById(R.id.at_member_list_view);
        groupAllLayout = (LinearLayout) findViewById(R.id.ll_groupAll);
        searchLayout = (LinearLayout) findViewById(R.id.search_title);

        initTitleBar(true, true,"选择成员","",false,"");
        groupId = getIntent().getStringExtra("groupId");
        isCreator = getIntent().getBooleanExtra("mIsCreator",false);
        isManage = getIntent().getBooleanExtra("mIsManage",false);

        // Only creators and managers get the row that mentions the whole group.
        if(isCreator || isManage){
            groupAllLayout.setVisibility(View.VISIBLE);
        }else {
            groupAllLayout.setVisibility(View.GONE);
        }

        // Members arrive asynchronously, so members and the adapter stay null until onSuccess
        // delivers a non-null list. Errors are ignored, which leaves the list empty.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> list) {
                loadMembers(list);
            }
            @Override
            public void onError(String errString) {

            }


            public void loadMembers(List<GroupMember> list) {

                if (list != null) {
                    // 设置群成员列表
                    members = list;
                    // 在群成员列表中，不显示自己
                    for(GroupMember member:members){

                        // If the user's id matches more than one entry, clear keeps only the last
                        // match.
                        if(member.getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
                            selectedMembers.clear();
                            selectedMembers.add(member);
                        }
                    }
                    // members is the received list itself, so the removal and the pinyin sort act
                    // on that list. The adapter is given the same list, so list positions match
                    // members indexes.
                    members.removeAll(selectedMembers);
                    Collections.sort(members, new PinyinComparator2());
                    adapter = new AtMemberAdapter(ChooseAtMemberActivity.this, members);
                    memberListView.setAdapter(adapter);
                }
            }
        });

        // 点击成员后回传该成员并关闭界面
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                // Position indexes members directly, which works because the adapter was built
                // from this same list.
                GroupMember member = members.get(position);
                Intent intent = new Intent();
                String name = member.getDisplayName();
                // The name is put in the intent only while a caller's EditText is still held.
                synchronized (ChooseAtMemberActivity.class) {
                    if (editTextHolder != null && editTextHolder.item != null) {
                        intent.putExtra("name", name);
                    }
                }

                if(resultCallback != null){
                    resultCallback.doresult(member,31);
                }
                finish();
            }

        });

        // Reports the whole group as a null member with code 32.
        groupAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultCallback != null){
                    resultCallback.doresult(null,32);
                }
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAtMemberActivity.this, SearchAtMemberActivity.class);
                // The member list reaches the search screen through a static field on
                // KTApplication rather than through the intent. The search screen's answer comes
                // back in onActivityResult under request code 33.
                KTApplication.mSearchAtMember = members;
                startActivityForResult(intent,33);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar(boolean showBack, boolean showLeft,
                             String leftTitle, String title,
                             boolean showCommit, String commitTitle) {

        // Each part is made visible only when its flag is true; with a false flag its visibility
        // is left as the layout set it. initView asks for the back button and the left title but
        // no commit button.
        returnButton = (ImageButton) findViewById(R.id.return_btn);
        leftTitleText = (TextView) findViewById(R.id.jmui_title_left);
        titleText = (TextView) findViewById(R.id.jmui_title_tv);
        commitButton = (Button) findViewById(R.id.jmui_commit_btn);

        if (showBack) {
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (showLeft) {
            leftTitleText.setVisibility(View.VISIBLE);
            leftTitleText.setText(leftTitle);
        }

        titleText.setText(title);

        if (showCommit) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(commitTitle);
        }
    }
    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null result from the search screen counts. The chosen member is read from the
        // shared GroupMemberInfoModel.friendInfo, reported as a single pick with 31, and then
        // cleared so a later search does not reuse it.
        if ((requestCode == 33) && data != null) {
            GroupMember member = GroupMemberInfoModel.getInstance().friendInfo;
            if(resultCallback != null){
                resultCallback.doresult(member,31);
            }
            GroupMemberInfoModel.getInstance().friendInfo = null;
            finish();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (ChooseAtMemberActivity.class) {
            if (editTextHolder != null) {
                // Replaces the holder with the one putParent gives back, the counterpart of the
                // addParent link made in launch.
                editTextHolder = editTextHolder.putParent();
            }
        }
    }
}

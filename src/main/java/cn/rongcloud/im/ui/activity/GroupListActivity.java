/*
 * Reuses GroupPickActivity's list screen and serves as the GroupListView of GroupListPresenter.
 * Each onResume asks the presenter for the groups again, and showGroupList stores the answer and
 * rebuilds the rows. The header toggle rebuilds the rows from the stored bean without a new
 * request.
 */
package cn.rongcloud.im.ui.activity;

import android.view.View;

import com.taltafen.qredpacket.GroupPickActivity;
import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.Mode.LgroupMy;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.contract.grouplist.GroupListView;
import com.taltafen.qredpacket.presenter.GroupListPresenter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * "My groups" from the contacts tab: every group the user is in (l_groupAll), or with the header's
 * right text only those the user created (l_groupMy), from GroupListPresenter / GetGroupListOfUser.
 * A tap opens the group chat.
 */
public class GroupListActivity extends GroupPickActivity implements GroupListView {

    GroupListPresenter presenter = new GroupListPresenter(this);
    GetGroupListOfUserBean bean;
    /**
     * False shows every group. The toggle flips it, and it is not reset on resume, so the chosen
     * mode survives a reload.
     */
    boolean onlyMine;

    @Override
    public void initView() {
        pickList("我的群组");
        setRightUpdate("我创建的", new ActionBarListener() {
            @Override
            public void doResult() {
                onlyMine = !onlyMine;
                // The header text always names the other mode, the one the next tap switches to.
                mHeadRightText.setText(onlyMine ? "全部" : "我创建的");
                show();
            }
        });
        mHeadRightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPick(GroupRowAdapter.Row row) {
        RongIM.getInstance().startGroupChat(mContext, row.id, row.name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadGroupList();
    }

    @Override
    public void showGroupList(GetGroupListOfUserBean bean) {
        this.bean = bean;
        show();
    }

    /**
     * With no bean yet, or a null list for the chosen mode, rows stays empty and the adapter is
     * cleared.
     */
    private void show() {
        List<GroupRowAdapter.Row> rows = new ArrayList<>();
        if (bean != null && onlyMine && bean.getL_groupMy() != null) {
            for (LgroupMy g : bean.getL_groupMy()) {
                // The fourth argument is empty for every row; the group object itself is passed
                // last.
                rows.add(new GroupRowAdapter.Row(g.getGid(), g.getG_name(), g.getAvatar(), "", g));
            }
        } else if (bean != null && !onlyMine && bean.getL_groupAll() != null) {
            for (LgroupAll g : bean.getL_groupAll()) {
                rows.add(new GroupRowAdapter.Row(g.getGid(), g.getG_name(), g.getAvatar(), "", g));
            }
        }
        adapter.setRows(rows);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }
}

/*
 * View that receives the whole group list as one GetGroupListOfUserBean.
 */
package com.taltafen.qredpacket.contract.grouplist;

import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.base.BaseView;

public interface GroupListView extends BaseView {
    void showGroupList(GetGroupListOfUserBean bean);
}

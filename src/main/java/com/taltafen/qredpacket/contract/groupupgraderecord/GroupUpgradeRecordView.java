/*
 * View that receives upgrade records all at once, as a list of GetOrderUpgradeBean.
 */
package com.taltafen.qredpacket.contract.groupupgraderecord;

import com.taltafen.qredpacket.Mode.GetOrderUpgradeBean;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public interface GroupUpgradeRecordView extends BaseView {
    void showUpgradeRecords(ArrayList<GetOrderUpgradeBean> list);
}

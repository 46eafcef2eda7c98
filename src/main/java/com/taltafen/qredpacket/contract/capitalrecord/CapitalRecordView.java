/*
 * View handed the capital records as one list of GetCapitalListBean items.
 */
package com.taltafen.qredpacket.contract.capitalrecord;

import com.taltafen.qredpacket.Mode.GetCapitalListBean;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public interface CapitalRecordView extends BaseView {
    void showCapitalRecords(ArrayList<GetCapitalListBean> list);
}

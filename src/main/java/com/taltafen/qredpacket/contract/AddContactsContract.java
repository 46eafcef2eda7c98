/*
 * Contract for group search: GetGroupListAll takes the user id and token plus a gid and gName to
 * search by, showGroupList takes the LgroupAll results, and the presenter declares nothing beyond
 * BasePresenter.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 搜索群: AddContactsPresenterImpl, AddConactsModel; the screens implement mvp.view.AddContactsView.
 */
public interface AddContactsContract {

    interface AddContactsView extends BaseView {
        void showGroupList(ArrayList<LgroupAll> arrayList);
    }

    interface AddContactsPresenter extends BasePresenter {
    }

    interface AddContactsDataSource extends BaseModel {
        void GetGroupListAll(BaseCallbackListener callBack, String u_id, String token, String gid, String gName);
    }
}

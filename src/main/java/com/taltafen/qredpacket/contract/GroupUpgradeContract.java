/*
 * Contract for group upgrades: the model loads the user and the initial upgrade info and runs
 * upgrade, renewal or downgrade of a group, and the view gets an InitGroupUpgradeBean in four of
 * its five callbacks, with onUserLoaded taking the User.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 升级群: ImproveGroupActivity, GroupUpgradePresenter, ImproveGroupModel.
 */
public interface GroupUpgradeContract {

    interface GroupUpgradeView extends BaseView {
        void showUpgradeInfo(InitGroupUpgradeBean bean);

        void onUserLoaded(User user);

        void onUpgradeInfoLoaded(InitGroupUpgradeBean bean);

        void onUpgradeInfoUpdated(InitGroupUpgradeBean bean);

        void onUpgradeInfoRefreshed(InitGroupUpgradeBean bean);
    }

    interface GroupUpgradePresenterContract extends BasePresenter {
    }

    interface GroupUpgradeModelContract extends BaseModel {
        void GetUserInfo(BaseCallbackListener callBack, String uid, String token);

        /**
         * Upgrade and downgrade name a product by prod_id and renewal does not; all three take the
         * pay password, while InitGroupUpgrade needs only the group id.
         */
        void GroupUpgrade(BaseCallbackListener callBack, String uid, String token, String gid,
                          String prod_id, String pay_pwd);

        void GroupRenewal(BaseCallbackListener callBack, String uid, String token, String gid, String pay_pwd);

        void GroupDowngrade(BaseCallbackListener callBack, String uid, String token, String gid,
                            String prod_id, String pay_pwd);

        void InitGroupUpgrade(BaseCallbackListener callBack, String uid, String token, String gid);
    }
}

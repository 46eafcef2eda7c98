/*
 * Declares the view, presenter and model types of scan-to-pay. The model has the same shape as
 * SingleTransferContract's: GetUserInfo, plus AddFriendCollect with target user, money, note and
 * password, both answering through the callback. The view likewise receives a User and an
 * AddOrderTransferBean.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 扫码付款: TranferByBackActivity, FriendCollectPresenter, TranferByBackModel.
 */
public interface TransferBackContract {

    interface FriendCollectView extends BaseView {
        void showUserInfo(User userInfo);

        void onTransferSuccess(AddOrderTransferBean record);
    }

    interface FriendCollectPresenterInterface extends BasePresenter {
    }

    interface FriendCollectModelInterface extends BaseModel {
        void AddFriendCollect(BaseCallbackListener callBack, String u_id, String token, String to_u_id,
                              String money, String note, String passwd);

        void GetUserInfo(BaseCallbackListener callBack, String u_id, String token);
    }
}

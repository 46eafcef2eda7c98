/*
 * Declares the view, presenter and model types for a transfer to one user. The model fetches user
 * info and submits a transfer order with target user, amount, note and payment password, each
 * reporting through its callback. The view receives the loaded User and the AddOrderTransferBean
 * of a finished transfer.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 转账: SingleTranferActivity, TransferOrderPresenter, SingleTranferModel.
 */
public interface SingleTransferContract {

    interface TransferOrderView extends BaseView {
        void onUserLoaded(User user);

        void onTransferSucceeded(AddOrderTransferBean addOrderTransferBean);
    }

    interface TransferOrderPresenterInterface extends BasePresenter {
    }

    interface SingleTransferApi extends BaseModel {
        void AddOrderTransfer(BaseCallbackListener callBack, String u_id, String token, String to_uid,
                              String amount, String note, String pay_pwd);

        void GetUserInfo(BaseCallbackListener callBack, String u_id, String token);
    }
}

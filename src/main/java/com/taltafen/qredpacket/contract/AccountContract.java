/*
 * Declares the account screen's contract: the view receives the user, bank-card lists or the
 * default card, the presenter adds nothing to BasePresenter, and the data source fetches them.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 账户: AccountActivity, AccountPresenterImpl, AccountModel.
 */
public interface AccountContract {

    interface AccountView extends BaseView {
        void showUserInfo(User user);

        void showBankCardList(ArrayList<GetBankCardListBean> list);

        void showDefaultCard(GetBankCardListBean getBankCardListBean);

        void showCardsResult(ArrayList<GetBankCardListBean> list);
    }

    interface AccountPresenter extends BasePresenter {
    }

    /**
     * Every call takes the BaseCallbackListener for its outcome, then the user id and token; none
     * returns a value, so results come back through the callback.
     */
    interface AccountDataSource extends BaseModel {
        void GetUserInfo(BaseCallbackListener callBack, String uid, String token);

        void GetBankCardList(BaseCallbackListener callBack, String uid, String token);

        void GetBankCardDefault(BaseCallbackListener callBack, String uid, String token);

        void GetBankCardList1(BaseCallbackListener callBack, String uid, String token);
    }
}

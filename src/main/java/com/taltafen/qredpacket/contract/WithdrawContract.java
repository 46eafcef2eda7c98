/*
 * Declares the view, presenter and model types of the withdrawal screen. The model has four calls,
 * each taking user id and token and answering through its callback: user info, bank card list,
 * withdrawal rule, and the cash application itself. The cash application also takes card id,
 * amount and password. The view has one method for each result type.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 提现: TXActivity, WithdrawPresenter, TXModel.
 */
public interface WithdrawContract {

    interface WithdrawView extends BaseView {
        void showBankCards(ArrayList<GetBankCardListBean> list);

        void onWithdrawSuccess(String msg);

        void setUser3(User user);

        void showWithdrawRule(GetTiXianRuleBean rule);
    }

    interface WithdrawPresenterInterface extends BasePresenter {
    }

    interface Model extends BaseModel {
        void GetUserInfo(BaseCallbackListener callBack, String u_id, String token);

        void GetBankCardList(BaseCallbackListener callBack, String u_id, String token);

        void SubmitCashApply(BaseCallbackListener callBack, String u_id, String token, String card_id,
                             String money, String passwd);

        void GetTiXianRule(BaseCallbackListener callBack, String u_id, String token);
    }
}

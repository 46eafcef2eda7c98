/*
 * Binds the add-bank-card flow: GetBankDict loads the bank list that showBankDict takes,
 * AddBankCard submits card number, bank and phone, and onBankCardAdded takes a bizId string.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetBankDictBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 添加银行卡: AddCardPresenterImpl, AddCardModel.
 */
public interface AddCardContract {

    interface AddCardView extends BaseView {
        void showBankDict(ArrayList<GetBankDictBean> list);

        void onBankCardAdded(String bizId);
    }

    interface AddCardPresenter extends BasePresenter {
    }

    /**
     * Both calls report through the callback rather than a return value.
     */
    interface AddCardDataSource extends BaseModel {
        void GetBankDict(BaseCallbackListener callBack, String uid, String token);

        void AddBankCard(BaseCallbackListener callBack, String uid, String token,
                         String cardNo, String bank, String phone);
    }
}

/*
 * Callback that receives the GetBankCardListBean the user has selected.
 */
package com.taltafen.qredpacket.callback;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;

public interface OnBankCardSelectListener {
    void onSelect(GetBankCardListBean bankCard);
}

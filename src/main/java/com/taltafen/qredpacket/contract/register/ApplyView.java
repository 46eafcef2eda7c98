/*
 * Registration view hooks: code button state, reset, success with u_zh, and agreement icon
 * resource.
 */
package com.taltafen.qredpacket.contract.register;

import com.taltafen.qredpacket.base.BaseView;

public interface ApplyView extends BaseView {
    void updateCodeButton(boolean isClickable, String text);

    void resetRegisterState();

    void onRegistered(String u_zh);

    void setAgreementIcon(int resId);
}

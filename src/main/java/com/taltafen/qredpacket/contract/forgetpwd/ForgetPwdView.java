/*
 * View hooks: set the code button's state and text; reset submit state.
 */
package com.taltafen.qredpacket.contract.forgetpwd;

import com.taltafen.qredpacket.base.BaseView;

public interface ForgetPwdView extends BaseView {
    void updateCodeButton(boolean isClickable, String text);

    void resetSubmitState();
}

/*
 * Presenter type with nothing beyond BasePresenter's methods.
 */
package com.taltafen.qredpacket.contract.forgetpwd;

import com.taltafen.qredpacket.base.BasePresenter;

public interface ForgetPwdPresenterContract extends BasePresenter {
}

/*
 * Empty presenter interface; callers use only BasePresenter's methods.
 */
package com.taltafen.qredpacket.contract.register;

import com.taltafen.qredpacket.base.BasePresenter;

public interface RegisterPresenterContract extends BasePresenter {
}

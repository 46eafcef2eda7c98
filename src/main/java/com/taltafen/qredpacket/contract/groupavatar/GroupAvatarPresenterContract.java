/*
 * Empty presenter type; only BasePresenter's methods apply here.
 */
package com.taltafen.qredpacket.contract.groupavatar;

import com.taltafen.qredpacket.base.BasePresenter;

public interface GroupAvatarPresenterContract extends BasePresenter {
}

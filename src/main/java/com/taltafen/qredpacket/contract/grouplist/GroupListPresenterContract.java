/*
 * Declares no methods of its own beyond BasePresenter.
 */
package com.taltafen.qredpacket.contract.grouplist;

import com.taltafen.qredpacket.base.BasePresenter;

public interface GroupListPresenterContract extends BasePresenter {
}

/*
 * Presenter interface with an empty body, extending BasePresenter only.
 */
package com.taltafen.qredpacket.contract.groupupgraderecord;

import com.taltafen.qredpacket.base.BasePresenter;

public interface GroupUpgradeRecordPresenterContract extends BasePresenter {
}

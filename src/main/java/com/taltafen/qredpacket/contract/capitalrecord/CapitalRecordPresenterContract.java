/*
 * Presenter type that adds no methods to BasePresenter.
 */
package com.taltafen.qredpacket.contract.capitalrecord;

import com.taltafen.qredpacket.base.BasePresenter;

public interface CapitalRecordPresenterContract extends BasePresenter {
}

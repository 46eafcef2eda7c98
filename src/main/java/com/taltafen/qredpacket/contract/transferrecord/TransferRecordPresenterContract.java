/*
 * Presenter type extending BasePresenter without declaring anything further.
 */
package com.taltafen.qredpacket.contract.transferrecord;

import com.taltafen.qredpacket.base.BasePresenter;

public interface TransferRecordPresenterContract extends BasePresenter {
}

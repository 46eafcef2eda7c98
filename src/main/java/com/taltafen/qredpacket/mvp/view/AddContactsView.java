package com.taltafen.qredpacket.mvp.view;

import com.taltafen.qredpacket.contract.AddContactsContract;

/**
 * The view that AddContactsActivity and SearchAllActivity implement for AddContactsPresenterImpl.
 */
public interface AddContactsView extends AddContactsContract.AddContactsView {
}

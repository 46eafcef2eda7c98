/*
 * Callback that KTBaseActivity's left header button notifies just before finishing.
 */
package com.taltafen.qredpacket.callback;

public interface BackListener {
    void onBack();
}

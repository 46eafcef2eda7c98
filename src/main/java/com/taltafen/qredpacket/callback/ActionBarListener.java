/*
 * Callback that KTBaseActivity runs when the right-side header text is tapped.
 */
package com.taltafen.qredpacket.callback;

public interface ActionBarListener {
    void doResult();
}

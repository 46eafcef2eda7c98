package com.taltafen.qredpacket.menu;

/**
 * Passes the order picked in SortMenuView to the screen.
 */
public class SortMenuController {

    private final OnSortItemSelectedListener listener;

    public SortMenuController(OnSortItemSelectedListener listener) {
        this.listener = listener;
    }

    /** which: 0 default, 1 online first, 2 by active time, 3 by join time. */
    public void onItemClick(int which) {
        listener.onSortSelected(which);
    }

    public interface OnSortItemSelectedListener {
        void onSortSelected(int which);
    }
}

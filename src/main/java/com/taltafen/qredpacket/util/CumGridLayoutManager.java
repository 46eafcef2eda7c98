/*
 * A GridLayoutManager whose layout pass catches IndexOutOfBoundsException.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 数据刷新与布局不同步时不崩溃的 GridLayoutManager
 */
public class CumGridLayoutManager extends GridLayoutManager {

    public CumGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CumGridLayoutManager", "onLayoutChildren", e);
        }
    }
}

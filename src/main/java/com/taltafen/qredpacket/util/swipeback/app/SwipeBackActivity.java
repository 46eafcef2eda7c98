/*
 * Watches touches at the activity level before any child sees them. A gesture that starts within
 * 20 dp of the left edge is tracked. On release, the activity finishes if the finger moved right
 * by more than a third of the window width, and further horizontally than vertically.
 */
package com.taltafen.qredpacket.util.swipeback.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * 从屏幕左边缘向右滑动超过三分之一屏宽时关闭页面
 */
public class SwipeBackActivity extends FragmentActivity {

    private static final int EDGE_DP = 20;
    private boolean tracking;
    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // At density 3 the edge zone is the first 60 px.
                tracking = downX < EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // On a 1080 px wide window, dx must exceed 360 px and the vertical movement must
                // stay below dx.
                boolean swiped = tracking && dx > getWindow().getDecorView().getWidth() / 3f
                        && Math.abs(ev.getY() - downY) < dx;
                tracking = false;
                if (swiped) {
                    finish();
                    // Returning true stops the UP here, so child views never receive it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

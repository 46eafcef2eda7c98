/*
 * Makes a FrameLayout row draggable sideways to uncover a menu child. surfaceLeft is the one
 * offset state: onLayout places the surface at it, moveTo clamps and applies it and fires the
 * listener events, and slideTo animates it. Touch goes to onInterceptTouchEvent, which claims a
 * gesture only once it turns sideways, and then to onTouchEvent, which tracks velocity, drags and
 * decides what happens on release. status goes from CLOSED to MOVING, and back to OPEN or CLOSED
 * as the offset leaves and reaches its ends.
 */
package com.taltafen.qredpacket.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List row that slides left to uncover a menu. The last child is the row itself, the first child
 * the menu, laid at the right edge under it. A sideways drag moves the row; let go past half the
 * menu's width (or flung left) it opens, otherwise it closes. A tap on an open row closes it, a
 * tap on a closed one counts as a tap on the list item. Listeners hear start-open, open,
 * start-close, close, every move and the release.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * CLOSED and OPEN mean the surface rests at 0 or at minus the menu width; MOVING covers
     * anything in between.
     */
    private static final int CLOSED = 0;
    private static final int OPEN = 1;
    private static final int MOVING = 2;

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean swipeEnabled = true;
    /**
     * The surface's left offset in px. moveTo keeps it between minus the menu width and 0, and
     * onLayout reapplies it on each layout.
     */
    private int surfaceLeft;
    private int status = CLOSED;
    private float downX;
    private float downY;
    /**
     * surfaceLeft at the down event, so a drag is measured from where the row was, whether open or
     * closed.
     */
    private int startLeft;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /** Slides the row back over the menu. */
    public void close() {
        // Animated, so close events fire when the offset reaches 0. If the row is already closed,
        // every frame equals the current offset and moveTo does nothing.
        slideTo(0);
    }

    private View getSurface() {
        // Returns null when there are no children.
        return getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        // Read from the laid-out menu, so it is 0 before the first layout and with a single child,
        // which leaves no drag range.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            // The menu is pinned to the right edge at full height, so sliding the surface left by
            // the menu's width uncovers it exactly.
            menu.layout(width - menu.getMeasuredWidth(), 0, width, bottom - top);
        }
        View surface = getSurface();
        if (surface != null) {
            // Reapplying surfaceLeft keeps an open row open across relayouts; a shift from
            // offsetLeftAndRight alone would be replaced here.
            surface.layout(surfaceLeft, 0, surfaceLeft + width, surface.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event is recorded here as well, because a child that consumes it keeps it
            // from reaching onTouchEvent.
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfSideways(ev);
        }
        // Once true, the rest of the gesture is taken from the children and comes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        // The tracker exists only after startTouch has seen a down event.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                if (dragging) {
                    // The offset follows the finger from the start position: a start of -120 and a
                    // finger moved 30 px right give -90, which moveTo then clamps.
                    moveTo(startLeft + (int) (ev.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release();
                } else if (status == OPEN) {
                    close();
                } else if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(this);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(this, position, list.getItemIdAtPosition(position));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startLeft = surfaceLeft;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        // Each gesture gets a fresh tracker; the previous one is recycled to the pool.
        velocityTracker.addMovement(ev);
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // A drag starts past the touch slop when the move is more horizontal than vertical and a
        // menu exists: dx 20 and dy 5 with a slop of 8 start one.
        if (!dragging && getChildCount() > 1 && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // Keeps the list from taking the gesture for vertical scrolling while the row is
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        dragging = false;
        // Velocities are in px per second.
        velocityTracker.computeCurrentVelocity(1000);
        float xvel = velocityTracker.getXVelocity();
        float yvel = velocityTracker.getYVelocity();
        for (SwipeListener l : swipeListeners) {
            l.onHandRelease(this, xvel, yvel);
        }
        int menuWidth = getMenuWidth();
        // A fast fling left opens and a fast fling right closes; otherwise position decides. With
        // a 200 px menu, an offset of -120 is past -100 and opens, while -80 closes.
        boolean open = xvel < -minFlingVelocity || (xvel <= minFlingVelocity && surfaceLeft < -menuWidth / 2);
        slideTo(open ? -menuWidth : 0);
    }

    private void slideTo(int left) {
        ValueAnimator animator = ValueAnimator.ofInt(surfaceLeft, left);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame goes through moveTo, so listeners see the animated offsets
                // as moves.
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(int left) {
        int menuWidth = getMenuWidth();
        // Clamps to the range from minus the menu width to 0; with no menu both bounds are 0 and
        // nothing moves.
        left = Math.max(-menuWidth, Math.min(0, left));
        if (left == surfaceLeft) {
            return;
        }
        // Shifts the surface by the difference without a new layout.
        getSurface().offsetLeftAndRight(left - surfaceLeft);
        surfaceLeft = left;
        // Start events fire once on leaving a rest state; later moves while MOVING fire only
        // onUpdate.
        if (status == CLOSED) {
            status = MOVING;
            for (SwipeListener l : swipeListeners) {
                l.onStartOpen(this);
            }
        } else if (status == OPEN) {
            status = MOVING;
            for (SwipeListener l : swipeListeners) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : swipeListeners) {
            l.onUpdate(this, left, 0);
        }
        // Reaching either end settles the status and fires onClose or onOpen to every listener.
        if (left == 0 || left == -menuWidth) {
            status = left == 0 ? CLOSED : OPEN;
            for (SwipeListener l : swipeListeners) {
                if (status == CLOSED) {
                    l.onClose(this);
                } else {
                    l.onOpen(this);
                }
            }
        }
        invalidate();
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }
}

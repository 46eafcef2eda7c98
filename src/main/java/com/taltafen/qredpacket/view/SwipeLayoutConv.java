/*
 * Wraps SwipeLayout so that listeners receive the row as a SwipeLayoutConv. Each listener of this
 * class's own type is adapted into a base listener, which forwards every event with this instance
 * and the same arguments.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwipeLayout for the group member rows; its listener is handed this type.
 */
public class SwipeLayoutConv extends SwipeLayout {

    public SwipeLayoutConv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload rather than an override, since the parameter is this class's own SwipeListener.
     * The adapter ignores the layout argument and passes SwipeLayoutConv.this, which is the same
     * object.
     */
    public void addSwipeListener(final SwipeListener listener) {
        addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                listener.onStartOpen(SwipeLayoutConv.this);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                listener.onOpen(SwipeLayoutConv.this);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                listener.onStartClose(SwipeLayoutConv.this);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                listener.onClose(SwipeLayoutConv.this);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                listener.onUpdate(SwipeLayoutConv.this, leftOffset, topOffset);
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                listener.onHandRelease(SwipeLayoutConv.this, xvel, yvel);
            }
        });
    }

    /**
     * Mirrors SwipeLayout.SwipeListener with the narrower layout type, so implementers need no
     * cast.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayoutConv layout);

        void onOpen(SwipeLayoutConv layout);

        void onStartClose(SwipeLayoutConv layout);

        void onClose(SwipeLayoutConv layout);

        void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel);
    }
}

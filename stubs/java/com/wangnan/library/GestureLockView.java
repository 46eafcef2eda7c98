// Stand-in for the GestureLockView library (not served): a 3x3 grid of points numbered 1-9; a
// drawn gesture is reported to the listener as the sequence of touched point numbers.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;
import com.wangnan.library.painter.Painter;

import java.util.ArrayList;
import java.util.List;

public class GestureLockView extends View {

    private Painter painter = new Painter();
    private OnGestureLockListener listener;
    private final List<Integer> selected = new ArrayList<>();
    private boolean error;
    private float touchX;
    private float touchY;
    private boolean touching;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearView();
        }
    };

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
        invalidate();
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    /** Forgets the drawn gesture and the error state. */
    public void clearView() {
        removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        touching = false;
        invalidate();
    }

    /** Shows the drawn gesture in the error colour, then clears it after the given time. */
    public void showErrorStatus(long millis) {
        error = true;
        invalidate();
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, millis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int number) {
        return cellSize() * ((number - 1) % 3 + 0.5f);
    }

    private float centerY(int number) {
        return cellSize() * ((number - 1) / 3 + 0.5f);
    }

    private float radius() {
        return cellSize() / 4f;
    }

    private int pointAt(float x, float y) {
        float r = radius() * 1.5f;
        for (int number = 1; number <= 9; number++) {
            float dx = x - centerX(number);
            float dy = y - centerY(number);
            if (dx * dx + dy * dy <= r * r) {
                return number;
            }
        }
        return 0;
    }

    private String sequence() {
        StringBuilder sb = new StringBuilder();
        for (Integer number : selected) {
            sb.append(number);
        }
        return sb.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearView();
                touching = true;
                // fall through: the touched point counts
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    break;
                }
                int number = pointAt(touchX, touchY);
                if (number != 0 && !selected.contains(number)) {
                    selected.add(number);
                    if (listener != null) {
                        if (selected.size() == 1) {
                            listener.onStarted();
                        }
                        listener.onProgress(sequence());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false;
                    if (!selected.isEmpty() && listener != null) {
                        listener.onComplete(sequence());
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            painter.drawLine(canvas, centerX(from), centerY(from), centerX(to), centerY(to), r, error);
        }
        if (touching && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            painter.drawLine(canvas, centerX(last), centerY(last), touchX, touchY, r, error);
        }
        for (int number = 1; number <= 9; number++) {
            painter.drawPoint(canvas, centerX(number), centerY(number), r, selected.contains(number), error);
        }
    }
}

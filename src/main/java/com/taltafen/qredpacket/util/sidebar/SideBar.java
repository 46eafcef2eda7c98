/*
 * A custom view that divides its height into 27 equal slots, one per entry in LETTERS, and draws
 * each letter centered in its slot. A touch is mapped to a slot by its y position. The chosen
 * index is kept in choose so onDraw can highlight it. A change of index is reported to the
 * listener and shown in the optional hint TextView. Lifting or cancelling the touch clears the
 * choice and hides the hint.
 */
package com.taltafen.qredpacket.util.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条，按住或滑动时回调当前字母并在提示框中显示
 */
public class SideBar extends View {

    /**
     * "#" takes the last slot, for the group of names that don't begin with A–Z.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * -1 means nothing is pressed; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Before layout the height is zero and there are no slots to draw.
        if (height == 0) {
            return;
        }
        float itemHeight = (float) height / LETTERS.length;
        // The text is 70% of the slot height, capped at 12 dp: a 540 px bar at density 3 has 20 px
        // slots and gets 14 px text, under the 36 px cap.
        paint.setTextSize(Math.min(itemHeight * 0.7f, getResources().getDisplayMetrics().density * 12));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits three quarters of the way down the slot, which roughly centers the
            // glyph vertically.
            float y = itemHeight * i + itemHeight * 0.75f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // y is scaled to a slot index: at height 540, y = 100 gives 100 / 540 * 27 = 5.0, so index
        // 5 ("F"); touches outside the view give indices beyond 0..26, which the check below
        // ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // The listener fires only when the index changes, so dragging inside one slot
                // reports once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the whole gesture, including the final UP, coming to this
        // view.
        return true;
    }
}

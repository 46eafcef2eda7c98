/*
 * initStyle must run before any other call: it replaces all children with a row of equal-width
 * cells separated by thin lines, and lays a transparent EditText over that row. Each edit of the
 * EditText redraws the dots and, when its length reaches the cell count, passes the text to the
 * listener. clearText empties the EditText, which through the same watcher blanks every cell.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row of digit cells for a PIN: each typed digit shows as a dot in the next cell, and the listener
 * gets the whole text once every cell is filled. The typing goes to a transparent EditText that
 * covers the cells.
 */
public class PayPwdEditText extends RelativeLayout {

    private EditText editText;
    private TextView[] cells;
    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the cells: box background, number of cells, width of the lines between them in dp,
     * line and dot colour resources and the dot size in sp.
     */
    public void initStyle(int bgResId, final int length, float lineWidthDp, int lineColorRes,
            int pwdColorRes, int pwdSizeSp) {
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundResource(bgResId);
        // The width is cut to whole pixels with a floor of one. For example, 0.3 dp at density 2
        // gives 0.6, which the cast turns into 0 and the floor raises to 1 px, so thin lines still
        // show.
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                lineWidthDp, getResources().getDisplayMetrics()));
        cells = new TextView[length];
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(lineColorRes));
                row.addView(line, new LinearLayout.LayoutParams(lineWidth, LayoutParams.MATCH_PARENT));
            }
            cells[i] = new TextView(getContext());
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(getResources().getColor(pwdColorRes));
            cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSizeSp);
            row.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background with no cursor hide the typed digits, so only the cells'
        // dots are seen. The EditText, added last, lies on top so taps reach it.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at length characters, so the full-length check below fires on the
        // keystroke that fills the last cell, and not again until a digit is deleted and retyped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws every cell on each change. For example, with length 6 and text "123",
                // cells 0 to 2 show a dot and 3 to 5 are blank, so a deletion blanks the freed
                // cell.
                for (int i = 0; i < length; i++) {
                    cells[i].setText(i < s.length() ? "●" : "");
                }
                if (s.length() == length) {
                    // setOnTextFinishListener must have been called by then, as there is no null
                    // check.
                    onTextFinishListener.onTextFinish(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    public void clearText() {
        editText.setText("");
    }

    public interface OnTextFinishListener {
        void onTextFinish(String str);
    }
}

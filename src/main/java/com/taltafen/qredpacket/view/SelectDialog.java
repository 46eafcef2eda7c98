/*
 * Builds a bottom action sheet in fluent style. builder() has to run first, because it creates the
 * Dialog and looks up the title and item views that every other method uses. Each addItem() call
 * appends a divider and a row, and rows are numbered in call order. show() displays the sheet, and
 * the cancel row only dismisses it.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.gogo.R;

/**
 * Action sheet at the bottom of the screen: an optional title, the added items and 取消.
 * Tapping an item closes the sheet and calls its listener with the item's index (from 0).
 */
public class SelectDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleText;
    private LinearLayout itemsLayout;
    /**
     * Index the next added item will get; builder() does not reset it.
     */
    private int itemCount;

    public SelectDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any other method. It makes the window full width and anchors it at the
     * bottom of the screen.
     */
    public SelectDialog builder() {
        dialog = new Dialog(context, R.style.views_dialog);
        dialog.setContentView(R.layout.dialog_select);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText = (TextView) dialog.findViewById(R.id.select_title_tv);
        itemsLayout = (LinearLayout) dialog.findViewById(R.id.select_items_layout);
        dialog.findViewById(R.id.select_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public SelectDialog setTitle(String title) {
        // Only this call makes the title visible.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        return this;
    }

    public SelectDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public SelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SelectDialog addItem(String text, SelectItemColor color, final SelectItemClickListener listener) {
        // Takes the index before incrementing, so the first item gets 0 and the second gets 1.
        final int which = itemCount++;
        float density = context.getResources().getDisplayMetrics().density;
        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.views_line));
        // A 1-pixel divider goes above each item, the first one included.
        itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(17);
        item.setTextColor(color.color);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the sheet is already closing whatever the listener then
                // does.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        // Row height is 50 dp converted with the screen density; a density of 2.0 gives 100 px.
        itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Item text colours; each constant holds a packed colour int built with Color.rgb.
     */
    public enum SelectItemColor {
        Red(Color.rgb(232, 70, 60));

        private final int color;

        SelectItemColor(int color) {
            this.color = color;
        }
    }

    public interface SelectItemClickListener {
        void onClick(int which);
    }
}

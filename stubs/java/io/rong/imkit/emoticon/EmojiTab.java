// Stand-in for the absent IM SDK (io.rong.*): the kit's emoji tab: a grid of emoji that are typed into the chat input.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;

/**
 * A fixed list of 24 Unicode emoji is shown as text in one six-column grid, with a plain yellow
 * oval as the tab icon. Onscreen the tapped emoji replaces the input's selection, or is inserted
 * at the cursor.
 */
public class EmojiTab implements IEmoticonTab {

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE44",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F",
            "\uD83C\uDF39", "\uD83C\uDF89", "\uD83E\uDDE7", "\uD83D\uDCB0", "\uD83C\uDF7A", "\uD83D\uDD25"};

    private final RongExtension extension;

    public EmojiTab(RongExtension extension) {
        this.extension = extension;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(0xFFFFC107);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        d.setSize(size, size);
        return d;
    }

    @Override
    public View obtainTabPager(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setGravity(Gravity.CENTER);
                v.setTextSize(24);
                return v;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText input = extension.getInputEditText();
                int start = Math.max(input.getSelectionStart(), 0);
                int end = Math.max(input.getSelectionEnd(), 0);
                input.getText().replace(Math.min(start, end), Math.max(start, end), EMOJI[position]);
            }
        });
        return grid;
    }

    @Override
    public void onTableSelected(int position) {
    }
}

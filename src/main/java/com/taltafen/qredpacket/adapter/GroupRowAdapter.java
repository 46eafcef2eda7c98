/*
 * Draws each Row as an avatar, a name and an optional badge in the item_contact11 layout, reusing
 * the recycled view that RowsAdapter.inflate returns; the rows sit in the base class's list, which
 * setRows replaces as a whole.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;

/**
 * Plain rows (avatar, name, a badge text such as "管理员") for the group admin screens: managers,
 * transfer, blacklist, join approvals, my groups, create group.
 */
public class GroupRowAdapter extends RowsAdapter<GroupRowAdapter.Row> {

    /**
     * One list entry; mark is its only mutable field, so a screen can change a row's badge in
     * place and then call notifyDataSetChanged to redraw it, while tag carries whatever object
     * that screen attaches.
     */
    public static class Row {
        public final String id, name, portrait;
        public String mark;
        public final Object tag;

        public Row(String id, String name, String portrait, String mark, Object tag) {
            this.id = id;
            this.name = name;
            this.portrait = portrait;
            this.mark = mark;
            this.tag = tag;
        }
    }

    public GroupRowAdapter(Context context) {
        super(context, new ArrayList<Row>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflate(convertView, R.layout.item_contact11, parent);
        Row row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(row.name);
        TextView mark = (TextView) convertView.findViewById(R.id.sf_tv);
        mark.setText(row.mark);
        // Visibility is set both ways because a recycled view may still carry the badge state of
        // the row it drew before; a null or empty mark takes no space.
        mark.setVisibility(StringUtils.isEmpty(row.mark) ? View.GONE : View.VISIBLE);
        showHead((ImageView) convertView.findViewById(R.id.head_icon_iv), row.portrait);
        return convertView;
    }
}

package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain rows (avatar, name, a badge text such as "管理员") for the group admin screens: managers,
 * transfer, blacklist, join approvals, my groups, create group.
 */
public class GroupRowAdapter extends BaseAdapter {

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

    private final Context context;
    private List<Row> rows = new ArrayList<>();

    public GroupRowAdapter(Context context) {
        this.context = context;
    }

    public void setRows(List<Row> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public List<Row> getRows() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact11, parent, false);
        }
        Row row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(row.name);
        TextView mark = (TextView) convertView.findViewById(R.id.sf_tv);
        mark.setText(row.mark);
        mark.setVisibility(StringUtils.isEmpty(row.mark) ? View.GONE : View.VISIBLE);
        ImageView head = (ImageView) convertView.findViewById(R.id.head_icon_iv);
        if (!StringUtils.isEmpty(row.portrait)) {
            ShowImageUtils.showImageViewNormal(context, head, row.portrait);
        } else {
            head.setImageResource(R.mipmap.touxiang_img);
        }
        return convertView;
    }
}

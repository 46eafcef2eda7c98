package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.List;

/**
 * A list adapter over a list of rows (setRows puts another in its place); a subclass draws a row,
 * in a view from inflate, with showHead for a picture.
 */
public abstract class RowsAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> rows;

    public RowsAdapter(Context context, List<T> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public List<T> getRows() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** convertView, or else a new view of layout. */
    protected View inflate(View convertView, int layout, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /** Shows the picture at url, or the default avatar when there is none. */
    protected void showHead(ImageView head, String url) {
        if (!StringUtils.isEmpty(url)) {
            ShowImageUtils.showImageViewNormal(context, head, url);
        } else {
            head.setImageResource(R.mipmap.touxiang_img);
        }
    }
}

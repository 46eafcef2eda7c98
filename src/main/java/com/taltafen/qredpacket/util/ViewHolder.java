/*
 * Caches the child views of a list item in a SparseArray stored as the item view's tag, so
 * findViewById runs only once per id on each recycled view. The item view's tag must not be used
 * for anything else, because the cast expects a SparseArray.
 */
package com.taltafen.qredpacket.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项里子 View 的缓存（存在 convertView 的 tag 中）
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}

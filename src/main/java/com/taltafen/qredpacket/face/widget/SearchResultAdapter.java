/*
 * Adapter for a RecyclerView that lists FaceResult items, each row showing a name and a head
 * image. createHolder inflates the row layout and caches its two views in the holder. bindItem
 * uses Glide to load a JPEG named after the item from FaceManager's root and image folders, then
 * sets the name text. The list is kept by reference, so changes to it show only after the caller
 * notifies the adapter.
 */
package com.taltafen.qredpacket.face.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.face.result.FaceManager;
import com.taltafen.qredpacket.face.result.FaceResult;

import java.io.File;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private List<FaceResult> items;

    private LayoutInflater inflater;

    Context context;

    public SearchResultAdapter(List<FaceResult> items, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is this adapter's only holder factory and always
        // returns this type.
        bindItem((SearchResultViewHolder) holder, position);
    }

    public SearchResultViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_search_result, null, false);
        SearchResultViewHolder holder = new SearchResultViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.tv_item_name);
        holder.headImage=(ImageView) view.findViewById(R.id.iv_item_head_img);
        return holder;
    }

    public void bindItem(SearchResultViewHolder holder, int position) {
        if (items != null) {
            // Example: an item named Ann maps to rootPath, then imageFolder, then Ann.jpg, joined
            // by File.separator.
            File file = new File(FaceManager.rootPath + File.separator + FaceManager.imageFolder + File.separator + items.get(position).getName() + ".jpg");
            Glide.with(context).load(file).into(holder.headImage);
            holder.nameView.setText(items.get(position).getName());
        }
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView headImage;

        SearchResultViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Supplies a custom emoticon tab for the chat input: a fixed tab icon and a pager view built on
 * demand. The pager is a five-column vertical grid fed by the face-picture list and the local URL
 * list given to the constructor. Both lists are held by reference in public fields. The adapter of
 * the most recently built pager is kept, so refush can push the current lists into it after they
 * change.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetUserFacePicBean;
import com.taltafen.qredpacket.util.CumGridLayoutManager;

import io.rong.imkit.emoticon.IEmoticonTab;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 扩展栏emoji
 */

public class MyEmoticon implements IEmoticonTab{
    /**
     * Public and mutable; callers can replace these lists and then call refush to show the change.
     */
    public List<GetUserFacePicBean> listdata;
    public List<String> urlLocal;
    Drawable icon;

    NewsAdapter adapter;

    public MyEmoticon(ArrayList<GetUserFacePicBean> listData, List<String> urlLocal, String urlName){
        this.listdata=listData;
        this.urlLocal=urlLocal;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
       return context.getResources().getDrawable(R.mipmap.like_img_select);
    }

    @Override
    public View obtainTabPager(Context context) {
        // Every call inflates a new view and replaces the stored adapter, so refush reaches only
        // the pager built most recently.
        View view=initView(context);
        return view;
    }

    @Override
    public void onTableSelected(int i) {

    }

    public View initView(Context context){
        // Inflated with a null parent, so the layout params on the XML root are not resolved
        // against a container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_emoji, null);
        RecyclerView lv = (RecyclerView) view.findViewById(R.id.recycler_view);
        lv.setLayoutManager(new CumGridLayoutManager(context,5, GridLayoutManager.VERTICAL,false));
        lv.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that item changes never resize the list itself, which lets it skip
        // some layout passes.
        lv.setHasFixedSize(true);

         adapter = new NewsAdapter(listdata,urlLocal);
        lv.setAdapter(adapter);

        return view;
    }
    /**
     * adapter is assigned only in initView; before the pager is built there is nothing to refresh,
     * and the pager shows the lists when it is built.
     */
    public void refush(){
        if (adapter != null) {
            // Passes the fields as they are now, so a list newly assigned to listdata or urlLocal
            // reaches the adapter only through this call.
            adapter.setData(listdata, urlLocal);
        }
    }
}

// Stand-in for the PullToRefresh library's list (not served): a ListView whose first and last
// rows are the loading rows, so item positions start at 1 as with the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addLoadingViews(View header, View footer) {
        ListView listView = getRefreshableView();
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);
        addViewInternal(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last == null || (listView.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }
}

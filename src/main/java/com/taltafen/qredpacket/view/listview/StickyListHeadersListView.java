/*
 * Draws section headers in two ways. SectionAdapter places each row under its header view, visible
 * only where startsSection says a section begins. dispatchDraw then paints one more header, for
 * the first visible row, over the list. startsSection compares the header ids of neighbouring
 * positions, so the rows of one section have to be adjacent. The pinned header is recycled in
 * stickyHeader between frames and dropped when the adapter changes.
 */
package com.taltafen.qredpacket.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltafen.qredpacket.adapter.StickyListHeadersAdapter;

/**
 * ListView with section headers: the first row of each section (a run of rows with the same
 * header id) shows the adapter's header above it, and, when headers are sticky, the header of the
 * topmost section stays pinned at the top until the next one pushes it away.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter stickyAdapter;
    private boolean areHeadersSticky = true;
    private boolean drawingListUnderStickyHeader = true;
    private int stickyHeaderTopOffset;
    /**
     * Header view reused across frames as the convertView for getHeaderView.
     */
    private View stickyHeader;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overload that takes the headers adapter. It drops the recycled header because that view came
     * from the old adapter.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        stickyAdapter = adapter;
        stickyHeader = null;
        super.setAdapter(new SectionAdapter(adapter));
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        invalidate();
    }

    /** With false the rows are clipped below the pinned header instead of passing under it. */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    /** Distance in pixels of the pinned header from the top of the list. */
    public void setStickyHeaderTopOffset(int stickyHeaderTopOffset) {
        this.stickyHeaderTopOffset = stickyHeaderTopOffset;
        invalidate();
    }

    private boolean startsSection(int position) {
        // Position 0 always starts a section; after that, a change of header id does. Ids 1, 1, 2
        // start sections at 0 and 2.
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Adapter position of the first visible row. List header views are subtracted, so the
        // value is negative while one of them is at the top.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        boolean pin = areHeadersSticky && stickyAdapter != null && getChildCount() > 0
                && position >= 0 && position < stickyAdapter.getCount();
        if (!pin) {
            super.dispatchDraw(canvas);
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Asks each frame for the header of the top row's section and passes the last header for
        // reuse.
        stickyHeader = stickyAdapter.getHeaderView(position, stickyHeader, this);
        // Width is exactly the list's inner width, and height is whatever the header asks for.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, headerHeight);
        int top = getPaddingTop() + stickyHeaderTopOffset;
        if (getChildCount() > 1 && position + 1 < stickyAdapter.getCount() && startsSection(position + 1)) {
            // When the second visible row starts a new section, its own header sits at that row's
            // top, so the pinned header is pushed up to end there. With a header height of 40 and
            // the row's top at 30, the pinned header is drawn at -10.
            top = Math.min(top, getChildAt(1).getTop() - headerHeight);
        }
        canvas.save();
        if (!drawingListUnderStickyHeader) {
            // The clip starts at the pinned header's bottom, so it moves up with the push.
            canvas.clipRect(0, top + headerHeight, getWidth(), getHeight());
        }
        // Rows are drawn first and the header is drawn over them.
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.save();
        // The header was laid out at 0,0, so the canvas is moved to where it should appear.
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Wraps each row in a vertical box with its header on top; the header shows only on the
     * first row of a section.
     */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Each type's recycled box holds an item view of that type, so the delegate gets back
            // a view of the kind it made.
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the delegate, so its change notifications reach the list
            // directly.
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always boxes made here, because the list gets its row views only
            // from this adapter.
            LinearLayout box = (LinearLayout) convertView;
            View oldHeader = null;
            View oldItem = null;
            if (box == null) {
                box = new LinearLayout(getContext());
                box.setOrientation(LinearLayout.VERTICAL);
            } else {
                oldHeader = box.getChildAt(0);
                oldItem = box.getChildAt(1);
                // Children are removed and added again, so getHeaderView and getView may return
                // either the old views or new ones.
                box.removeAllViews();
            }
            View header = delegate.getHeaderView(position, oldHeader, box);
            View item = delegate.getView(position, oldItem, box);
            // GONE rather than INVISIBLE, so rows inside a section take up no header space.
            header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
            box.addView(header);
            box.addView(item);
            return box;
        }
    }
}

// Stand-in for the PullToRefresh library (not served): a vertical wrapper around one scrolling
// view. A pull past the start or end (per Mode), or setRefreshing(), runs the refresh listener
// and shows a "加载中..." row until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refresh is decided only from where the finger went down and where it lifted, with no drag
 * animation. The library's header follows the finger and scrolls back after onRefreshComplete,
 * while here a text row is only shown or hidden.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED, BOTH and MANUAL_REFRESH_ONLY, and names these two
     * PULL_FROM_START and PULL_FROM_END. This stub has only the two older names.
     */
    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 60;

    private final T refreshableView;
    private final TextView headerLoading;
    private final TextView footerLoading;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;
    private boolean readyAtDown;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        headerLoading = newLoadingView(context);
        footerLoading = newLoadingView(context);
        addLoadingViews(wrap(context, headerLoading), wrap(context, footerLoading));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** By default the loading rows sit above and below the refreshable view. */
    protected void addLoadingViews(View header, View footer) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    /** Children declared inside this view in XML belong to the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as a pull in the current Mode would. */
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        (mode == Mode.PULL_UP_TO_REFRESH ? footerLoading : headerLoading).setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLoading.setVisibility(GONE);
        footerLoading.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                readyAtDown = mode == Mode.PULL_UP_TO_REFRESH ? isReadyForPullEnd() : isReadyForPullStart();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = mode == Mode.PULL_UP_TO_REFRESH ? downY - ev.getY() : ev.getY() - downY;
                if (readyAtDown && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    setRefreshing();
                }
                readyAtDown = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                readyAtDown = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static TextView newLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setText("加载中...");
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(GONE);
        return view;
    }

    private static View wrap(Context context, View loading) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }
}

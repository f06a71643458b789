package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (TwinklingRefreshLayout library, not
 * served), with the members the app calls. The pull down, its spinner and the refreshing state are the
 * support library's SwipeRefreshLayout; this class adds the header view, shown above the content while
 * a refresh runs, and the listener calls: a pull released far enough (a touch drag or a nested scroll of
 * the list, when SwipeRefreshLayout turns to refreshing) or startRefresh() calls onRefresh at once, and
 * finishRefreshing() ends the refresh and calls onFinishRefresh.
 */
public class TwinklingRefreshLayout extends SwipeRefreshLayout {

    private RefreshListenerAdapter listener;
    private View headerView;
    private int headerHeight;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(isRefreshing() ? VISIBLE : GONE);
        addView(header);
    }

    /** The pull in dp that starts a refresh; also the height of the header. */
    public void setHeaderHeight(float dp) {
        headerHeight = (int) (dp * getResources().getDisplayMetrics().density);
        setDistanceToTriggerSync(headerHeight);
        requestLayout();
    }

    /** The farthest pull in dp: the spinner can be drawn down to about twice its resting place. */
    public void setMaxHeadHeight(float dp) {
        setProgressViewEndTarget(false, (int) (dp * getResources().getDisplayMetrics().density / 2));
    }

    /** SwipeRefreshLayout has no load-more at the bottom: the app only turns it off. */
    public void setEnableLoadmore(boolean enable) {
    }

    /** SwipeRefreshLayout has no over-scroll bounce: the app only turns it off. */
    public void setEnableOverScroll(boolean enable) {
    }

    public void startRefresh() {
        if (!isRefreshing()) {
            setRefreshing(true);
            refreshStarted();
        }
    }

    public void finishRefreshing() {
        if (isRefreshing()) {
            setRefreshing(false);
            if (headerView != null) {
                headerView.setVisibility(GONE);
            }
            if (listener != null) {
                listener.onFinishRefresh();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) {
            refreshStarted();
        }
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        if (!wasRefreshing && isRefreshing()) {
            refreshStarted();
        }
    }

    private void refreshStarted() {
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    // SwipeRefreshLayout measures and places only its content and spinner: the header goes on top
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
    }
}

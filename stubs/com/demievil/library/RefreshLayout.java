/*
 * Stand-in for com.demievil.library.RefreshLayout, which no registry here serves: a
 * SwipeRefreshLayout over a list, with the members that kilolocation calls.
 */
package com.demievil.library;

import android.content.Context;
import android.support.v4.widget.ListViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout {

    private ListView childView;
    private boolean loading;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list whose scroll position decides whether a pull starts a refresh. */
    public void setChildView(ListView childView) {
        this.childView = childView;
    }

    /** While more items are loading, no pull to refresh starts. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean canChildScrollUp() {
        return childView != null ? ListViewCompat.canScrollList(childView, -1) : super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !loading && super.onInterceptTouchEvent(ev);
    }
}

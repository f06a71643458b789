/*
 * A GridLayoutManager whose vertical scrolling can be switched off at runtime through a public
 * flag. RecyclerView asks canScrollVertically, which now also requires the flag.
 */
package com.milaria.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager {
    /**
     * 标记是否能滚动
     */
    public boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount,  int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置RecyclerView是否可以滚动
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * 仅当标志位开启且父类允许时才可垂直滚动
     */
    @Override
    public boolean canScrollVertically() {
        // Horizontal scrolling is unaffected because canScrollHorizontally is not overridden. A
        // horizontal grid still scrolls when the flag is false.
        return isScrollEnabled && super.canScrollVertically();
    }
}

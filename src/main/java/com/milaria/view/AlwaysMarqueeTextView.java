/*
 * A text view that always reports itself as focused, so its marquee scrolling, which TextView runs
 * for focused views, does not stop when another view takes focus.
 */
package com.milaria.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 自定义的跑马灯textview
 */
public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This returns true whatever the real focus is. It changes only what this view reports, not
     * which view receives key input.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}

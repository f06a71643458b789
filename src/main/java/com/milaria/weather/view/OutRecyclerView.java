/*
 * RecyclerView that decides on each move whether to take the touch stream, based on the dominant
 * drag direction since ACTION_DOWN. A vertical drag is intercepted while isShowNews is false, and
 * the parent is allowed to intercept. Otherwise the child handles it and the parent is blocked.
 * Horizontal or undecided drags clear isNeedIntercept and are not intercepted. An optional
 * listener is told about every intercept event before this decision.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OutRecyclerView extends RecyclerView {

    public boolean isNeedIntercept = false;
    public boolean isShowNews = false;
    public boolean isStick = false;
    public float downX;
    public float downY;
    public TouchEventListener touchEventListener;
    public OutRecyclerView(Context context) {
        super(context);
    }

    public OutRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OutRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float curX = e.getX();
        float curY = e.getY();
        if (touchEventListener!=null){
            // Called for every action type before the direction logic, including ones that fall to
            // the default handling.
            touchEventListener.onInterceptTouchEvent(e);
        }
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the ACTION_DOWN point stored above.
                int orientation = getOrientation(curX - downX, curY - downY);
                switch (orientation){
                    case 't':
                    case 'b':
                        if (!isShowNews){
                            // Passing false lets ancestors intercept again.
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }else {
                            // The news state reverses the vertical rule: the parent may not
                            // intercept and this list lets its child handle the drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    case 'r':
                    case 'l':
                        // The flag is cleared just before it is returned, so horizontal drags are
                        // never intercepted whatever value was set earlier.
                        setNeedIntercept(false);
                        return isNeedIntercept;
                    case 'd':
                        setNeedIntercept(false);
                        return isNeedIntercept;
                }
                return isNeedIntercept;
        }
        // Down, up and other actions fall through to RecyclerView's own handling.
        return super.onInterceptTouchEvent(e);
    }

    public void setNeedIntercept(boolean needIntercept) {
        isNeedIntercept = needIntercept;
    }

    public void showNews(boolean showNews) {
        isShowNews = showNews;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener){
        this.touchEventListener = touchEventListener;
    }

    /**
     * 通过触摸位置算法获取用户滑动的趋势
     * @param x
     * @param y
     * @return left, up, right, down
     */
    private int getOrientation(float x, float y) {
        // Returns the char as an int; equal magnitudes, including no movement, give 'd'. Example:
        // x 5, y -12 gives 't'.
        if (Math.abs(x) > Math.abs(y))//X轴移动
        {
            return x > 0 ? 'r' : 'l';
        } else if (Math.abs(y) > Math.abs(x)) {
            //Y轴移动
            return y > 0 ? 'b' : 't';
        }
        return 'd';
    }

    public interface TouchEventListener{
        void onInterceptTouchEvent(MotionEvent e);
    }

}

/*
 * A GestureDetector is built on the first intercepted touch and tied to that RecyclerView. Every
 * touch is fed to it and then released, and its callbacks map the touch point to a row view and
 * adapter position.
 */
package com.milaria.weather.entities;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the rows of a RecyclerView: a single tap, a double tap and a long press, each with the
 * row's view and adapter position. It only watches: the touches still reach the rows.
 */
public class SimpleRecycleViewItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemDoubleClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public final OnItemClickListener listener;
    public GestureDetector gestureDetector;
    public RecyclerView recyclerView;

    public SimpleRecycleViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Later calls reuse the first detector and list, so attach each instance to one
        // RecyclerView only.
        if (gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // onSingleTapConfirmed fires only after the double-tap timeout passes with no
                    // second tap, so a single click arrives slightly late. A double tap reports
                    // only onItemDoubleClick.
                    View child = childUnder(e);
                    if (child != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                        // rows are changing, so listeners should check for it.
                        listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                    return child != null;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    View child = childUnder(e);
                    if (child != null) {
                        listener.onItemDoubleClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                    return child != null;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = childUnder(e);
                    if (child != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false means RecyclerView never routes the gesture to onTouchEvent, so
        // scrolling and the rows' own click handling keep working.
        return false;
    }

    private View childUnder(MotionEvent e) {
        return recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

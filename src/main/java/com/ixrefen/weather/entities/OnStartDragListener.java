package com.ixrefen.weather.entities;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * 当 ItemTouchHelper 想要开始拖动的时候被调用
     *   @param viewHolder
     * 该 ViewHolder 将会被拖动
     */

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}

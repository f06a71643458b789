/*
 * Lets users reorder RecyclerView items with a long-press drag and passes each step to an
 * ItemTouchHelperAdapter. ItemTouchHelper first asks getMovementFlags for the allowed directions.
 * It then calls onMove for each swap, which the adapter applies through onItemMove. When a drag
 * starts, onSelectedChanged tells an ItemTouchHelperViewHolder it was selected. When the gesture
 * ends, it reports onFinishMove to the adapter, and clearView lets the holder restore its normal
 * look.
 */
package com.ixrefen.weather.entities;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.milaria.weather.adapter.ItemTouchHelperAdapter;

/**
 * RecyclerView 条目拖动回调
 */
public class WeatherTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the item moves, removals and the end-of-drag signal.
     */
    public final ItemTouchHelperAdapter mAdapter;
    public static final float ALPHA_FULL = 1.0f;
    /**
     * Adapter position of the holder most recently passed to getMovementFlags; it stays -1 until
     * the first call.
     */
    public int position = -1;

    public WeatherTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        position = viewHolder.getAdapterPosition();
        // Grid items can be dragged in all four directions; in other layouts they drag only
        // vertically, with start and end as the swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Moves between items of different view types are refused; returning false leaves both
        // items where they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true tells ItemTouchHelper the swap took place, so it keeps tracking the
        // dragged view at its new position.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    //滑动状态下不绘制条目位移
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle means the drag or swipe has just ended, so the state passed to the adapter here is
        // always ACTION_STATE_IDLE.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onFinishMove(actionState);
        } else if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first to reset the view's translation, and only then does the holder apply
        // its own cleared look.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}

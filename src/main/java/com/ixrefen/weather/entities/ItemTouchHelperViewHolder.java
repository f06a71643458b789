/*
 * Callbacks a row view holder receives when a drag starts and ends.
 */
package com.ixrefen.weather.entities;

public interface ItemTouchHelperViewHolder {

    /**
     * 拖拽被选中时被调用
     */
    void onItemSelected();

    /**
     * 拖拽结束后被调用
     */
    void onItemClear();

}

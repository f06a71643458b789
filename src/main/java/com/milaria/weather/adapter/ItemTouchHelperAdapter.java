package com.milaria.weather.adapter;

/**
 * 列表适配器对拖动条目的响应，由 WeatherTouchHelperCallback 调用
 */
public interface ItemTouchHelperAdapter {

    /**
     * 条目从 fromPosition 拖到 toPosition
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 条目被滑出移除
     */
    void onItemDismiss(int position);

    /**
     * 拖动结束
     */
    void onFinishMove(int actionState);
}

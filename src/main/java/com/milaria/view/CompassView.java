/*
 * Rotates the canvas about the view's center by the last angle given, then lets ImageView draw.
 * The picture spins while the view's bounds stay fixed.
 */
package com.milaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 指南针表盘或指针：把布局给的图片按 updateDirection 的角度绕中心旋转后画出
 */
public class CompassView extends ImageView {

    private float mDirection;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 以度为单位的旋转角度，每次调用都重画 */
    public void updateDirection(float direction) {
        mDirection = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Positive angles turn clockwise on screen. For example, 90 on a 200×200 view turns the
        // image a quarter turn about (100, 100).
        canvas.rotate(mDirection, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Draws one meteor streak whose place follows progress, a fraction from 0 to 1. startAnimation
 * resets progress and posts the first frame. run then advances progress by STEP and reposts
 * itself. stop removes the pending callbacks and hides the view, and onDraw turns progress into
 * the head's point on the diagonal.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A meteor: a bright streak with a fading tail that crosses the view from its top right to its bottom
 * left, again and again while running.
 */
public class MeteorView extends View implements Runnable {

    public static final long FRAME_MILLIS = 30;
    public static final float STEP = 0.02f;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float progress = 0f;
    public boolean isRunning = false;

    public MeteorView(Context context) {
        super(context);
    }

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        removeCallbacks(this);
        isRunning = true;
        progress = 0f;
        setVisibility(VISIBLE);
        postDelayed(this, FRAME_MILLIS);
    }

    public void stop() {
        isRunning = false;
        removeCallbacks(this);
        setVisibility(INVISIBLE);
    }

    @Override
    public void run() {
        if (!isRunning) {
            return;
        }
        progress += STEP;
        // At 0.02 per 30 ms frame, one crossing takes about 50 frames, roughly 1.5 seconds, before
        // progress wraps to 0 and the streak starts over.
        if (progress > 1f) {
            progress = 0f;
        }
        invalidate();
        postDelayed(this, FRAME_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning || getWidth() == 0) {
            return;
        }
        // The head moves from (width, 0) at progress 0 to (0, height) at 1; on a 400 by 800 view
        // at 0.5 it sits at (200, 400).
        float headX = getWidth() * (1f - progress);
        float headY = getHeight() * progress;
        float tail = getWidth() / 4f;
        float tailX = headX + tail;
        // The tail reaches a quarter of the width back up and to the right, on the same
        // height/width slope as the path, so it trails the head: on 400 by 800 it is 100 across
        // and 200 up.
        float tailY = headY - tail * getHeight() / getWidth();
        paint.setStrokeWidth(3f);
        // The gradient is rebuilt on each frame because its end points move; it fades from white
        // at the head to transparent at the tail.
        paint.setShader(new LinearGradient(headX, headY, tailX, tailY, Color.WHITE, Color.TRANSPARENT,
                Shader.TileMode.CLAMP));
        canvas.drawLine(headX, headY, tailX, tailY, paint);
    }
}

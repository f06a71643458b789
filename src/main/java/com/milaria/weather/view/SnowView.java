/*
 * Animates MAX_SNOW_COUNT flakes held in parallel arrays indexed by flake, placed within the
 * screen size read at construction. move() starts a loop in which run advances every flake,
 * invalidates, and reposts itself each FRAME_MILLIS until stop(). onDraw only paints the current
 * positions. setAlpha changes the one paint shared by all flakes.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.milaria.utils.MyUtils;

import java.util.Random;

/**
 * Falling snow: white flakes drifting down the screen, moved and redrawn every frame while running.
 */
public class SnowView extends View implements Runnable {

    public static final int MAX_SNOW_COUNT = 50;
    public static final long FRAME_MILLIS = 30;

    public final Random random = new Random();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float[] x = new float[MAX_SNOW_COUNT];
    public final float[] y = new float[MAX_SNOW_COUNT];
    public final float[] radius = new float[MAX_SNOW_COUNT];
    public final float[] speed = new float[MAX_SNOW_COUNT];
    public int width;
    public int height;
    public boolean isRunning = false;

    public SnowView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Screen size is read once and later view size changes are not followed; random.nextInt
        // below needs both values to be above zero.
        width = MyUtils.getScreenWidth(context);
        height = MyUtils.getScreenHeight(context);
        float density = MyUtils.getDensity(context);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < MAX_SNOW_COUNT; i++) {
            x[i] = random.nextInt(width);
            y[i] = random.nextInt(height);
            // Radius ranges from 1.5 to 4 and speed from 1 to 3, times density: at density 2 that
            // is a radius of 3 to 8 px and a fall of 2 to 6 px per 30 ms frame.
            radius[i] = (1.5f + random.nextFloat() * 2.5f) * density;
            speed[i] = (1f + random.nextFloat() * 2f) * density;
        }
    }

    public void move() {
        // Dropping any pending callback first stops repeated move() calls from running two loops
        // at double speed.
        removeCallbacks(this);
        isRunning = true;
        postDelayed(this, FRAME_MILLIS);
    }

    public void stop() {
        isRunning = false;
        removeCallbacks(this);
    }

    /** The flakes' opacity, 0 to 255 (they fade as the page scrolls). */
    public void setAlpha(int alpha) {
        // This int overload changes only the shared paint, not the View's own alpha set by
        // setAlpha(float), and asks for a redraw at once.
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void run() {
        if (!isRunning) {
            return;
        }
        for (int i = 0; i < MAX_SNOW_COUNT; i++) {
            y[i] += speed[i];
            // A sideways jitter of up to half a pixel either way on each frame produces the drift.
            x[i] += random.nextFloat() - 0.5f;
            // A flake past the bottom restarts one radius above the top, so it slides in, at a new
            // random x; its radius and speed stay the same.
            if (y[i] > height) {
                y[i] = -radius[i];
                x[i] = random.nextInt(width);
            }
        }
        invalidate();
        postDelayed(this, FRAME_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < MAX_SNOW_COUNT; i++) {
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
    }
}

package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One day's column of the high and low temperature lines. setLowHighestData gives the lowest and highest
 * temperatures of the whole list (the vertical scale); setLowHighData gives three points of each line:
 * the middle towards the day before, this day, the middle towards the day after (100 = no such day).
 * The lines run across the column through those points; this day's point is a dot with its temperature.
 */
public class WeatherLineView extends View {

    public static final float NONE = 100;
    public static final int HIGH_COLOR = Color.parseColor("#FFB74D");
    public static final int LOW_COLOR = Color.parseColor("#4FC3F7");

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int lowest;
    public int highest;
    public float[] lows = new float[0];
    public float[] highs = new float[0];
    public float density;

    public WeatherLineView(Context context) {
        this(context, null);
    }

    public WeatherLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLowHighestData(int lowest, int highest) {
        this.lowest = lowest;
        this.highest = highest;
        invalidate();
    }

    public void setLowHighData(float[] lows, float[] highs) {
        this.lows = lows;
        this.highs = highs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas, highs, HIGH_COLOR, -6 * density);
        drawLine(canvas, lows, LOW_COLOR, 16 * density);
    }

    /** The y of a temperature: the highest at the top margin, the lowest at the bottom margin. */
    public float yOf(float temp) {
        float margin = 20 * density;
        float span = highest - lowest;
        float share = span <= 0 ? 0.5f : (highest - temp) / span;
        return margin + share * (getHeight() - 2 * margin);
    }

    private void drawLine(Canvas canvas, float[] temps, int color, float textOffset) {
        if (temps.length != 3) {
            return;
        }
        linePaint.setColor(color);
        float centerX = getWidth() / 2f;
        float centerY = yOf(temps[1]);
        if (temps[0] != NONE) {
            canvas.drawLine(0, yOf(temps[0]), centerX, centerY, linePaint);
        }
        if (temps[2] != NONE) {
            canvas.drawLine(centerX, centerY, getWidth(), yOf(temps[2]), linePaint);
        }
        canvas.drawCircle(centerX, centerY, 3 * density, linePaint);
        canvas.drawText(Math.round(temps[1]) + "°", centerX, centerY + textOffset, textPaint);
    }
}

/*
 * ReplacementSpan that draws its text over a translucent dark rounded rectangle. getSize() stores
 * the text width plus 4 dp in mSize, and draw() reads mSize for the rectangle width. getSize()
 * must therefore run before draw(), as text layout does.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {
    public int mSize;
    public int mColor;
    public float density;
    public int mRadius;

    public RadiusBackgroundSpan(Context context,int radius) {
        super();
        density = context.getResources().getDisplayMetrics().density ;
        this.mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        // The paint's colour is saved first and put back before drawing the text.
        paint.setColor(Color.parseColor("#30000000"));
        paint.setAntiAlias(true);
        // Top is the baseline plus ascent (negative); bottom is the baseline plus descent plus 4
        // dp.
        float y1 = paint.ascent() + y / 1f;
        float y2 = y + paint.descent()+4 * density;
        // The box is 2 dp wider than the reported size: at density 2, 50 px of text gives mSize 58
        // and a 62 px box.
        float x2 = x + mSize+2*density;
        //描绘背景
        RectF rect = new RectF(x, y1, x2, y2);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        //描绘文字部分
        paint.setColor(color);
        // mRadius is used as pixels, and the text is offset right by it and down by mRadius/2
        // (integer) minus 1 dp.
        canvas.drawText(text, start, end, x+mRadius, y+mRadius/2-1*density, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        //文字宽度加上4dp的内边距
        mSize = (int) (paint.measureText(text, start, end) + 4 * density );
        return mSize;
    }

}

/*
 * ImageSpan that stretches its drawable into a background sized from the span's text, then draws
 * that text in white centred over it. Text is measured at textSize px.
 */
package com.milaria.weather.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyBgImageSpan extends ImageSpan {
    public int textSize = 38;
    public float textboundhight = 0f;
    public float textY;
    public MyBgImageSpan(Drawable b) {
        super(b);

    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Changes the given Paint's size, colour and typeface, and they stay set after this call.
        CharSequence subSequence = text.subSequence(start, end);
        String textStr = subSequence.toString();
        Rect textBounds = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(textStr, 0, textStr.length(), textBounds);
        int textwidth = textBounds.width();
        Drawable b = getDrawable();
        // The drawable is 1.3× the text width (100 px of text gives 130 px) and runs from top*2.5
        // to the line bottom.
        b.setBounds(0, (int) (top*2.5), (int) (textwidth * 1.3), bottom);
        super.draw(canvas, textStr, start, end, x, top, y, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
        Rect bounds = getDrawable().getBounds();
        // Centres the text horizontally on the drawable: x plus half the drawable width minus half
        // the text width, using integer halves.
        float newX = x+bounds.width()/2 - textBounds.width()/2;
        textboundhight=textBounds.height();
        // Baseline is the drawable's centre plus half the text height, minus 2 px.
        textY = textboundhight/2 + bounds.centerY()-2;
        canvas.drawText(textStr, newX, textY, paint);
    }
}

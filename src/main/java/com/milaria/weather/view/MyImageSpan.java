/*
 * ImageSpan that draws its drawable centred on the text line's ascent-to-descent span rather than
 * sitting on the baseline.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {
    public MyImageSpan(Context context,int resId){
        super(context,resId);
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        //让图片与文字垂直居中
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        Drawable drawable = getDrawable();
        // Text centre is y + (ascent + descent)/2; subtract half the drawable height. Example: y
        // 50, ascent -40, descent 10 gives 35; a 20 px drawable gets transY 25.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

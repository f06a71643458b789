/*
 * Paints a TextView's background as a rounded rectangle in mBgColor, held as a bitmap drawable.
 * onDraw rebuilds it only after setBackgroundColor(color, corner) flags a change, or when the
 * view's measured size no longer matches the bitmap.
 */
package com.milaria.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class RoundTextView extends TextView {

    public int mBgColor = 0;
    public int mCornerSize = 18;
    public boolean mBgChanged = true;


    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // 背景只在大小或颜色变了时重建，否则新背景又会引起重画
        Drawable bg = getBackground();
        // Rebuilding also covers a background that was never a BitmapDrawable, such as one set
        // from XML or none at all, since instanceof is false for null.
        if (mBgChanged || !(bg instanceof BitmapDrawable) || ((BitmapDrawable) bg).getBitmap().getWidth() != width
                || ((BitmapDrawable) bg).getBitmap().getHeight() != height)
            setBackgroundRounded(width, height);
    }

    public void setBackgroundColor(int color, int corner) {
        mBgColor = color;
        mCornerSize = corner;
        mBgChanged = true;
        invalidate();
    }

    private void setBackgroundRounded(int width, int height) {
        // createBitmap requires positive sizes, so this expects the view to be measured to a
        // non-zero width and height.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setColor(mBgColor);

        RectF rect = new RectF(0, 0, width, height);
        // The same corner value is used for both radii, giving circular corners.
        canvas.drawRoundRect(rect, mCornerSize, mCornerSize, p);

        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        setBackgroundDrawable(bd);
        mBgChanged = false;

    }

}

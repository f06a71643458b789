/*
 * Forces its height to width divided by 1.22; for example, a width of 610 gives a height of 500.
 */
package com.milaria.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class WtImageView extends ImageView {

    public WtImageView(Context context) {
        super(context);
    }

    public WtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode( widthMeasureSpec);

        int widthSize = MeasureSpec.getSize( widthMeasureSpec);

        // 声明高度
        int heightSize = 0;
        // An UNSPECIFIED width mode leaves the height at 0.
        if ( widthMode != MeasureSpec.UNSPECIFIED) {

            // 宽高比为1.22
            heightSize = (int) (widthSize / 1.22);
        }

        // Both specs are made EXACTLY so the parent class measures exactly this width and height.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec( widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec( heightSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if ( ((double) width / height) != 1.22 ){
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

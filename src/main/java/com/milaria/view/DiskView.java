/*
 * Draws a dial image fitted into a centered square, then draws two tick arcs over it, each with 51
 * ticks. The left arc runs from 120° to 240° and shows the altitude progress. The right arc runs
 * from 60° to -60° and shows the magnetic progress. Each arc fills in proportion to a 0–100
 * progress, colored with a gradient from its start color to its end color, and the remaining ticks
 * are gray. setProgressLeft and setProgressRight map raw readings to a progress value and display
 * text, then call invalidate. onDraw reads those fields and parses the right text back to an
 * integer to color the magnetic label and value.
 */
package com.milaria.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.milaria.R;
import com.milaria.weather.utils.StringUtil;

public class DiskView extends ImageView {

    /**
     * Fifty intervals give 51 ticks per arc. Tick width is in density-scaled pixels, while onDraw
     * resets the tick length to 3% of the view width.
     */
    public float scaleCount = 50f, degreeWidth = 2 * Resources.getSystem().getDisplayMetrics().density,
            degreeLength = 10 * Resources.getSystem().getDisplayMetrics().density;
    public Paint paint,magneticPaint;
    public ArgbEvaluator argbEvaluator;
    /**
     * For the left arc, (120-240)/50 = -2.4. toDraw rotates by the negative of this, so the ticks
     * step +2.4° from 120° to 240°.
     */
    public float startDegreeLeft = 120, endDegreeLeft = 240, rotateAngleLeft = (startDegreeLeft - endDegreeLeft) / scaleCount;
    public int progressLeft = 0, startColorLeft = Color.GREEN, endColorLeft = Color.RED;

    /**
     * For the right arc, (60-(-60))/50 = 2.4, so the ticks step -2.4° from 60° down to -60°.
     */
    public float startDegreeRight = 60, endDegreeRight = -60, rotateAngleRight = (startDegreeRight - endDegreeRight) / scaleCount;
    public int progressRight = 0, startColorRight = Color.parseColor("#ecb00d"), endColorRight = Color.parseColor("#e81919");
    /**
     * "- -" is shown under each arc until the matching setter runs.
     */
    public String textLeft = "- -", textRight = "- -";

    public Context context;

    public DiskView(Context context) {
        this(context, null);
    }

    public DiskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(degreeWidth);

        magneticPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        magneticPaint.setStrokeWidth(degreeWidth);

        argbEvaluator = new ArgbEvaluator();
    }

    public Drawable compress;
    /**
     * 回执轮廓
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Fits the drawable into the largest centered square. For example, a 400×300 view gives
        // bounds from left 50 to 350, over the full height.
        this.compress = getDrawable();
        if (getWidth() >= getHeight()) {
            int left = Math.round((float) (getWidth() - getHeight()) / 2);
            compress.setBounds(left, 0, left + getHeight(), getHeight());
        } else {

            int top = Math.round((float) (getHeight() - getWidth()) / 2);
            compress.setBounds(0, top, getWidth(), top + getWidth());
        }
        compress.draw(canvas);

        degreeLength=getWidth()*0.03f;
        int centerX = getWidth() / 2, centerY = getHeight() / 2;
        // Moves the origin to the view center, so the arcs and all text are placed around it.
        canvas.translate(centerX, centerY);
        int readius = Math.min(centerX, centerY);
        toDraw(canvas, readius, progressLeft, startDegreeLeft, rotateAngleLeft, startColorLeft, endColorLeft);
        toDraw(canvas, readius, progressRight, startDegreeRight, rotateAngleRight, startColorRight, endColorRight);
        paint.setColor(Color.WHITE);
        paint.setTextSize(15*Resources.getSystem().getDisplayMetrics().density);
        int magnetic=0;
        // setProgressRight builds textRight as the number plus ".0", so dropping the last two
        // characters recovers the integer. For example, "85.0" gives 85, while the default "- -"
        // has no dot and leaves 0.
        if (!StringUtil.isNullOrEmpty(textRight)&&textRight.contains(".")&&textRight.length()>2){
            magnetic=Integer.parseInt(textRight.substring(0,textRight.length()-2));
        }
        // Above 100 draws red, 71 to 100 draws amber, and anything else draws white. The choice
        // applies to both the magnetic label and its value.
        if (magnetic>100){
            magneticPaint.setColor(Color.parseColor("#e81919"));
        }else if (magnetic>70&&100>=magnetic){
            magneticPaint.setColor(Color.parseColor("#ecb00d"));
        }else{
            magneticPaint.setColor(Color.WHITE);
        }
        magneticPaint.setTextSize(15*Resources.getSystem().getDisplayMetrics().density);
        float r=readius;
        float labelY=readius-5;
        float labelWidth=magneticPaint.measureText(context.getString(R.string.magnetic)+"(ut)");

        // The two labels sit about 0.577r left and right of center. Each is shifted left by half
        // the magnetic label's width plus 5 px, on a baseline 5 px inside the radius.
        canvas.drawText(context.getString(R.string.Altitude)+"(m)",((float) (-Math.sqrt(3) / 3*r))-labelWidth/2-5, labelY, paint);//正中向左移动
        canvas.drawText(context.getString(R.string.magnetic)+"(ut)",((float) (Math.sqrt(3) / 3*r))-labelWidth/2-5,labelY, magneticPaint);

        // x is r·cos45°, about 0.707r. The left value ends 8 px left of -x and the right value
        // starts 5 px right of x, both 15 dp below x.
        float x=((float) (Math.sqrt(2) / 2*r));
        float leftW=paint.measureText(textLeft);
        canvas.drawText(textLeft,-x-leftW-8, x+15*Resources.getSystem().getDisplayMetrics().density, paint);
        canvas.drawText(textRight,x+5, x+15*Resources.getSystem().getDisplayMetrics().density, magneticPaint);

    }

    /**
     * Rotates to the start angle, then for each tick draws a radial line from r inward by
     * degreeLength and rotates by -rotateAngle. restore undoes all the rotations. For example,
     * progress 40 gives nowC=20, so ticks 0 to 20 take gradient colors at i/50 and ticks 21 to 50
     * are gray.
     */
    private void toDraw(Canvas canvas, int r, int p, float sDegree, float rotateAngle, int sColor, int eColor) {
        canvas.save();
        canvas.rotate(sDegree);
        float nowC = scaleCount * p / 100;
        for (int i = 0; i <= scaleCount; i++) {
            if (i <= nowC) {
                paint.setColor((int) argbEvaluator.evaluate((float) i / scaleCount, sColor, eColor));
            } else {
                paint.setColor(Color.GRAY);
            }
            canvas.drawLine(r, 0, r - degreeLength, 0, paint);
            canvas.rotate(-rotateAngle);
        }
        canvas.restore();
    }

    /**
     * Larger readings are divided more coarsely to fit the 0–100 arc: -30 maps to 30, 80 to 80,
     * 300 to 60, 800 to 80, 2500 to 50, and 5000 or more to 1. The text keeps the raw value.
     */
    public void setProgressLeft(int progress) {
        if (progress<0){
            this.progressLeft =-progress;
        }else if (progress<100){
            this.progressLeft = progress;
        }else if (progress<500){
            this.progressLeft = Math.round((float)progress/5);
        }else if (progress<1000){
            this.progressLeft = Math.round((float)progress/10);
        }else if (progress<5000){
            this.progressLeft = Math.round((float)progress/50);
        }else{
            this.progressLeft =1;
        }

        this.textLeft = progress + "";
        invalidate();
    }

    /**
     * Clamps the reading to the range 0 to 170 and scales it to percent: 85 gives 50, 200 gives
     * 100, and -5 gives 0. The text becomes "85.0", which onDraw parses back.
     */
    public void setProgressRight(int md) {
        if (md>170){
            this.progressRight = 100;
        }else if (md<0){
            this.progressRight = 0;
        }else{
            this.progressRight =Math.round((float)(md)/1.70f);// 地磁值按最大170换算为百分比
        }
        this.textRight = md + ".0";
        invalidate();
    }

}

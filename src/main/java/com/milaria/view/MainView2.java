/*
 * Draws the same three image groups as MainView, using a separate set of image resources. The
 * middle group is shifted by slightly different dp offsets. Construction decodes the images and
 * then derives each smaller image's centred offset from their sizes. onMeasure sets the 250 by 450
 * dp reference box that onDraw divides for placement. Detaching recycles the bitmaps, and a later
 * onDraw decodes them again.
 */
package com.milaria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.milaria.R;

public class MainView2 extends View {

    public float density;
    /**
     * Set only in onMeasure, so both are 0 before the first measure.
     */
    public int width;
    public int height;
    public Paint paint;
    public Bitmap shangBitmap1;
    public Bitmap shangBitmap2;
    public Bitmap zuoBitmap1;
    public Bitmap zuoBitmap2;
    public Bitmap zhongBitmap1;
    public Bitmap zhongBitmap1_2;
    public Bitmap zhongBitmap2;

    public int shang1_X; //x轴的坐标
    public int shang1_Y; //x轴的坐标
    public int shang2_X; //小球X轴的坐标
    public int shang2_Y; //小球的坐标

    public int zuo1_X; //y轴的坐标
    public int zuo1_Y; //y轴的坐标
    public int zuo2_X; //小球X轴的坐标
    public int zuo2_Y; //小球Y轴的坐标


    public int zhong1_X; //z轴的坐标
    public int zhong1_X_1; //z轴的坐标
    public int zhong1_Y; //z轴的坐标
    public int zhong2_X; // 小球x轴的坐标
    public int zhong2_Y; // 小球y轴的坐标



    public int xia1_X;
    public int xia1_Y;


    /**
     * initBitmap must run before initLocation, because initLocation divides the decoded sizes. A
     * resource that fails to decode leaves a null bitmap there.
     */
    public MainView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        shang1_X = 0;
        shang1_Y = 0;
        zuo1_X = 0;
        zuo1_Y = 0;
        zhong1_X = 0;
        zhong1_X_1 = 350;
        zhong1_Y = 0;
        xia1_X = 220;
        xia1_Y = 220;

        initUI();
        initBitmap();

        initLocation();
    }

    public MainView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        shang1_X = 0;
        shang1_Y = 0;
        zuo1_X = 0;
        zuo1_Y = 0;
        zhong1_X = 0;
        zhong1_X_1 = 350;
        zhong1_Y = 0;
        xia1_X = 220;
        xia1_Y = 220;
        initUI();
        initBitmap();

        initLocation();
    }

    private void initUI() {
        // Display density, for example 3.0 on a screen with three pixels per dp.
        density = this.getContext().getResources().getDisplayMetrics().density;
    }

    private void initBitmap() {
        shangBitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.x_x);
        shangBitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ball_x);

        zuoBitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.y_y);
        zuoBitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ball_y);

        zhongBitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.z_1);
        zhongBitmap1_2 = BitmapFactory.decodeResource(getResources(), R.mipmap.z_2);
        zhongBitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ball_z);


    }

    private void initLocation() {


        shang2_X = shang1_X + shangBitmap1.getWidth() / 2 - shangBitmap2.getWidth() / 2;
        shang2_X = shangBitmap1.getWidth() / 2 - shangBitmap2.getWidth() / 2;
        shang2_Y = shang1_Y + shangBitmap1.getHeight() / 2 - shangBitmap2.getHeight() / 2;


        // For example, a 30 px wide base and a 12 px ball give 15 - 6 = 9.
        zuo2_X = zuo1_X + zuoBitmap1.getWidth() / 2 - zuoBitmap2.getWidth() / 2;

        // This centres horizontally only. The y position of this layer comes from the -20 dp shift
        // in onDraw.
        zhong1_X_1 = zhong1_X + zhongBitmap1.getWidth() / 2 - zhongBitmap1_2.getWidth() / 2;

        zuo2_Y = zuo1_Y + zuoBitmap1.getHeight() / 2 - zuoBitmap2.getHeight() / 2;

        zhong2_X = zhong1_X + zhongBitmap1.getWidth() / 2 - zhongBitmap2.getWidth() / 2;
        // For example, a 100 px tall base and a 50 px ball give 50 - 25 = 25.
        zhong2_Y = zhong1_Y + zhongBitmap1.getHeight() / 2 - zhongBitmap2.getHeight() / 2;


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This reloads the images after onDetachedFromWindow has released them. The offsets
        // computed at construction are reused.
        if (shangBitmap1 == null) {
            initBitmap();
        }

        /********************************x轴-上方***************************************/
        //画笔设置空心的
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);

        // With density 3, width is 750 and height is 1350. The base lands at x = 150 + 24 = 174
        // and y = 1350/9 = 150.
        canvas.drawBitmap(shangBitmap1, shang1_X + width / 5 + density * 8, shang1_Y + height / 9, this.paint);
        canvas.drawBitmap(shangBitmap2, shang2_X + width / 5 + density * 8, shang2_Y + height / 9, this.paint);

        /********************************y轴-左方***************************************/
        canvas.drawBitmap(zuoBitmap1, zuo1_X + (int) (5 * density), zuo1_Y + height / 4+height/24 - 9 * density, paint);
        // Integer division applies here. With height 900, height/4 + height/24 is 225 + 37 = 262,
        // before 9 dp is subtracted.
        canvas.drawBitmap(zuoBitmap2, zuo2_X + (int) (5 * density), zuo2_Y + height / 4+height/24 - 9 * density, paint);

        /********************************z轴-中间***************************************/
        canvas.drawBitmap(zhongBitmap1_2, zhong1_X_1+width/3-width/36 + 11 * density, zhong1_Y+height/3 -height/192 - 20 * density, paint);
        // This base is shifted 4.2 dp right and 8 dp up, against 5 dp and 9 dp in MainView. The
        // ball below uses the same 8 dp vertical shift, so it stays vertically centred on the
        // base.
        canvas.drawBitmap(zhongBitmap1, zhong1_X+width/3-width/36 + 4.2f * density, zhong1_Y+height/3 -height/192 - 8 * density, paint);
        canvas.drawBitmap(zhongBitmap2, zhong2_X+width/3-width/36 + 5 * density, zhong2_Y+height/3 -height/192 - 8 * density, paint);

        paint.setColor(Color.GRAY);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The reference box does not depend on the measure spec, and super.onMeasure alone sets
        // the measured size.
        width = (int) (250 * density);
        height = (int) (450 * density);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shangBitmap1 == null) return; // already released, not drawn since
        // Every bitmap is recycled and nulled together, so the single null check above and in
        // onDraw covers all seven.
        shangBitmap1.recycle();
        shangBitmap1 = null;
        shangBitmap2.recycle();
        shangBitmap2 = null;
        zuoBitmap1.recycle();
        zuoBitmap1 = null;
        zuoBitmap2.recycle();
        zuoBitmap2 = null;
        zhongBitmap1.recycle();
        zhongBitmap1 = null;
        zhongBitmap1_2.recycle();
        zhongBitmap1_2 = null;
        zhongBitmap2.recycle();
        zhongBitmap2 = null;


    }
}

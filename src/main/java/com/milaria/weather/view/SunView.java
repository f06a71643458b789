/*
 * Draws a sun bitmap at twice its size, centred at about 84.5% of the screen width and 25% of its
 * height, and turns it and fades it in and out on every redraw. move() starts a thread that posts
 * a message every 15 ms to a main-looper Handler, which only calls invalidate(). onDraw then
 * advances the shared matrix and alpha by one step.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.milaria.R;
import com.milaria.utils.MyUtils;

/*
 * Rotating, pulsing sun drawn on a plain View, redrawn from a background thread via a Handler.
 * */
public class SunView extends View implements Runnable {

    public Handler handler;
    public int width;
    public int height;
    public float initPositionX;
    public float initPositionY;
    public Paint paint = new Paint();
    public int bw;
    public int bh;
    public boolean alphaUp = true;
    public int alpha;
    public Bitmap frame;
    public Matrix matrix = new Matrix();
    public RectF box = new RectF();
    public RectF targetBox = new RectF();
    public Context context;

    /**
     * Static, so stop() on any SunView ends the drawing loop of every instance until move() is
     * called again.
     */
    public static boolean isRunning = true;
    public volatile Thread thread;// 只有最近一次 move() 的线程在走

    public boolean isInit;

    public SunView(Context context) {
        super(context);
        paint.setAntiAlias(true);// 抗锯齿

        frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_icon5);
        width = MyUtils.getScreenWidth(context);
        height = MyUtils.getScreenHeight(context);

        // For a 1080 x 1920 screen the centre lands at (912.6, 480).
        initPositionX = width - width * 0.155f;
        initPositionY = height * 0.25f;

        box.set(0, 0, frame.getWidth(), frame.getHeight());
        matrix.reset();
        matrix.setScale(2f, 2f);//★★scal★2つの幅とheight
        matrix.mapRect(targetBox, box);
        // targetBox was measured before this translation, so it holds just the scaled size, and
        // halving it puts the bitmap's centre on the chosen point.
        matrix.postTranslate(initPositionX - targetBox.width() / 2, initPositionY - targetBox.height() / 2);

        // 动画
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
        bw = frame.getWidth();
        bh = frame.getHeight();
    }

    public void move() {
        isRunning = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        isRunning = false;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        matrix.mapRect(targetBox, box);
        // The pivot is the centre of the transformed bounds, which a rotation around that point
        // keeps fixed, so the sun spins in place; at 0.4 degrees per frame a full turn takes 900
        // redraws.
        matrix.postRotate(0.4f, targetBox.centerX(), targetBox.centerY());//★回転speed

        if (alphaUp) { //★alphaup/down motion
            alpha++;
        } else {
            alpha--;
        }
        if (alpha >= 255) {
            alphaUp = false;
            alpha = 255;
        }
        // Alpha moves by one per frame between 120 and 255, so each fade in or out lasts 135
        // redraws.
        if (alpha <= 120) {
            alphaUp = true;
            alpha = 120;
        }
        paint.setAlpha(alpha);

        canvas.drawBitmap(frame, matrix, paint);

    }

    @Override
    public void run() {
        while (isRunning && thread == Thread.currentThread()) {
            handler.sendMessage(handler.obtainMessage());

            try {
                Thread.sleep(15);//★★★motion速度
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

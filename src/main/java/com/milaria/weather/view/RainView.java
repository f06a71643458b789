/*
 * Animates falling raindrops over a full-screen view. The constructor sizes the area from the
 * screen, loads the bitmaps and seeds every Rain slot. move() starts a thread that keeps posting
 * messages to a main-looper Handler whose only job is invalidate(), so each onDraw moves every
 * drop down one step and wraps it back to the top once it leaves the area. stop() ends the loop
 * and drops queued redraws.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milaria.R;
import com.ixrefen.weather.entities.Rain;
import com.milaria.utils.MyUtils;

import java.util.Random;

public class RainView extends View implements Runnable {

    public static final Random random = new Random();

    /**
     * Static, so every RainView's constructor and setMaxRainCount overwrite the count seen by all
     * instances; the length check in onDraw stops the loop when this count exceeds this view's
     * array.
     */
    public static int MAX_RAIN_COUNT = 40;

    public Bitmap bitmap_rain = null;
    public Bitmap bitmap_rain1;

    public final Paint mPaint = new Paint();

    public Rain[] rains = new Rain[MAX_RAIN_COUNT];

    public int view_height = 0;
    public int view_width = 0;

    public int MAX_SPEED = 30;

    public int alpha = 255;

    public int rainSpeed = 8;

    public boolean IsRunning = true;
    public volatile Thread thread;// 只有最近一次 move() 的线程在走

    public Handler mHandler;

    public RainView(Context context, int maxRainCount, int rainSpeed) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MAX_RAIN_COUNT = maxRainCount;
        rains = new Rain[MAX_RAIN_COUNT];
        this.rainSpeed = rainSpeed;
        SetView(context);
        LoadRainImage();
        addRandomRain();
        // Redraws must run on the UI thread, so the worker thread only sends empty messages here
        // and this handler turns each into invalidate().
        mHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
    }

    private void LoadRainImage() {
        bitmap_rain = BitmapFactory.decodeResource(getResources(), R.drawable.rain_icon1);
        bitmap_rain1 = BitmapFactory.decodeResource(getResources(), R.drawable.raindrop_l);
    }

    //防止显示不全
    private void SetView(Context context) {
        view_height = MyUtils.getScreenHeight(context) - 100;
        view_width = MyUtils.getScreenWidth(context) - 50;
    }

    // 随机显示一个雨
    private void addRandomRain() {
        for (int i = 0; i < MAX_RAIN_COUNT; i++) {
            Random rand = new Random();
            // nextInt(20) gives 0 to 19, which the modulo by 21 leaves unchanged, so each drop
            // starts up to 19 px above the top, with a speed from 0 to MAX_SPEED - 1.
            int y = rand.nextInt(20) % (30 - 10 + 1) + 0;
            rains[i] = new Rain(rand.nextInt(view_width), -y, rand.nextInt(MAX_SPEED));
        }
    }

    public void move() {
        IsRunning = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        IsRunning = false;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public void setImgAlpha(int alpha) {
        this.alpha = alpha;
        if (mPaint != null)
            mPaint.setAlpha(alpha);
    }

    public void setMaxRainCount(int maxCount) {
        MAX_RAIN_COUNT = maxCount;
        rains = new Rain[MAX_RAIN_COUNT];
        addRandomRain();
    }

    public void setRainSpeed(int speed) {
        rainSpeed = speed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setAntiAlias(true);

        for (int i = 0; i < MAX_RAIN_COUNT; i++) {
            if (i >= rains.length) return;

            //点がView超えたら原点に初期化
            if (rains[i].coordinate.x >= view_width || rains[i].coordinate.y >= view_height) {
                rains[i].coordinate.y = 0;
                rains[i].coordinate.x = random.nextInt(view_width * 1);
            }

            // A drop with speed 5 falls 15 px per redraw, and the fastest (29) falls 39.
            rains[i].coordinate.y += rains[i].speed + 10;//☆下部のスピード

            // The bitmap's top sits 140 px above the stored point, so a freshly reset drop is
            // drawn starting above the visible top edge.
            canvas.drawBitmap(bitmap_rain1, rains[i].coordinate.x, rains[i].coordinate.y-140, mPaint);
        }

    }

    @Override
    public void run() {
        // Exits once stop() or the back key clears the flag, or when a later move() has replaced
        // thread.
        while (IsRunning && thread == Thread.currentThread()) {
            // One message every 15 ms, each delivered 600 ms after it is sent, so redraws begin
            // about 600 ms after move() and stop() has to clear the ones still queued.
            mHandler.sendMessageDelayed(Message.obtain(), 600);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                IsRunning = false;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}

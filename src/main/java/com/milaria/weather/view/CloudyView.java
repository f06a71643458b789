/*
 * Animates two or four cloud bitmaps drifting right across the view, each one jumping back to a
 * start point left of the screen once it passes the screen width. A worker thread started by
 * move() shifts every cloud's x by dx every 50 ms. It then posts a message to a main-looper
 * Handler, whose invalidate() makes onDraw paint the clouds on the UI thread. Fog/haze mode uses
 * two fog bitmaps. Otherwise a day or night set is used, with a third bitmap shared by cloudy3 and
 * cloudy4. move() calls stop() first, so only the newest worker keeps moving the clouds.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.milaria.R;
import com.milaria.utils.MyUtils;

public class CloudyView extends View implements Runnable {

    public Bitmap bitmap1, bitmap2,bitmap3;
    public Cloudy cloudy1, cloudy2,cloudy3,cloudy4;
    /**
     * Volatile because it is written on the UI thread by move()/stop() and read by the worker
     * loop.
     */
    public volatile boolean IsRunning = true;
    public volatile Thread thread;// 只有最近一次 move() 的线程在走
    public int dx = 1;
    public int dy = 1;
    public boolean fogAndHzae=false;
    public int alpha = 255;
    public Paint paint;
    public float density;
    /**
     * Start offsets in dp, scaled by density when a cloud is placed or reset; negative x starts a
     * cloud off the left edge, e.g. firstX -120 at density 2 gives -240 px.
     */
    public float firstX, twoX,threeY,fourY;
    public float firstY, twoY;
    public int width;
    public int left, top, sleepTime;
    public int cloud1,cloud2,cloud3;
    
    public Handler handler;

    public CloudyView(Context context, boolean isDay,boolean fogAndHzae) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Wrap threshold for the clouds' x; it is the screen width from MyUtils, not the measured
        // view width.
        width=MyUtils.getScreenWidth(context);
        this.fogAndHzae=fogAndHzae;
        if (fogAndHzae){
            cloud1=R.drawable.cloudy_fog1;
            cloud2=R.drawable.cloudy_fog2;
            firstX = -200;
            twoX = -280;
            firstY = 20;
            twoY = 220;
        }else {
            if (isDay) {
                cloud1 = R.drawable.cloud1;
                cloud2 = R.drawable.cloud2;
                cloud3 = R.drawable.cloud3;
            } else {
                cloud1 = R.drawable.night_cloud1;
                cloud2 = R.drawable.night_cloud2;
                cloud3 = R.drawable.night_cloud3;
            }
            // bitmap3, cloudy3 and cloudy4 exist only outside fog mode, which is why every use of
            // them is guarded by !fogAndHzae.
            bitmap3= BitmapFactory.decodeResource(getResources(),cloud3);
            firstX = -120;
            twoX = -280;
            firstY = 20;
            twoY = 100;
            threeY = 50;
            fourY = 150;
        }
        density = this.getContext().getResources().getDisplayMetrics().density;
        bitmap1 = BitmapFactory.decodeResource(getResources(), cloud1);
        bitmap2 = BitmapFactory.decodeResource(getResources(), cloud2);
        addCloudy();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Bound to the main looper so invalidate() runs on the UI thread; the worker only sends
        // empty messages here.
        handler= new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
    }


    /**
     * Needs bitmap1–3 and density already set, so the constructor calls it only after decoding and
     * reading the display metrics.
     */
    public void addCloudy() {
        cloudy1 = new Cloudy(bitmap1, firstX * density, firstY * density);
        cloudy2 = new Cloudy(bitmap2, twoX * density, twoY * density);
        if (!fogAndHzae) {
            cloudy3 = new Cloudy(bitmap3, -160 * density, threeY * density);
            cloudy4 = new Cloudy(bitmap3, -200 * density, fourY * density);
            }
    }
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }


    public class Cloudy {
        public Bitmap bitmap;
        public float x, y;

        public Cloudy(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha(alpha);
        // Wrap check: at width 1080 and density 3, cloudy1 reaching x 1080 resets to -120*3 = -360
        // px and drifts in again.
        if (cloudy1.x >= width) {
            cloudy1.x = firstX * density;
        }
        if (cloudy2.x>=width){
            cloudy2.x = twoX * density;
        }
        canvas.drawBitmap(cloudy1.bitmap, cloudy1.x, cloudy1.y, paint);
        canvas.drawBitmap(cloudy2.bitmap, cloudy2.x, cloudy2.y, paint);
        if (!fogAndHzae) {
            if (cloudy3.x >= width) {
                cloudy3.x = -160 * density;
            }
            if (cloudy4.x>=width){
                cloudy4.x=-200*density;
            }
            canvas.drawBitmap(cloudy3.bitmap, cloudy3.x, cloudy3.y, paint);
            canvas.drawBitmap(cloudy4.bitmap, cloudy4.x, cloudy4.y, paint);
        }
    }


    @Override
    public void run() {
        // The identity check makes an older worker exit once move() replaces thread, even though
        // move() sets IsRunning back to true.
        while (IsRunning && thread == Thread.currentThread()) {
            cloudy1.x = cloudy1.x + dx;
            cloudy2.x = cloudy2.x + dx;
            if (!fogAndHzae) {
                cloudy3.x = cloudy3.x + dx;
                cloudy4.x = cloudy4.x + dx;
            }
            // One redraw per step; with dx 1 and a 50 ms sleep, each cloud moves about 20 px per
            // second.
            handler.sendMessage(handler.obtainMessage());

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void move() {
        // stop() also drops any queued redraw messages before the new worker is assigned and
        // started.
        stop();
        IsRunning = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Does not wait for the worker; it leaves the loop at its next condition check, after the
     * current sleep.
     */
    public void stop() {
        IsRunning = false;
        if (handler!=null)
        handler.removeCallbacksAndMessages(null);
    }

}

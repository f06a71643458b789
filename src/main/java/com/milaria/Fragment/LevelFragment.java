/*
 * Drives an on-screen bubble level from the device's legacy orientation sensor. onCreateView picks
 * one of two layouts by the saved "theme" preference, so exactly one of mv or mv2 holds the
 * drawing view, and it also fetches the SensorManager. onResume then registers mSensorLisener and
 * onPause removes it, so readings arrive only while the fragment is resumed. Each orientation
 * reading is rounded into the X/Y label and mapped to pixel positions of three balls on the chosen
 * view, which is then asked to redraw. Visibility changes send analytics events, and an Angle
 * queue with a polling Runnable sits alongside.
 */
package com.milaria.Fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.milaria.R;
import com.milaria.view.MainView;
import com.milaria.view.MainView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SensorEventListener, but its own callbacks do no work; readings are handled by the
 * legacy mSensorLisener registered in onResume.
 */
public class LevelFragment extends Fragment implements SensorEventListener {

    public TextView level_x_y;
    public SensorManager mySensorManager;
    public View view;
    /**
     * Tilt in degrees at which a ball reaches the end of its track; angles beyond ±k pin the ball
     * to an edge, and k divides every offset, so it must stay non-zero.
     */
    public int k = 60;
    public float[] accValues = new float[3];
    public float[] magValues = new float[3];
    public float[] r = new float[9];
    public float[] values = new float[3];

    public MainView mv;
    public MainView2 mv2;
    public long time;

    public Sensor acc_sensor, mag_sensor;

    /**
     * Legacy-API listener that turns orientation readings into ball positions on whichever of mv
     * or mv2 onCreateView set.
     */
    public final SensorListener mSensorLisener = new SensorListener() {
        public long time = 0;
        // Decides whether the center ball, with its top-left at (x, y), lies wholly inside the big
        // circle by comparing the distance between the two bitmaps' centers with the big radius
        // minus the small radius; widths are used for both axes, so both bitmaps are treated as
        // square. Example: widths 400 and 40 allow at most 180 px, so a center 190 px away returns
        // false.
        public boolean isContain(int x,int y){
            //大圆上的点，到圆点的距离 :
            double distance2Center;
            if(mv != null){
                int dx = (int) (x + mv.zhongBitmap2.getWidth() / 2.0) - (int) (mv.zhong1_X + mv.zhongBitmap1.getWidth() / 2.0);
                int dy = (int) (y + mv.zhongBitmap2.getWidth() / 2.0) - (int) (mv.zhong1_Y + mv.zhongBitmap1.getWidth() / 2.0);
                distance2Center = Math.sqrt(dx * dx + dy * dy);

                if(distance2Center > mv.zhongBitmap1.getWidth() / 2.0 - mv.zhongBitmap2.getWidth() / 2.0){
                    //没在圆圈中,一小半个球在线外
                    return false;
                }
            }else {
                //大圆上的点，到圆点的距离 :
                int dx = (int) (x + mv2.zhongBitmap2.getWidth() / 2.0) - (int) (mv2.zhong1_X + mv2.zhongBitmap1.getWidth() / 2.0);
                int dy = (int) (y + mv2.zhongBitmap2.getWidth() / 2.0) - (int) (mv2.zhong1_Y + mv2.zhongBitmap1.getWidth() / 2.0);
                distance2Center = Math.sqrt(dx * dx + dy * dy);

                //判断，是否按钮球跑到线外:
                if(distance2Center > mv2.zhongBitmap1.getWidth() / 2.0 - mv2.zhongBitmap2.getWidth() / 2.0){

                    //没在圆圈中,一小半个球在线外
                    return false;
                }
            }

            return true;
        }

        /**
         * 手机方向传感器数值改变激发事件
         */
        @Override
        public void onSensorChanged(int sensorid, float[] values) {
            // Readings from any other sensor id are ignored.
            if (sensorid != SensorManager.SENSOR_ORIENTATION) {
                return;
            }

            time = System.currentTimeMillis();

            // values[1] is pitch and values[2] is roll in degrees; the label shows them negated
            // and rounded, roll as X and pitch as Y, so a pitch of 12.6 shows as Y: -13°.
            double mValues1 = values[1];
            double mValues2 = values[2];
            //将角度四舍五入为整数
            int mValueToInt1 = -(int) Math.rint(mValues1);
            int mValueToInt2 = -(int) Math.rint(mValues2);
            level_x_y.setText(" X: " + mValueToInt2 + "°    Y: " + mValueToInt1 + "°");
            //小球随着角度移动
            try {
                // The mv branch serves the first theme; otherwise mv2 is used.
                if (mv != null && mv.shangBitmap2 != null) {

                    // 中间小球的目标坐标，只有在圆圈内时才生效
                    int zhongX;
                    int zhongY;

                    //球相对 米字中心 的坐标
                    if (Math.abs(mValues2) <= k) {
                        // Within ±k the top ball moves linearly across the free width (outer width
                        // minus ball width), inverted so positive roll moves it left. Example:
                        // widths 300 and 60 leave 240; roll 0 gives offset 120 (centered), roll 30
                        // gives 120 - 120*30/60 = 60, and roll 60 gives 0.
                        mv.shang2_X = mv.shang1_X + (int) ((mv.shangBitmap1.getWidth() - mv.shangBitmap2.getWidth()) / 2.0 - (mv.shangBitmap1.getWidth() - mv.shangBitmap2.getWidth()) / 2.0 * mValues2 / k);
                        zhongX = mv.zhong1_X + (int) ((mv.zhongBitmap1.getWidth() - mv.zhongBitmap2.getWidth()) / 2.0 - (mv.zhongBitmap1.getWidth() - mv.zhongBitmap2.getWidth()) / 2.0 * mValues2 / k);
                    } else {
                        // Past +k the ball sits at the left end and past -k at the right end, the
                        // same positions the linear formula reaches at ±k.
                        if (mValues2 > k) {
                            mv.shang2_X = mv.shang1_X;
                            zhongX = mv.zhong1_X;
                        } else {
                            mv.shang2_X = mv.shang1_X + mv.shangBitmap1.getWidth() - mv.shangBitmap2.getWidth();
                            zhongX = mv.zhong1_X + mv.zhongBitmap1.getWidth() - mv.zhongBitmap2.getWidth();
                        }
                    }

                    if (Math.abs(mValues1) <= k) {
                        // Vertical placement uses the same half-range scaling but adds the term,
                        // so positive pitch moves the side ball and the center ball down; with
                        // heights 300 and 60, pitch 30 gives offset 180.
                        mv.zuo2_Y = mv.zuo1_Y + (int) ((mv.zuoBitmap1.getHeight() - mv.zuoBitmap2.getHeight()) / 2.0 + (mv.zuoBitmap1.getHeight() - mv.zuoBitmap2.getHeight()) / 2.0 * mValues1 / k);
                        zhongY = mv.zhong1_Y + (int) ((mv.zhongBitmap1.getHeight() - mv.zhongBitmap2.getHeight()) / 2.0 + (mv.zhongBitmap1.getHeight() - mv.zhongBitmap2.getHeight()) / 2.0 * mValues1 / k);
                    } else {
                        // Beyond +k pins the ball to the bottom of its track, below -k to the top.
                        if (mValues1 > k) {
                            mv.zuo2_Y = mv.zuo1_Y + mv.zuoBitmap1.getHeight() - mv.zuoBitmap2.getHeight();
                            zhongY = mv.zhong1_Y + mv.zhongBitmap1.getHeight() - mv.zhongBitmap2.getHeight();
                        } else {
                            mv.zuo2_Y = mv.zuo1_Y;
                            zhongY = mv.zhong1_Y;
                        }
                    }

                    // The center ball moves only when its target stays inside the circle;
                    // otherwise it keeps its last accepted position while the edge balls still
                    // update.
                    if (isContain(zhongX, zhongY)) {
                        mv.zhong2_X = zhongX;
                        mv.zhong2_Y = zhongY;
                    }

                    // postInvalidate requests a redraw and may be called off the UI thread.
                    mv.postInvalidate();

                }else {
                    // Returns before any position math while the second view's bitmaps are not yet
                    // set.
                    if (mv2.shangBitmap2 == null){
                        return;
                    }

                    // 中间小球的目标坐标，只有在圆圈内时才生效
                    int zhongX;
                    int zhongY;

                    //球相对 米字中心 的坐标
                    if (Math.abs(mValues2) <= k) {
                        // Same mapping as the first view, applied to mv2's fields.
                        mv2.shang2_X = mv2.shang1_X + (int) ((mv2.shangBitmap1.getWidth() - mv2.shangBitmap2.getWidth()) / 2.0 - (mv2.shangBitmap1.getWidth() - mv2.shangBitmap2.getWidth()) / 2.0 * mValues2 / k);
                        zhongX = mv2.zhong1_X + (int) ((mv2.zhongBitmap1.getWidth() - mv2.zhongBitmap2.getWidth()) / 2.0 - (mv2.zhongBitmap1.getWidth() - mv2.zhongBitmap2.getWidth()) / 2.0 * mValues2 / k);
                    } else {
                        if (mValues2 > k) {
                            mv2.shang2_X = mv2.shang1_X;
                            zhongX = mv2.zhong1_X;
                        } else {
                            mv2.shang2_X = mv2.shang1_X + mv2.shangBitmap1.getWidth() - mv2.shangBitmap2.getWidth();
                            zhongX = mv2.zhong1_X + mv2.zhongBitmap1.getWidth() - mv2.zhongBitmap2.getWidth();
                        }
                    }

                    if (Math.abs(mValues1) <= k) {
                        mv2.zuo2_Y = mv2.zuo1_Y + (int) ((mv2.zuoBitmap1.getHeight() - mv2.zuoBitmap2.getHeight()) / 2.0 + (mv2.zuoBitmap1.getHeight() - mv2.zuoBitmap2.getHeight()) / 2.0 * mValues1 / k);
                        zhongY = mv2.zhong1_Y + (int) ((mv2.zhongBitmap1.getHeight() - mv2.zhongBitmap2.getHeight()) / 2.0 + (mv2.zhongBitmap1.getHeight() - mv2.zhongBitmap2.getHeight()) / 2.0 * mValues1 / k);
                    } else {
                        if (mValues1 > k) {
                            mv2.zuo2_Y = mv2.zuo1_Y + mv2.zuoBitmap1.getHeight() - mv2.zuoBitmap2.getHeight();
                            zhongY = mv2.zhong1_Y + mv2.zhongBitmap1.getHeight() - mv2.zhongBitmap2.getHeight();
                        } else {
                            mv2.zuo2_Y = mv2.zuo1_Y;
                            zhongY = mv2.zhong1_Y;
                        }
                    }

                    if (isContain(zhongX, zhongY)) {
                        mv2.zhong2_X = zhongX;
                        mv2.zhong2_Y = zhongY;
                    }

                    mv2.postInvalidate();
                }

            }catch (Exception e){
                // Any exception from the position math or view access is printed and that reading
                // is dropped, so later readings are still handled.
                e.printStackTrace();

            }

        }

        @Override
        public void onAccuracyChanged(int i, int i1) {

        }

    };

    /**
     * Sends two Baidu analytics events and starts a timed Level207 event when the page becomes
     * visible, and ends it when hidden; start and end use the same id and label so they pair up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            StatService.onEvent(getContext(), "Level207", "水平仪");
            StatService.onEvent(getContext(), "spy213", "水平仪呵呵");

            // 页面开始 （自动埋点）
            StatService.onEventStart(getContext(),"Level207",  "水平仪");
        }else {
            // 页面结束 （自动埋点）
            StatService.onEventEnd(getContext(),"Level207", "水平仪");
        }
    }

    public LevelFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing "theme" preference reads as 0, selecting the first layout with MainView; any
        // other value selects the second layout with MainView2, both found under R.id.mainView, so
        // exactly one of mv and mv2 is non-null.
        int theme = getContext().getSharedPreferences("theme",Context.MODE_PRIVATE).getInt("theme",0);
        if (theme==0){
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_level, container, false);
            mv = (MainView) view.findViewById(R.id.mainView);
        }else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_level_two, container, false);
            mv2 = (MainView2) view.findViewById(R.id.mainView);
        }
        level_x_y = (TextView) view.findViewById(R.id.level_x_y);
        //获取传感器管理器
        mySensorManager = (SensorManager) (getActivity().getSystemService(Context.SENSOR_SERVICE));

        // Shows zero angles until the first reading arrives.
        level_x_y.setText(" X: " + 0 + "°" + "    Y: " + 0 + "°");

        ballIcon = (ImageView) view.findViewById(R.id.ball_icon);

        return view;
    }
    // 小球图片
    public ImageView ballIcon;
    public List<Angle> angles = new ArrayList<>();
    // 方位角,旋转
    public float azimuth = 0.0f;
    /**
     * pitch 俯仰 x
     */
    public float pitchAngle = 0;
    /**
     * roll 翻滚 y
     */
    public float rollAngle = 0.0f;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Registers for orientation readings at normal rate on every resume; it relies on
        // mySensorManager having been set in onCreateView.
        mySensorManager.registerListener(mSensorLisener, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering here balances the registration in onResume and stops readings and redraws
        // while the fragment is in the background.
        mySensorManager.unregisterListener(mSensorLisener);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        event.sensor.getType();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * One set of roll, pitch and azimuth values queued in angles for GameThread.
     */
    public class Angle {
        public float rollAngle;
        public float pitchAngle;
        public float azimuth;
    }
    private void onAngleChanged( float rollAngle,  float pitchAngle, float azimuth){
    }
    /**
     * Drains the angles queue one entry per 200 ms tick, passing the oldest Angle to
     * onAngleChanged and then removing it, until the thread is interrupted.
     */
    public class GameThread implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag after an interrupted sleep makes the while
                    // condition end the loop.
                    Thread.currentThread().interrupt();
                }

                // Ticks with an empty queue do nothing; entries are handled oldest first.
                if (angles != null && angles.size() > 0){
                    Angle angle = angles.get(0);
                    onAngleChanged(angle.rollAngle, angle.pitchAngle, angle.azimuth);
                    angles.remove(0);
                }

            }
        }

    }


}

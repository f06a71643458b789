/*
 * Shows how to calibrate the compass and displays the strength of the magnetic field while the
 * screen is visible. The listener is registered in onResume and removed in onPause, so sensor
 * events only arrive while the screen is in front. Each event replaces the text with the field's
 * magnitude.
 */
package com.milaria;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.milaria.utils.MyUtils;

/**
 * How to calibrate the compass (a figure-eight image and a text), opened from the compass page
 * and from settings, with the live magnetic field strength from the magnetic field sensor, shown
 * in μT as on the compass page.
 */
public class CalibrateActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private TextView magneticText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_calibrate);
        magneticText = findViewById(R.id.calibrate_magnetic_text);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // With no magnetic sensor the hint text stays, and onResume never registers a listener.
        if (magneticSensor == null) {
            magneticText.setText(R.string.calibrate_no_sensor);
        }
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (magneticSensor != null) {
            // SENSOR_DELAY_UI is a rate meant for display updates, enough for a value that is only
            // shown on screen.
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sensor's events while the screen is paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The three axes are combined as a vector length and rounded to a whole number, but the
        // result is still a double. For example, 30, 40 and 0 give sqrt(2500) = 50, which shows as
        // "50.0μT".
        magneticText.setText(Math.rint(Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2])) + "μT");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}

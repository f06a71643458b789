/*
 * Lets the user turn two stored preferences, ads and news, on and off from two image switches.
 * Each tap inverts the value in CompassPreferences and then repaints both switches from storage,
 * so the images follow what was saved.
 */
package com.milaria;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.milaria.preferences.CompassPreferences;
import com.milaria.utils.MyUtils;

/**
 * Ad settings, opened from SettingActivity: a back button and two switches, "show ads" and
 * "show news", kept in CompassPreferences. The ads themselves are not part of this build.
 */
public class AdSettingActivity extends AppCompatActivity {

    private CompassPreferences compassPreferences;
    private ImageView adSwitch;
    private ImageView newsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the window black before the layout is set, as the app's other screens do.
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.activity_ad_setting);
        compassPreferences = new CompassPreferences(this);
        adSwitch = findViewById(R.id.ad_switch);
        newsSwitch = findViewById(R.id.news_switch);
        showSwitches();
        adSwitch.setOnClickListener(view -> {
            // Reads the current value, so two quick taps return the setting to where it began.
            compassPreferences.setAdSetting(!compassPreferences.getAdSettings());
            showSwitches();
        });
        newsSwitch.setOnClickListener(view -> {
            compassPreferences.setNewsSetting(!compassPreferences.getNewsSetting());
            showSwitches();
        });
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Called once at start so the switches show the saved state before any tap.
     */
    private void showSwitches() {
        adSwitch.setBackgroundResource(compassPreferences.getAdSettings() ? R.drawable.switch_on : R.drawable.switch_off);
        newsSwitch.setBackgroundResource(compassPreferences.getNewsSetting() ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Must come right after finish() to swap the default close animation for the app's own.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}

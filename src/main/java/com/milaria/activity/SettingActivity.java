/*
 * Settings screen for a compass. Three switches choose one of three mutually exclusive compass
 * modes and a fourth toggles latitude and longitude display; all four states live in Preferences.
 * Every switch writes the preference first, then calls init to redraw all switch images from the
 * stored values, then sends a broadcast so other components can react. The remaining rows open
 * other screens or web pages, and the rating row also records the visit in a separate shared
 * preferences file.
 */
package com.milaria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.milaria.AdSettingActivity;
import com.milaria.CalibrateActivity;
import com.milaria.CheckSensorActivity;
import com.milaria.HelpActivity;
import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.WebViewActivity;
import com.milaria.entities.Constant;
import com.milaria.utils.MyUtils;

public class SettingActivity extends AppCompatActivity {

	/**
	 * Bound by ButterKnife; the three mode switches below are instead looked up by hand in
	 * onCreate.
	 */
	@BindView(R.id.btn_lat_lon)
	ImageView btnLatLon;
	/** 指北针转动的开关 */
	private ImageView diskRotate, /** 指针转动开关 */
			btn_turn, /** 指针指南 */
			pointSouth;
	/**
	 * Broadcast action sent after any of the three mode switches changes the stored mode.
	 */
	public static final String COMPASS_RUN = "compass_run";
	private Preferences pref;

	@BindView(R.id.app_info_layout)
	RelativeLayout appInfoLayout;
	@BindView(R.id.app_info_text)
	TextView appInfoText;

	private int tag = 0;
	@BindView(R.id.title_text)
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MyUtils.initWindows(this, Color.parseColor("#000000"), false);
		setContentView(R.layout.activity_new_setting);
		ButterKnife.bind(this);
		// Must exist before init and the listeners, which all read or write it.
		pref = new Preferences(this);
		diskRotate = (ImageView) findViewById(R.id.btn_disk_rotate);
		btn_turn = (ImageView) findViewById(R.id.btn_turn);
		pointSouth = (ImageView) findViewById(R.id.btn_point_south);
		// Draws the saved state once before any listener can change it.
		init();
		// Disk rotation is the mode where both flags are false, which init renders through its
		// final else branch.
		diskRotate.setOnClickListener(view -> {
            pref.setCompassRun(false);
            pref.setPointSouth(false);
            init();
            sendBroadcast(new Intent(COMPASS_RUN));
        });
		// Records an analytics event before switching to the rotating pointer mode.
		btn_turn.setOnClickListener( view -> {
            StatService.onEvent(this, "pointer207", "指针转动");
            pref.setCompassRun(true);
            pref.setPointSouth(false);
            init();
            sendBroadcast(new Intent(COMPASS_RUN));
        });
		pointSouth.setOnClickListener( view -> {
            pref.setCompassRun(false);
            pref.setPointSouth(true);
            init();
            sendBroadcast(new Intent(COMPASS_RUN));
        });
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		findViewById(R.id.help_layout).setOnClickListener(view -> {
			startActivity(new Intent(this, HelpActivity.class));
			overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
		});
		btnLatLon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the stored flag; init then redraws the switch from the new value.
				pref.setLatlon(!pref.getLatlon());
				init();
				//发送广播 经纬度显示切换
				sendBroadcast(new Intent("com.milaria.latlon.state"));
			}
		});
	}

	/**
	 * Mode precedence follows the branch order: compassRun is checked first, so if both compassRun
	 * and pointSouth were stored as true, the pointer switch shows on and the south switch off.
	 * Only when both are false does the disk switch show on. It also rewrites the version label on
	 * every call.
	 */
	private void init() {
		if (pref.isCompassRun()) {
			diskRotate.setBackgroundResource(R.drawable.switch_off);
			btn_turn.setBackgroundResource(R.drawable.switch_on);
			pointSouth.setBackgroundResource(R.drawable.switch_off);
		} else if (pref.isPointSouth()) {
			diskRotate.setBackgroundResource(R.drawable.switch_off);
			btn_turn.setBackgroundResource(R.drawable.switch_off);
			pointSouth.setBackgroundResource(R.drawable.switch_on);
		} else {
			diskRotate.setBackgroundResource(R.drawable.switch_on);
			btn_turn.setBackgroundResource(R.drawable.switch_off);
			pointSouth.setBackgroundResource(R.drawable.switch_off);
		}
		if (pref.getLatlon()) {
			btnLatLon.setBackgroundResource(R.drawable.switch_on);
		} else {
			btnLatLon.setBackgroundResource(R.drawable.switch_off);
		}
		TextView tvVersion = findViewById(R.id.tv_version);
		// Example: a version name of 2.0.1 is shown as " V2.0.1".
		tvVersion.setText(" V" + MyUtils.getVersionName(this));
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the closing transition uses these animations instead of the
		// default.
		overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}

	/**
	 * One handler for all listed rows, dispatched by view id.
	 */
	@OnClick({R.id.privacy_policy, R.id.btn_praise, R.id.user_protocol, R.id.check_update, R.id.ad_setting_layout,
			R.id.feedback_layout, R.id.backups_layout, R.id.btn_rectify, R.id.check_bt})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.privacy_policy:
				//跳转隐私协议
				WebViewActivity.showUrl(this,
						Constant.getPrivacyUrl() + "source="+ MyUtils.getAppMetaData(this,"BaiduMobAd_CHANNEL") + "&aidx=40_", "隐私政策");
				overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
				break;
			case R.id.btn_praise:
				StatService.onEvent(this,"give207","给个好评");
				//跳转好评
				MyUtils.goToMarket(this);
				// Records in the comment_event file that the user went to rate the app, setting
				// openCount to 3 and clickComment to true.
				SharedPreferences sharedPreferences = getSharedPreferences("comment_event", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("openCount", 3);
				editor.putBoolean("clickComment", true);
				editor.apply();
				break;
			case R.id.user_protocol:
				//跳转用户协议
				WebViewActivity.showUrl(this,"https://agreement.example/hybrid/scr/user_protocol.html" , "用户协议");
				overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
				break;
			case R.id.ad_setting_layout:
				//广告设置
				startActivity(new Intent(this, AdSettingActivity.class));
				break;
			case R.id.feedback_layout:
				//跳转反馈
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.backups_layout:
				startActivity(new Intent(this, DataBackupsActivity.class));
				break;
			case R.id.btn_rectify:
				startActivity(new Intent(this, CalibrateActivity.class));
				break;
			case R.id.check_bt:
				//传感器检测
				startActivity(new Intent(this, CheckSensorActivity.class));
				break;
		}
	}
}

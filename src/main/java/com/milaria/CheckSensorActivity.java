/*
 * Shows a checklist of seven device capabilities and, each time the start control is tapped,
 * re-evaluates every one and restyles its row. Each check reads live system state: the network and
 * permission helpers in MyUtils and NetworkControl, sensor lookups through SensorManager, or the
 * GPS provider setting. A passing row turns three of its views white with the pass label. A
 * failing row turns them #FF4081 and makes the label tappable, opening either an explanatory
 * dialog through showDialog or the app's permission settings through openPermission. The three jsd
 * views are injected by ButterKnife in onCreate, and every other view is looked up in initUI.
 */
package com.milaria;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milaria.utils.MyUtils;
import com.milaria.weather.utils.NetworkControl;

public class CheckSensorActivity extends AppCompatActivity {

    /**
     * Views of the row that jsdCheck fills; unlike the other rows they are injected by
     * ButterKnife.bind rather than looked up in initUI.
     */
    @BindView(R.id.jsd_text)
    public TextView jsdText;
    @BindView(R.id.jsd_pass_text)
    public TextView jsdPassText;
    @BindView(R.id.jsd_num)
    public TextView jsdNum;

    /**
     * Per-row views for the six checks whose views initUI looks up: a number label, a name label
     * and a pass/hint label, which each check recolours together.
     */
    public TextView oneNum;
    public TextView twoNum;
    public TextView threeNum;
    public TextView fourNum;
    public TextView fiveNum;
    public TextView sixNum;
    public TextView netText;
    public TextView locatText;
    public TextView pressText;
    public TextView orienntationText;
    public TextView cameraText;
    public TextView gpsText;
    public TextView netPassText;
    public TextView locatPassText;
    public TextView pressPassText;
    public TextView orienntationPassText;
    public TextView cameraPassText;
    public TextView gpsPassText;

    public TextView startCheck;

    /**
     * Manufacturer string read once when the activity object is built; openPermission compares it
     * against fixed spellings to choose a settings route.
     */
    public String mobileType = Build.MANUFACTURER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.check_sensor_layout);
        // Must follow setContentView, because the binding searches the window's decor view for the
        // jsd ids and ButterKnife throws when a required view is absent.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        // The numbered fields follow the same order as checkData: one is network, two location,
        // three pressure, four orientation, five camera and six GPS.
        oneNum = findViewById(R.id.net_num);
        twoNum = findViewById(R.id.location_num);
        threeNum = findViewById(R.id.pressure_num);
        fourNum = findViewById(R.id.orientation_num);
        fiveNum = findViewById(R.id.camera_num);
        sixNum = findViewById(R.id.gps_num);
        netText = findViewById(R.id.net_text);
        locatText = findViewById(R.id.location_text);
        pressText = findViewById(R.id.pressure_text);
        orienntationText = findViewById(R.id.orientation_text);
        cameraText = findViewById(R.id.camera_text);
        gpsText = findViewById(R.id.gps_text);
        netPassText = findViewById(R.id.net_pass_text);
        locatPassText = findViewById(R.id.location_pass_text);
        pressPassText = findViewById(R.id.pressure_pass_text);
        orienntationPassText = findViewById(R.id.orientation_pass_text);
        cameraPassText = findViewById(R.id.camera_pass_text);
        gpsPassText = findViewById(R.id.gps_pass_text);

        startCheck = findViewById(R.id.start_check);
        // Rows keep their layout styling until the first tap; every later tap re-reads the current
        // system state and restyles all rows again.
        startCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with the same transition pair as onBackPressed, so the icon and the
                // hardware key look alike.
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
    }

    /**
     * Runs every check in turn on the UI thread; the checks share no state, so each row reflects
     * only what the system reports at this tap.
     */
    private void checkData() {
        networkCheck();
        locationCheck();
        pressureCheck();
        orienntationCheck();
        cameraCheck();
        gpsCheck();
        jsdCheck();
    }

    /**
     * 网络检测
     */
    private void networkCheck() {
        // The pass branch clears the background and click listener as well as setting the text,
        // because a row that failed on an earlier tap would otherwise keep its hint look and still
        // open the dialog.
        if (NetworkControl.getNetworkState(CheckSensorActivity.this)) {
            oneNum.setTextColor(Color.WHITE);
            netText.setTextColor(Color.WHITE);
            netPassText.setTextColor(Color.WHITE);
            netPassText.setText(R.string.pass_text);
            netPassText.setBackground(null);
            netPassText.setOnClickListener(null);
        } else {
            // Fail branch: the same three views turn #FF4081, and the label becomes a clickable
            // hint whose dialog explains the missing network.
            oneNum.setTextColor(Color.parseColor("#FF4081"));
            netText.setTextColor(Color.parseColor("#FF4081"));
            netPassText.setTextColor(Color.parseColor("#FF4081"));
            netPassText.setText(R.string.hit_text);
            netPassText.setBackgroundResource(R.drawable.check_hit_bg);
            netPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(getString(R.string.net_dialog_text));
                }
            });
        }
    }

    /**
     * 定位检测
     */
    private void locationCheck() {
        // Passes when MyUtils.checkLocationPermission returns true; on failure the label reads
        // go_to_open and its tap goes to openPermission instead of a dialog.
        if (MyUtils.checkLocationPermission(CheckSensorActivity.this)) {
            twoNum.setTextColor(Color.WHITE);
            locatText.setTextColor(Color.WHITE);
            locatPassText.setTextColor(Color.WHITE);
            locatPassText.setText(R.string.pass_text);
            locatPassText.setBackground(null);
            locatPassText.setOnClickListener(null);
        } else {
            twoNum.setTextColor(Color.parseColor("#FF4081"));
            locatText.setTextColor(Color.parseColor("#FF4081"));
            locatPassText.setTextColor(Color.parseColor("#FF4081"));
            locatPassText.setText(R.string.go_to_open);
            locatPassText.setBackgroundResource(R.drawable.check_hit_bg);
            locatPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPermission();
                }
            });
        }
    }

    /**
     * 气压检测
     */
    private void pressureCheck() {
        // getDefaultSensor returns null when the device has no sensor of the requested type, so a
        // null result is the failure case here and in the other sensor checks.
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (pressureSensor != null) {
            threeNum.setTextColor(Color.WHITE);
            pressText.setTextColor(Color.WHITE);
            pressPassText.setTextColor(Color.WHITE);
            pressPassText.setText(R.string.pass_text);
            pressPassText.setBackground(null);
            pressPassText.setOnClickListener(null);
        } else {
            threeNum.setTextColor(Color.parseColor("#FF4081"));
            pressText.setTextColor(Color.parseColor("#FF4081"));
            pressPassText.setTextColor(Color.parseColor("#FF4081"));
            pressPassText.setText(R.string.hit_text);
            pressPassText.setBackgroundResource(R.drawable.check_hit_bg);
            pressPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(getString(R.string.presses_dialog_text));
                }
            });
        }
    }

    /**
     * 方向传感器检测
     */
    private void orienntationCheck() {
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor s = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Both a magnetic-field sensor and an orientation sensor must be present; if either lookup
        // returns null the row fails.
        if ((s != null) && (sensor != null)) {
            fourNum.setTextColor(Color.WHITE);
            orienntationText.setTextColor(Color.WHITE);
            orienntationPassText.setTextColor(Color.WHITE);
            orienntationPassText.setText(R.string.pass_text);
            orienntationPassText.setBackground(null);
            orienntationPassText.setOnClickListener(null);
        } else {
            fourNum.setTextColor(Color.parseColor("#FF4081"));
            orienntationText.setTextColor(Color.parseColor("#FF4081"));
            orienntationPassText.setTextColor(Color.parseColor("#FF4081"));
            orienntationPassText.setText(R.string.hit_text);
            orienntationPassText.setBackgroundResource(R.drawable.check_hit_bg);
            orienntationPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(getString(R.string.orienntation_dialog_text));
                }
            });
        }
    }

    /**
     * 检测磁场传感器和加速度传感器
     */
    private void jsdCheck() {
        // Same two-sensor rule as orienntationCheck but paired with the accelerometer; this row
        // writes to the views bound by ButterKnife.
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor s = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if ((s != null) && (sensor != null)) {
            jsdNum.setTextColor(Color.WHITE);
            jsdText.setTextColor(Color.WHITE);
            jsdPassText.setTextColor(Color.WHITE);
            jsdPassText.setText(R.string.pass_text);
            jsdPassText.setBackground(null);
            jsdPassText.setOnClickListener(null);
        } else {
            jsdNum.setTextColor(Color.parseColor("#FF4081"));
            jsdText.setTextColor(Color.parseColor("#FF4081"));
            jsdPassText.setTextColor(Color.parseColor("#FF4081"));
            jsdPassText.setText(R.string.hit_text);
            jsdPassText.setBackgroundResource(R.drawable.check_hit_bg);
            jsdPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This message is a literal, whereas the other rows take their dialog text
                    // from string resources.
                    showDialog("您手机没有加速传感器或磁场传感器会导致指南针无法正常运行，不会影响其他功能使用~");
                }
            });
        }
    }

    /**
     * 相机检测
     */
    private void cameraCheck() {
        // Like locationCheck, a failing row sends the user to openPermission rather than showing a
        // dialog.
        if (MyUtils.checkCameraPermission(CheckSensorActivity.this)) {
            fiveNum.setTextColor(Color.WHITE);
            cameraText.setTextColor(Color.WHITE);
            cameraPassText.setTextColor(Color.WHITE);
            cameraPassText.setText(R.string.pass_text);
            cameraPassText.setBackground(null);
            cameraPassText.setOnClickListener(null);
        } else {
            fiveNum.setTextColor(Color.parseColor("#FF4081"));
            cameraText.setTextColor(Color.parseColor("#FF4081"));
            cameraPassText.setTextColor(Color.parseColor("#FF4081"));
            cameraPassText.setText(R.string.go_to_open);
            cameraPassText.setBackgroundResource(R.drawable.check_hit_bg);
            cameraPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPermission();
                }
            });
        }
    }

    /**
     * GPS检测
     */
    private void gpsCheck() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Tests whether the GPS provider is switched on, so a device that has GPS hardware with
        // location turned off still fails this row.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            sixNum.setTextColor(Color.WHITE);
            gpsText.setTextColor(Color.WHITE);
            gpsPassText.setTextColor(Color.WHITE);
            gpsPassText.setText(R.string.pass_text);
            gpsPassText.setBackground(null);
            gpsPassText.setOnClickListener(null);
        } else {
            sixNum.setTextColor(Color.parseColor("#FF4081"));
            gpsText.setTextColor(Color.parseColor("#FF4081"));
            gpsPassText.setTextColor(Color.parseColor("#FF4081"));
            gpsPassText.setText(R.string.hit_text);
            gpsPassText.setBackgroundResource(R.drawable.check_hit_bg);
            gpsPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(getString(R.string.gps_dialog_text));
                }
            });
        }
    }

    /**
     * Builds a one-button alert titled with hit_text; the OK listener can be empty because
     * pressing an AlertDialog button already dismisses it.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckSensorActivity.this);
        builder.setTitle(getString(R.string.hit_text));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Chooses a settings route from mobileType: one group of manufacturers gets a hand-built
     * app-details intent, three others get dedicated MyUtils helpers, and all remaining names,
     * including unmatched ones, get the intent from MyUtils.getAppDetailSettingIntent.
     */
    private void openPermission() {
        // Matching is case-sensitive except where equalsIgnoreCase is used, so a manufacturer
        // spelling that is not listed falls through to the final else branch.
        if (mobileType.equalsIgnoreCase("OPPO") || mobileType.equals("oppo") || mobileType.equals("Oppo") || mobileType.equalsIgnoreCase("vivo") || mobileType.equals("VIVO") || mobileType.equals("Vivo")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API level 9 and above use the app-details settings action with a package URI naming
            // this app; lower levels target the older InstalledAppDetails component and pass the
            // package name as an extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            // A failure to start the settings screen is caught and printed, so the tap does not
            // end the activity.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mobileType.equals("xiaomi") || mobileType.equals("XIAOMI") || mobileType.equals("Xiaomi")) {
            MyUtils.gotoMiuiPermission(CheckSensorActivity.this);
        } else if (mobileType.equalsIgnoreCase("meizu")) {
            MyUtils.gotoMeizuPermission(CheckSensorActivity.this);
        } else if (mobileType.equals("Honor") || mobileType.equals("HUAWEI") || mobileType.equals("huawei") || mobileType.equals("Huawei")) {
            MyUtils.gotoHuaweiPermission(CheckSensorActivity.this);
        } else if (mobileType.equals("google") || mobileType.equals("GOOGLE") || mobileType.equals("Google")) {
            startActivity(MyUtils.getAppDetailSettingIntent(this));
        } else if (mobileType.equals("samsung") || mobileType.equals("SAMSUNG") || mobileType.equals("Samsung")) {
            startActivity(MyUtils.getAppDetailSettingIntent(this));
        } else {
            startActivity(MyUtils.getAppDetailSettingIntent(this));
        }
    }

    /**
     * The hardware back key mirrors the back icon, finishing with the same transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}

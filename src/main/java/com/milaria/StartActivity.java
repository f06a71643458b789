/*
 * Splash screen that always ends by opening MainActivity and finishing itself. When the agreement
 * flag is set, a protocol dialog comes first; accepting it clears the flag and starts a background
 * request whose "preps" field, if present, is stored in App.preps. Success or failure of that
 * request posts ACTIVITY_FINISH to mHandler, which does the switch on the main thread. Otherwise,
 * or on a PROTOCOL_FLAG_CHANGE message, normalProcess opens MainActivity after
 * SPLASH_DISPLAY_LENGHT milliseconds. The back and home keys are swallowed while the splash is
 * shown.
 */
package com.milaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.milaria.entities.Constant;
import com.milaria.entities.GetNetDataTask;
import com.milaria.preferences.CompassPreferences;
import com.milaria.utils.ActivityUtil;
import com.milaria.utils.MyUtils;
import com.milaria.weather.utils.StringUtil;
import com.milaria.view.LetterSpacingTextView;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
    public CompassPreferences compassPreferences;
    /**
     * Delay in milliseconds that normalProcess waits before opening MainActivity.
     */
    public final int SPLASH_DISPLAY_LENGHT = 300;

    public interface UserProtocolListener {
        void onEnterApp();
    }

    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built with no explicit Looper while the activity is being constructed on the main thread, so
     * it handles messages on the main thread even when the network task sends them from elsewhere.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.PROTOCOL_FLAG_CHANGE:
                    normalProcess();
                    break;
                case Constant.ACTIVITY_FINISH:
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                    break;
            }
            // Returning true marks every message as handled, including codes that match neither
            // case.
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.start_laout);
        // Reset on every launch so a value left from an earlier run in the same process is not
        // reused when the request path is skipped.
        App.preps = 0;
        LetterSpacingTextView tv = (LetterSpacingTextView) findViewById(R.id.app_name);
        tv.setSpacing(Float.parseFloat("10") * 1.0f);
        tv.setText(MyUtils.getAppName(this));
        compassPreferences = new CompassPreferences(this);
        // The protocol dialog appears only while the stored agreement flag is true.
        if (compassPreferences.isShowAgreement()) {
            ActivityUtil.initUserProtocol(this, mHandler, new UserProtocolListener() {
                @Override
                public void onEnterApp() {
                    // The flag is cleared before the request starts, so a failed request still
                    // keeps the dialog from returning on the next launch.
                    compassPreferences.setShowAgreement(false);
                    initADThread();
                }
            });
        } else {
            normalProcess();
        }
    }

    private void normalProcess() {
        // normalProcess is reached only from onCreate or mHandler, both on the main thread, so
        // this handler and its delayed runnable run on the main thread as well.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    private void initADThread() {
        App.preps = 0;
        // A new cached thread pool is created for each call to run the task; both callbacks lead
        // to ACTIVITY_FINISH.
        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                // A null or empty response skips parsing and leaves App.preps at 0.
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("preps")) {
                            // optInt converts numeric strings, so {"preps":"3"} gives 3, while a
                            // value that is not a number gives 0.
                            App.preps = json.optInt("preps");
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the try block whatever the parse result, so a malformed response
                // cannot leave the splash on screen.
                mHandler.sendEmptyMessage(Constant.ACTIVITY_FINISH);
            }

            @Override
            public void onFailure() {
                mHandler.sendEmptyMessage(Constant.ACTIVITY_FINISH);
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), Constant.getDoWhatUrl(), buildParams(this));
    }

    /**
     * Builds the query string from a fixed prefix, a channel meta-data value, the version code,
     * the device id, the package name and the MAC address, in that order.
     * MyUtils.getPublicParamDoWhat is appended directly, with no separator added here.
     */
    private String buildParams(Context context) {
        return "aidx=40_&source=" + MyUtils.getAppMetaData(context, "BaiduMobAd_CHANNEL") + "&currentversion=" + MyUtils.getVersionCode(context)
                + "&imei=" + MyUtils.getDeviceId(context) + "&apkname=" + context.getPackageName() + "&mac=" + MyUtils.getMacAddress() + MyUtils.getPublicParamDoWhat(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the user cannot leave the splash before it
        // forwards on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Static helpers for activities: device and network queries, feedback submission, permission
 * checks and requests, the user-protocol dialog and its stored flags, and bitmap rescaling.
 * buildParams assembles a form body from device values such as getOperator, getResolution and
 * getNetType, and toFeedBack posts a body on a background thread, reporting the outcome to a
 * Handler as Constant.FEEDBACK_RESULT_SUCCESS or FEEDBACK_RESULT_FAIL. initUserProtocol shows a
 * non-cancelable dialog whose confirm button stores flags in the "doudou_privacy" preferences
 * file, which getNerUser and getProtocolSharepreference read back.
 */
package com.milaria.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.milaria.R;
import com.milaria.StartActivity;
import com.milaria.WebViewActivity;
import com.milaria.entities.Constant;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {



    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network; true
     * only when the active network reports isAvailable.
     */
    public static boolean hasNetworkConnected(Context context) {

        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Converts 73 dp to pixels and returns it as a fraction of screen height; e.g. density 3.0 and
     * height 1920 give 219 / 1920 ≈ 0.114.
     */
    public static float getAnimatorHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float dp = 73 * dm.density;
        return dp / dm.heightPixels;
    }

    //获取版本号
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so callers get 0 instead of an exception.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 加入QQ群
     */
    public static void joinQQGroup(Activity activity) {
        Intent intent = new Intent();
        // Constant.qqKey is appended to a query that is already percent-encoded, so it is inserted
        // as given.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + Constant.qqKey));
        try {
            // startActivity throws when no installed app handles the URI; the catch turns that
            // into a toast instead of a crash.
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.feed_qq_check), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取运营商
     */
    public static String getOperator(Context context) {
        // "unknown" is returned when there is no TelephonyManager or getSimOperator gives null or
        // an empty string.
        String providerName = "unknown";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String simOperator = manager.getSimOperator();
            if (!TextUtils.isEmpty(simOperator)) {
                providerName = simOperator;
            }
        }
        return providerName;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels joined by "*", e.g. "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 获取手机网络类型
     */
    public static String getNetType(Context context) {
        String netType = "unknown";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // The numeric network-type constant is returned as text, e.g. "13", not as a readable
            // name.
            netType = String.valueOf(manager.getNetworkType());
        }
        return netType;
    }

    /**
     * 组装请求参数
     */
    public static String buildParams(String content, String contact, String androidVersion, String apkname,
                                     String model, String operator, String appversion, String resolution, String netType) {
        // Only content and contact are URL-encoded, and null or empty values for them become
        // "unknown"; the other fields are appended as given.
        String text = null;
        try {
            text = "content=" +
                    (TextUtils.isEmpty(content) ? "unknown" : URLEncoder.encode(content, "UTF-8")) + "&contact=" +
                    (TextUtils.isEmpty(contact) ? "unknown" : URLEncoder.encode(contact, "UTF-8")) + "&androidVersion=" +
                    androidVersion + "&apkname=" + apkname + "&model=" + model + "&operator=" +
                    operator + "&appversion=" + appversion + "&resolution=" + resolution + "&netType=" + netType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Fallback when UTF-8 encoding fails: the same fields, with content and contact
            // inserted unencoded.
            text = "content=" +
                    content + "&contact=" + contact + "&androidVersion=" + androidVersion + "&apkname=" +
                    apkname + "&model=" + model + "&operator=" + operator + "&appversion=" + appversion +
                    "&resolution=" + resolution + "&netType=" + netType;
        }
        return text;
    }


    /**
     * 意见反馈
     */
    public static void toFeedBack(final Handler handler, final String text) {
        // The network I/O runs on a new thread, so the call returns at once; the Handler is the
        // only way the result reaches the caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //地址
                    URL url = new URL("http://www.feedback-server.example:8080/ddn_app/saveFeedBackInfo");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    //设置连接超时时间
                    httpURLConnection.setConnectTimeout(60000);
                    //设置读取超时时间
                    httpURLConnection.setReadTimeout(60000);
                    //不使用缓存
                    httpURLConnection.setUseCaches(false);
                    //设置是输入流
                    httpURLConnection.setDoInput(true);
                    //设置是输出流
                    httpURLConnection.setDoOutput(true);
                    //设置请求方法为post
                    httpURLConnection.setRequestMethod("POST");
                    //设置本次连接是否自动重定向
                    httpURLConnection.setInstanceFollowRedirects(true);
                    // 设置字符集
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    // 设置请求的头
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(text.length()));
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    //连接，从上述至此的配置必须要在connect之前完成
                    httpURLConnection.connect();
                    //获取httpURLConnection对象的输出流
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    out.writeBytes(text);
                    out.flush();
                    out.close();

                    // Only HTTP 200 leads to reading the body; any other status is reported as
                    // failure.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream in = httpURLConnection.getInputStream();
                        byte[] b = new byte[1024];
                        int len;
                        StringBuilder sb = new StringBuilder();
                        while ((len = in.read(b)) != -1) {
                            // Each chunk is decoded with the platform default charset and appended
                            // until read returns -1.
                            sb.append(new String(b, 0, len));
                        }
                        in.close();
                        // Success needs the whole body to equal "true" exactly; any other text,
                        // including added whitespace, is reported as failure.
                        if ("true".equals(sb.toString())) {
                            handler.sendEmptyMessage(Constant.FEEDBACK_RESULT_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(Constant.FEEDBACK_RESULT_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(Constant.FEEDBACK_RESULT_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a connect or read timeout after 60 seconds, is
                    // reported as failure.
                    handler.sendEmptyMessage(Constant.FEEDBACK_RESULT_FAIL);
                }

            }
        });
        thread.start();
    }

    public static void initActivity(Activity activity) {

        // Closes the activity unless the app is debuggable or its package name is
        // "com.example.compass"; finish only schedules closing, so the caller keeps running after
        // this returns.
        if (!Debug.idDebug(activity) && !"com.example.compass".equals(activity.getPackageName())) {
            activity.finish();
        }

    }

    /**
     * 判断是否缺少权限
     */
    public static List<String> getLackedPermission(Activity activity) {
        // Checks phone state then storage; the list is empty when both are granted.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return lackedPermission;
    }

    /**
     * 判断是否缺少权限
     */
    public static List<String> getLackedAllPermission(Activity activity) {
        // Same checks as getLackedPermission, with fine location appended last.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return lackedPermission;
    }

    /**
     * Builds a numbered list of missing permissions in the same order as getLackedAllPermission;
     * num advances only for missing ones, so with storage granted the lines read "1." for phone
     * and "2." for location.
     */
    public static String getLackedAllPermissionDes(Activity activity) {
        StringBuilder builder = new StringBuilder();
        int num = 1;
        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            builder.append(num);
            builder.append(". 电话权限，获取唯一标识\n");
            num++;
        }

        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            builder.append(num);
            builder.append(". 存储权限，存储应用文件\n");
            num++;
        }

        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            builder.append(num);
            builder.append(". 定位权限，获取城市区域\n");
            num++;
        }

        // Removes the newline after the last entry; an empty builder is returned as "".
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static void initPermission(Activity activity, List<String> list) {
        // Request code 97 identifies this request when the activity receives the permission
        // result.
        ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), 97);
    }

    /**
     * 初始化用户协议
     */
    public static void initUserProtocol(final Activity activity, final Handler handler, final StartActivity.UserProtocolListener listener) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity, R.style.alertDialog).create();
        // Back presses and outside touches cannot close the dialog; only the confirm and return
        // buttons end it.
        mAlertDialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.user_protocol, null);

        view.findViewById(R.id.privacy_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is appended straight after Constant.getPrivacyUrl() with no separator
                // added; the channel comes from the "BaiduMobAd_CHANNEL" meta-data and aidx
                // matches AppInfoUtils.getAppId.
                String url = Constant.getPrivacyUrl() + "source=" +
                        MyUtils.getAppMetaData(activity, "BaiduMobAd_CHANNEL") +
                        "&aidx=40_";
                WebViewActivity.showUrl(activity, url, "隐私政策");
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        view.findViewById(R.id.service_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.showUrl(activity, "https://agreement-site.example/hybrid/scr/service_agreement.html", "用户协议");
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        view.findViewById(R.id.protocol_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are stored before the listener runs; apply updates the in-memory
                // values at once, so getNerUser and getProtocolSharepreference see them
                // immediately.
                setNewUser(activity, false);
                setProtocolSharepreference(activity);
                mAlertDialog.dismiss();

                // A listener takes priority; the Handler gets Constant.PROTOCOL_FLAG_CHANGE only
                // when no listener was passed, so it must be non-null in that case.
                if (listener != null) {
                    listener.onEnterApp();
                } else {
                    handler.sendEmptyMessage(Constant.PROTOCOL_FLAG_CHANGE);
                }
            }
        });
        view.findViewById(R.id.protocol_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the activity without storing anything, so protocolFlag stays
                // false.
                activity.finish();
            }
        });

        mAlertDialog.setView(view);
        mAlertDialog.show();
        //加载对话框的宽高
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            DisplayMetrics d = activity.getResources().getDisplayMetrics();
            // 86% of screen width, rounded; e.g. 1080 px gives 928.8, stored as 929.
            p.width = Math.round(0.86f * d.widthPixels);
            dialogWindow.setAttributes(p);
        }
    }

    public static void setNewUser(Activity activity, boolean userNewFlag) {
        // Shares the "doudou_privacy" file with the three methods below, using the keys
        // "userNewFlag" and "protocolFlag".
        SharedPreferences.Editor mEditor = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE).edit();
        mEditor.putBoolean("userNewFlag", userNewFlag);
        mEditor.apply();
    }

    public static boolean getNerUser(Activity activity) {
        SharedPreferences mPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
        // Defaults to false, so a user with no stored flag is reported as not new.
        return mPreferences.getBoolean("userNewFlag", false);
    }

    public static void setProtocolSharepreference(Activity activity) {
        SharedPreferences.Editor share = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE).edit();
        share.putBoolean("protocolFlag", true);
        share.apply();
    }

    public static boolean getProtocolSharepreference(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
        // false until the confirm button in initUserProtocol stores true.
        return share.getBoolean("protocolFlag", false);
    }

    /**
     * 重新生成bitMap
     */
    public static Bitmap getNewBitmap(Bitmap oldBitmap, int w, int h) {
        //获取bitmap宽高
        int srcWidth = oldBitmap.getWidth();
        int srcHeight = oldBitmap.getHeight();
        //缩放尺寸的高宽
        int width = w;
        int height = h;
        //缩放比例
        float scaleWidth = (float) width / srcWidth;
        float scaleHeight = (float) height / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag is true, so scaling uses bilinear filtering.
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        // createBitmap may return the source itself; recycling only a distinct result keeps the
        // returned bitmap usable, but otherwise the caller's bitmap must not be used afterwards.
        if (newBitmap != oldBitmap) {
            oldBitmap.recycle();
        }
        return newBitmap;
    }
}

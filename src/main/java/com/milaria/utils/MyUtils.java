/*
 * Stateless static helpers for an Android app: status bar styling, package and device facts,
 * request parameters, screen metrics, the signing-certificate digest, and opening the store page
 * or permission settings. Each method takes its Context or Activity per call and keeps nothing
 * between calls. Most lookups that can fail catch the error, print it, and return "", 0 or null
 * instead of throwing, so callers must read those values as unknown.
 */
package com.milaria.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class MyUtils {

    /**
     * 沉浸式状态栏：状态栏颜色，darkText 为 true 时状态栏文字用深色
     */
    public static void initWindows(Activity activity, int statusBarColor, boolean darkText) {
        Window window = activity.getWindow();
        // Below Lollipop the window is left as it is. setStatusBarColor needs API 21, and it only
        // takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the translucent-status
        // flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark status-bar icons need API 23, so on API 21 and 22 darkText is ignored.
            if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // This call replaces the decor view's system UI flags rather than adding to them, so
            // any flags set earlier are dropped.
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value may be an int, a boolean or a string, and String.valueOf turns any
            // of them into text: an integer 5 becomes "5". A missing bundle or key falls through
            // to "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shared by the version and signature lookups. A null result here becomes 0 or "" in those
     * callers.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress() {
        try {
            // Takes the first interface whose name starts with "wlan" and has a non-empty hardware
            // address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || !ni.getName().startsWith("wlan")) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon; negative bytes also
                    // print as two digits. The trailing colon is cut below, giving the form
                    // AA:BB:CC:DD:EE:FF.
                    sb.append(String.format("%02X:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 广告配置接口的公共参数
     */
    public static String getPublicParamDoWhat(Context context) {
        // The string starts with &, so it can follow existing query parameters. The values are
        // appended without encoding.
        return "&apiversion=" + com.milaria.entities.Constant.DOWHAT_API_VERSION + "&versionname=" + getVersionName(context)
                + "&model=" + Build.MODEL + "&androidversion=" + Build.VERSION.RELEASE;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 签名证书的 MD5，Base64 编码
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignMd5Str(Context context) {
        // Only the first certificate in the signatures array is hashed.
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The 16-byte digest becomes a 24-character Base64 string that ends in "==". NO_WRAP
            // keeps it on one line.
            return Base64.encodeToString(md5.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void goToMarket(Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context. If no app handles
        // market: links, startActivity throws and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkCameraPermission(Context context) {
        // These checks report only the current grant state; they never request a permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: uri selects this app's own page in system settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * If the given screen can't be started, for example because its component is absent on the
     * device, this opens the app's system details page instead.
     */
    private static void openPermissionPage(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }

    public static void gotoHuaweiPermission(Activity activity) {
        Intent intent = new Intent();
        // Each goto method targets a manufacturer-specific permission screen by component or
        // action. On other devices the start fails and openPermissionPage falls back.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        openPermissionPage(activity, intent);
    }

    public static void gotoMeizuPermission(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        openPermissionPage(activity, intent);
    }

    public static void gotoMiuiPermission(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        openPermissionPage(activity, intent);
    }
}

/*
 * Exercises Debug, MyActions, ActivityUtil and AppInfoUtils against the Robolectric build of the
 * app. Screen is a bare activity whose package name and debuggable flag a test can set, so the
 * package and debuggable checks can be driven both ways. Other tests change shadow connectivity,
 * telephony and permission state and read what the utilities derive from it. One test checks that
 * stored user flags carry over to a later activity.
 */
package com.milaria.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.milaria.entities.MyActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The build checks, acting on this build (signed by Robolectric, package com.milaria), and the rest of ActivityUtil and AppInfoUtils. */
@RunWith(RobolectricTestRunner.class)
public class ChecksAndUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reports the package in pkg when set, and the real package when pkg is null.
     */
    public static class Screen extends Activity {
        String pkg;

        @Override
        public String getPackageName() {
            return pkg != null ? pkg : super.getPackageName();
        }
    }

    /**
     * Sets or clears FLAG_DEBUGGABLE on the ApplicationInfo after setup, so only the checks run
     * afterwards see the change.
     */
    private Screen screen(String pkg, boolean debuggable) {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ApplicationInfo info = screen.getApplicationInfo();
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        screen.pkg = pkg;
        return screen;
    }

    @Test
    public void dealAppKillsTheAppWhenTheSigningCertificateIsNotTheExpectedOne() {
        // Checking first that the process was not killed shows the kill comes from dealApp itself.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Debug.dealApp(app);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void myActionsInitActivityClosesAnActivityOfAnotherPackageUnlessDebuggable() {
        // Its own package passes, another package is finished, and the debuggable flag exempts
        // even another package.
        Screen own = screen(null, false);
        MyActions.initActivity(own);
        assertFalse(own.isFinishing());
        Screen other = screen("com.other", false);
        MyActions.initActivity(other);
        assertTrue(other.isFinishing());
        Screen debug = screen("com.other", true);
        MyActions.initActivity(debug);
        assertFalse(debug.isFinishing());
    }

    @Test
    public void activityUtilInitActivityClosesThisBuildUnlessDebuggable() {
        // Unlike the MyActions check, this one finishes an activity of this very build when it is
        // not debuggable.
        Screen release = screen(null, false);
        ActivityUtil.initActivity(release);
        assertTrue(release.isFinishing());
        Screen debug = screen(null, true);
        ActivityUtil.initActivity(debug);
        assertFalse(debug.isFinishing());
    }

    @Test
    public void activityUtilReadsNetworkVersionOperatorResolutionAndNetworkType() {
        // Robolectric reports an active network by default; clearing it, or passing a null
        // context, makes the check return false.
        assertTrue(ActivityUtil.hasNetworkConnected(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ActivityUtil.hasNetworkConnected(app));
        assertFalse(ActivityUtil.hasNetworkConnected(null));

        // The version code 1 and the default unknown operator come from the test build with no SIM
        // operator set.
        assertEquals(1, ActivityUtil.getVersionCode(app));
        assertEquals("unknown", ActivityUtil.getOperator(app));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("46000", ActivityUtil.getOperator(app));
        // The network type comes back as the TelephonyManager constant in text, where
        // NETWORK_TYPE_LTE is 13.
        assertEquals("13", ActivityUtil.getNetType(app));
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The resolution is width*height in pixels, taken from the display metrics.
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, ActivityUtil.getResolution(app));
    }

    @Test
    public void activityUtilListsAndDescribesTheLackedPermissions() {
        Activity activity = screen(null, false);
        // None of the three permissions is granted at first. getLackedPermission checks only phone
        // state and storage, getLackedAllPermission adds fine location, and the description gives
        // one numbered line per lacking permission.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                ActivityUtil.getLackedPermission(activity));
        assertEquals(3, ActivityUtil.getLackedAllPermission(activity).size());
        assertEquals("1. 电话权限，获取唯一标识\n2. 存储权限，存储应用文件\n3. 定位权限，获取城市区域",
                ActivityUtil.getLackedAllPermissionDes(activity));

        // Granting two of them leaves only location lacking, and its line is renumbered 1.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Collections.emptyList(), ActivityUtil.getLackedPermission(activity));
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), ActivityUtil.getLackedAllPermission(activity));
        assertEquals("1. 定位权限，获取城市区域", ActivityUtil.getLackedAllPermissionDes(activity));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("", ActivityUtil.getLackedAllPermissionDes(activity));
    }

    @Test
    public void activityUtilKeepsTheUserFlags() {
        Activity activity = screen(null, false);
        assertFalse(ActivityUtil.getNerUser(activity));
        assertFalse(ActivityUtil.getProtocolSharepreference(activity));
        // Both flags are written to stored preferences, so a second activity reads them back as
        // true.
        ActivityUtil.setNewUser(activity, true);
        ActivityUtil.setProtocolSharepreference(activity);
        Activity later = screen(null, false);
        assertTrue(ActivityUtil.getNerUser(later));
        assertTrue(ActivityUtil.getProtocolSharepreference(later));
    }

    @Test
    public void getNewBitmapScalesToTheSizeAndRecyclesTheOld() {
        // Scaling 40x20 to 10x30 returns a 10x30 bitmap and recycles the old one, while a bitmap
        // already 10x30 comes back unrecycled.
        Bitmap old = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap scaled = ActivityUtil.getNewBitmap(old, 10, 30);
        assertEquals(10, scaled.getWidth());
        assertEquals(30, scaled.getHeight());
        assertTrue(old.isRecycled());
        Bitmap same = Bitmap.createBitmap(10, 30, Bitmap.Config.ARGB_8888);
        assertFalse(ActivityUtil.getNewBitmap(same, 10, 30).isRecycled());
    }

    @Test
    public void appInfoUtilsDescribesThisApp() {
        // The values come from the test build: package, channel, version code, version name and
        // app id.
        assertEquals("com.milaria", AppInfoUtils.getPackageName());
        assertEquals("official", AppInfoUtils.getAppChannel());
        assertEquals(1, AppInfoUtils.getAppCode());
        assertEquals("1.0", AppInfoUtils.getAppVersion());
        assertEquals("40_", AppInfoUtils.getAppId());
    }
}

/*
 * Exercises OfflineActivity and MKOfflineMap from the map tab through downloading, pausing,
 * updating, removing and leaving. Download steps of MKOfflineMap.STEP_MS fire on the main looper,
 * so idle() runs only what is already due, while run() moves the clock forward. Three steps show
 * 30%, so each step adds ten points and a full download takes ten steps. Network type and storage
 * permission are set per test, and the page consults them when a city is tapped.
 */
package com.milaria;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.milaria.weather.preferences.WeatherLocationPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed screen size decides how many list rows are laid out, and getChildAt in the row helpers
 * only sees rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OfflineActivityTest {
    // the stand-in's catalog: hot cities 北京市 上海市 广州市 深圳市 杭州市 成都市; groups 全国基础包 北京市 上海市 广东省 ...
    private static final int BEIJING = 2, GUANGZHOU = 11, SHENZHEN = 12, ZHUHAI = 13, CHENGDU = 41, GUANGDONG_ROW = 3;

    @Before
    public void clearDownloads() {
        // the stand-in keeps the cities' states for the process, as the SDK keeps them on the device
        MKOfflineMap offline = new MKOfflineMap();
        // Removing each cityID leaves getUpdateInfo null for every city, which the tests'
        // assertNull checks depend on.
        for (MKOLUpdateElement e : offline.getAllUpdateInfo()) {
            offline.remove(e.cityID);
        }
    }

    @Test
    public void tabMapOpensTheManagerWithTheLocatedCity() {
        // The located city name is stored before MainActivity opens; the offline manager shows it
        // as its current city.
        new WeatherLocationPreferences(RuntimeEnvironment.getApplication()).setCityCN("杭州");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the compass page's permission hint would pulse for ever
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_map).performClick();
        idle();
        // The map tab leaves the compass tab checked and starts OfflineActivity.
        assertTrue(main.tabConpass.isChecked());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), intent.getComponent().getClassName());

        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();
        idle();
        assertEquals("杭州", text(activity, R.id.current_name));
        assertEquals("48.7 M", text(activity, R.id.current_size));
        activity.findViewById(R.id.current_item).performClick();
        assertEquals(activity.getString(R.string.downloading), text(activity, R.id.current_size));
        // run(6) is meant to outlast the ten steps of a full download.
        run(6);
        assertEquals(activity.getString(R.string.has_downed), text(activity, R.id.current_size));
    }

    @Test
    public void aTappedCityAsksForStorageThenDownloadsTo100AndJoinsTheLocalList() {
        OfflineActivity activity = open();
        ListView hot = activity.findViewById(R.id.hotcitylist);
        assertEquals("广州市", ((TextView) hot.getChildAt(2).findViewById(R.id.child_names)).getText().toString());
        assertEquals("62.3 M", ((TextView) hot.getChildAt(2).findViewById(R.id.child_size)).getText().toString());
        // Without the storage permission, the tap only requests it and starts nothing.
        tapRow(hot, 2);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.mOffline.getUpdateInfo(GUANGZHOU));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same tap starts the download and switches to the
        // local-map layout at 0%.
        tapRow(hot, 2);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.localmap_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.citylist_layout).getVisibility());
        ListView loading = activity.findViewById(R.id.lodinglist);
        assertEquals("广州市", text(loading.getChildAt(0), R.id.city_name));
        assertEquals("0%", text(loading.getChildAt(0), R.id.down_ratio));
        run(MKOfflineMap.STEP_MS * 3 / 1000.0);
        assertEquals("30%", text(loading.getChildAt(0), R.id.down_ratio));
        // The shown size follows the ratio: 30% of the 62.3 M package is 18.69, shown as 18.7 M.
        assertEquals("18.7 M", text(loading.getChildAt(0), R.id.city_size));

        run(6);
        // A finished city leaves the loading list, the loading heading hides, and the city joins
        // the local list marked 最新.
        assertEquals(0, activity.loadingList.size());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_text).getVisibility());
        ListView local = activity.findViewById(R.id.localmaplist);
        assertEquals(1, local.getChildCount());
        assertEquals("广州市", text(local.getChildAt(0), R.id.title));
        assertEquals("最新", text(local.getChildAt(0), R.id.update));

        // Back on the city list, the finished row shows has_downed. Tapping it again only toasts
        // and leaves the ratio at 100.
        activity.clickCityListButton(null);
        idle();
        assertEquals(activity.getString(R.string.has_downed), text(hot.getChildAt(2), R.id.child_size));
        tapRow(hot, 2);
        assertEquals(activity.getString(R.string.offline_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(100, activity.mOffline.getUpdateInfo(GUANGZHOU).ratio);
    }

    @Test
    public void noHotCityListMakesNoRows() {
        OfflineActivity activity = open();
        // A null hot-city list yields a count of zero instead of failing.
        assertEquals(0, activity.new HotcityListAdapter(activity, null, activity.hashMap).getCount());
    }

    @Test
    public void aDownloadPausesContinuesAndIsRemoved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineActivity activity = open();
        // Row 0 of the hot list is BEIJING, as the ratio check and the delete message below show.
        tapRow((ListView) activity.findViewById(R.id.hotcitylist), 0);
        run(MKOfflineMap.STEP_MS * 2 / 1000.0);
        ListView loading = activity.findViewById(R.id.lodinglist);
        assertEquals("20%", text(loading.getChildAt(0), R.id.down_ratio));

        // down_manager toggles the download. The first click pauses it, so three seconds later the
        // ratio is still 20; the second click resumes it, and one more step reaches 30%.
        loading.getChildAt(0).findViewById(R.id.down_manager).performClick();
        run(3);
        assertEquals("20%", text(loading.getChildAt(0), R.id.down_ratio));
        assertEquals(20, activity.mOffline.getUpdateInfo(BEIJING).ratio);
        loading.getChildAt(0).findViewById(R.id.down_manager).performClick();
        run(MKOfflineMap.STEP_MS / 1000.0);
        assertEquals("30%", text(loading.getChildAt(0), R.id.down_ratio));

        // Removal asks for confirmation naming the city. After the positive button the city and
        // its row are gone, and running on brings no late step that re-creates it.
        loading.getChildAt(0).findViewById(R.id.remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除“北京市”地图信息吗？", text(dialog.getWindow().getDecorView(), R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        assertNull(activity.mOffline.getUpdateInfo(BEIJING));
        assertEquals(0, loading.getChildCount());
        run(6);
        assertNull(activity.mOffline.getUpdateInfo(BEIJING));
    }

    @Test
    public void aProvinceExpandsToItsCitiesAndOnWifiOneDownloadsAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On WiFi, a tap starts the download directly, with no dialog.
        network(ConnectivityManager.TYPE_WIFI);
        OfflineActivity activity = open();
        ExpandableListView all = activity.findViewById(R.id.allcitylist);
        assertEquals("广东省", text(row(all, GUANGDONG_ROW), R.id.child_names));
        // Tapping the province row expands its group, so its cities take the next flat positions.
        tapRow(all, GUANGDONG_ROW);
        idle();
        assertTrue(all.isGroupExpanded(GUANGDONG_ROW));
        assertEquals("广州市", text(row(all, GUANGDONG_ROW + 1), R.id.child_names));
        assertEquals("深圳市", text(row(all, GUANGDONG_ROW + 2), R.id.child_names));
        assertEquals("珠海市", text(row(all, GUANGDONG_ROW + 3), R.id.child_names));
        assertEquals("18.1 M", text(row(all, GUANGDONG_ROW + 3), R.id.child_size));

        tapRow(all, GUANGDONG_ROW + 3);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.localmap_layout).getVisibility());
        assertEquals(1, activity.loadingList.size());
        // Only the tapped city is queued, not its province.
        assertEquals(ZHUHAI, activity.loadingList.get(0).cityID);
    }

    @Test
    public void offWifiACityAsksFirstAndWithoutNetworkNothingStarts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineActivity activity = open();
        ExpandableListView all = activity.findViewById(R.id.allcitylist);
        tapRow(all, GUANGDONG_ROW);
        idle();

        // With no active network, the tap only toasts no_network and opens no dialog.
        network(-1);
        tapRow(all, GUANGDONG_ROW + 2);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // On mobile data the tap asks first. The city is registered only after the positive
        // button, which also dismisses the dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        tapRow(all, GUANGDONG_ROW + 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前网络不是WiFi，是否继续下载", text(dialog.getWindow().getDecorView(), R.id.message));
        assertNull(activity.mOffline.getUpdateInfo(SHENZHEN));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(SHENZHEN, activity.mOffline.getUpdateInfo(SHENZHEN).cityID);
    }

    @Test
    public void aCityHeldInAnOlderVersionShowsUpdatableAndItsUpdateRunsTo100() {
        // The property is set before open() and cleared right after it. The offline map therefore
        // reads it while the activity opens, and no later test sees CHENGDU as outdated.
        System.setProperty("offlinemap.older", String.valueOf(CHENGDU));
        network(ConnectivityManager.TYPE_MOBILE);
        OfflineActivity activity = open();
        System.clearProperty("offlinemap.older");
        // localButton switches to the local list, where the older city is marked 可更新.
        activity.findViewById(R.id.localButton).performClick();
        idle();
        ListView local = activity.findViewById(R.id.localmaplist);
        assertEquals("成都市", text(local.getChildAt(0), R.id.title));
        assertEquals("可更新", text(local.getChildAt(0), R.id.update));

        // On mobile data, exe_update asks before updating. Once confirmed, the update advances in
        // the same steps as a download and appears in the loading list.
        local.getChildAt(0).findViewById(R.id.exe_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前网络不是WiFi，是否继续更新", text(dialog.getWindow().getDecorView(), R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        run(MKOfflineMap.STEP_MS * 3 / 1000.0);
        ListView loading = activity.findViewById(R.id.lodinglist);
        assertEquals("成都市", text(loading.getChildAt(0), R.id.city_name));
        assertEquals("30%", text(loading.getChildAt(0), R.id.down_ratio));

        run(6);
        assertEquals(0, activity.loadingList.size());
        assertEquals("最新", text(local.getChildAt(0), R.id.update));
        // At 100 the city's update flag clears and the row shows 最新 again.
        assertFalse(activity.mOffline.getUpdateInfo(CHENGDU).update);
    }

    @Test
    public void backDuringADownloadAsksAndClearsItElseLeaves() {
        OfflineActivity leaving = open();
        // With nothing downloading, back finishes at once without a dialog.
        back(leaving);
        assertTrue(leaving.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineActivity activity = open();
        tapRow((ListView) activity.findViewById(R.id.hotcitylist), 0);
        // A download is under way here, so back asks before leaving instead of finishing.
        run(1);
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有离线城市包正在下载中，如果退出将无法继续下载", text(dialog.getWindow().getDecorView(), R.id.message));
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
        // A fresh MKOfflineMap reads the same states as the activity's, so this shows that leaving
        // removed the download itself, not just its row.
        assertNull(new MKOfflineMap().getUpdateInfo(BEIJING));
    }

    private static OfflineActivity open() {
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one. On an expandable list the position is flat across groups and expanded
        // children.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tapRow(ListView list, int position) {
        // The position also serves as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    private static void back(OfflineActivity activity) {
        // A full press is sent, down then up, because the framework handles back when the key
        // comes up after a tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** type -1: no network. */
    private static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network info means no connection; otherwise the network is connected and
        // available with the given ConnectivityManager type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String text(OfflineActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Works on any view, such as a list row or a dialog's decor view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void run(double seconds) {
        // Seconds come back as whole milliseconds: STEP_MS * 3 / 1000.0 seconds is 3 * STEP_MS ms.
        // Dividing by 1000.0 keeps the fractions that integer division would drop, and the long
        // cast truncates any remainder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }
}

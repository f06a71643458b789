/*
 * Tests helpers that no screen uses here: BundleCompat and ContentProviderCompat,
 * WeatherTouchHelperCallback driven by a real ItemTouchHelper over a four-row RecyclerView,
 * RandomGenerator's ranges and XGPreferences' persistence. The inner Holder and Cities classes log
 * every callback into the shared calls list. The drag test can then check the exact order in which
 * the callback tells the adapter and the holder about selection, moves, dismissal and release.
 */
package com.milaria;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrefen.weather.entities.ItemTouchHelperViewHolder;
import com.ixrefen.weather.entities.RandomGenerator;
import com.ixrefen.weather.entities.WeatherTouchHelperCallback;
import com.milaria.compact.BundleCompat;
import com.milaria.compact.ContentProviderCompat;
import com.milaria.weather.adapter.ItemTouchHelperAdapter;
import com.milaria.weather.preferences.XGPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compat helpers, the city list's drag callback, the random source of the weather effects, XGPreferences. */
@RunWith(RobolectricTestRunner.class)
public class UnhostedHelpersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void bundleCompatPutsAndGetsABinder() {
        Bundle bundle = new Bundle();
        Binder binder = new Binder();
        BundleCompat.putBinder(bundle, "service", binder);
        assertSame(binder, BundleCompat.getBinder(bundle, "service"));
    }

    /**
     * Echoes its call as "method/arg/city" under the key "answer"; the other overrides only
     * satisfy ContentProvider and return empty results.
     */
    public static class Provider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putString("answer", method + "/" + arg + "/" + extras.getString("city"));
            return answer;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contentProviderCompatCallsTheProviderOfTheUri() {
        Robolectric.setupContentProvider(Provider.class, "com.milaria.test");
        Bundle extras = new Bundle();
        extras.putString("city", "101010100");
        Bundle answer = ContentProviderCompat.call(activity, Uri.parse("content://com.milaria.test"), "weather", "now", extras);
        assertEquals("weather/now/101010100", answer.getString("answer"));
        // An authority with no provider must make the call return null rather than throw.
        assertNull(ContentProviderCompat.call(activity, Uri.parse("content://com.milaria.none"), "weather", "now", extras));
    }

    /**
     * An inner class, so it can use the test's activity and calls. Each row is a TextView 60 px
     * high that logs selection and clearing with its adapter position.
     */
    class Holder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        Holder() {
            super(new TextView(activity));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        }

        public void onItemSelected() {
            calls.add("selected " + getAdapterPosition());
        }

        public void onItemClear() {
            calls.add("clear " + getAdapterPosition());
        }
    }

    /**
     * Four rows; row 3 has view type 1 and the others type 0, and every touch callback is only
     * logged.
     */
    class Cities extends RecyclerView.Adapter<Holder> implements ItemTouchHelperAdapter {
        public Holder onCreateViewHolder(ViewGroup parent, int type) {
            return new Holder();
        }

        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText("city " + position);
        }

        public int getItemCount() {
            return 4;
        }

        public int getItemViewType(int position) {
            return position == 3 ? 1 : 0; // the last row (add a city) is of another kind
        }

        public void onItemMove(int from, int to) {
            calls.add("move " + from + ">" + to);
        }

        public void onItemDismiss(int position) {
            calls.add("dismiss " + position);
        }

        public void onFinishMove(int actionState) {
            calls.add("finish " + actionState);
        }
    }

    @Test
    public void weatherTouchHelperCallbackDragsCitiesOfOneKindAndTellsAdapterAndHolder() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Cities());
        WeatherTouchHelperCallback callback = new WeatherTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(list);
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out and create its holders; otherwise
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);

        // In a linear list a row may be dragged up or down and swiped to the start or end.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END), callback.getMovementFlags(list, first));
        // startDrag selects the row, which logs "selected 0".
        helper.startDrag(first);
        // Row 2 shares view type 0 with row 0, so the move is allowed and logged as "move 0>2".
        // Row 3 has type 1, so that move is refused and nothing is logged.
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(2)));
        assertFalse(callback.onMove(list, first, list.findViewHolderForAdapterPosition(3)));
        // A swipe to END is handed to the adapter as "dismiss 0".
        callback.onSwiped(first, ItemTouchHelper.END);
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP ends the drag. Idling for 1 s lets the release run, which logs "finish 0"
        // (0 is ItemTouchHelper.ACTION_STATE_IDLE) and then "clear 0".
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[selected 0, move 0>2, dismiss 0, finish 0, clear 0]", calls.toString());

        // In a grid, a row may be dragged in all four directions and swiping is turned off.
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        int all = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(all, 0), callback.getMovementFlags(list, first));
    }

    @Test
    public void randomGeneratorStaysInItsRanges() {
        RandomGenerator random = new RandomGenerator();
        Set<Integer> nums = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            // getRandom(5f, 2f) must lie in [2, 5), even though the larger bound comes first.
            float f = random.getRandom(5f, 2f);
            assertTrue(f >= 2f && f < 5f);
            // getRandomNum(3, 6) includes both ends; over 300 draws all four values 3, 4, 5 and 6
            // must appear.
            int n = random.getRandomNum(3, 6);
            assertTrue(n >= 3 && n <= 6);
            nums.add(n);
            // For getLine(100, 50), entries 0 and 2 are equal and in [0, 50), entry 1 lies in [0,
            // 25) and entry 3 in [0, 50).
            int[] line = random.getLine(100, 50);
            assertTrue(line[0] == line[2] && line[0] >= 0 && line[0] < 50);
            assertTrue(line[1] >= 0 && line[1] < 25 && line[3] >= 0 && line[3] < 50);
        }
        assertEquals(4, nums.size());
    }

    @Test
    public void xgPreferencesKeepTheRegistrationUntilCleared() {
        XGPreferences preferences = new XGPreferences(activity);
        // With nothing stored, the last user id reads Long.MIN_VALUE and messages read as on.
        assertEquals(Long.MIN_VALUE, preferences.getLastRegisterUserId());
        assertTrue(preferences.getMsgOpen());
        preferences.setRegisterCalendar(true);
        preferences.setLastRegisterUserId(42L);
        preferences.setUUID("u-1");
        preferences.setMsgOpen(false);
        // A new instance must read back all four values, so they are stored and not only kept in
        // the object.
        XGPreferences again = new XGPreferences(activity);
        assertTrue(again.isRegisterCalendar());
        assertEquals(42L, again.getLastRegisterUserId());
        assertEquals("u-1", again.getUUID());
        assertFalse(again.getMsgOpen());
        // clear resets the stored values: the calendar flag reads false again and the UUID reads
        // back as an empty string.
        again.clear();
        assertFalse(new XGPreferences(activity).isRegisterCalendar());
        assertEquals("", new XGPreferences(activity).getUUID());
    }
}

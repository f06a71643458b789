/*
 * Opens MainActivity and checks its four pages in order. It then checks that each tab click moves
 * the pager and that paging moves the checked tab. idle() after each click runs what the click
 * queued before the current item is read.
 */
package com.milaria;

import android.Manifest;
import android.os.Looper;

import com.milaria.Fragment.CompassFragment;
import com.milaria.Fragment.DataFragment;
import com.milaria.Fragment.LevelFragment;
import com.milaria.Fragment.PhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSelectPagesAndSwipingKeepsTheTabInStep() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the compass page's permission hint would pulse for ever
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // pager and its adapter exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.fragments.get(0) instanceof CompassFragment);
        assertTrue(activity.fragments.get(1) instanceof LevelFragment);
        assertTrue(activity.fragments.get(2) instanceof DataFragment);
        assertTrue(activity.fragments.get(3) instanceof PhotoFragment);

        activity.tabData.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.tabPhoto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.tabConpass.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.viewPager.getCurrentItem());

        // Page 1, the level page, leaves the compass tab checked.
        activity.viewPager.setCurrentItem(1);
        assertTrue(activity.tabConpass.isChecked());
        activity.viewPager.setCurrentItem(2);
        assertTrue(activity.tabData.isChecked());
        activity.viewPager.setCurrentItem(3);
        assertTrue(activity.tabPhoto.isChecked());

        FragPagerAdapter pager = (FragPagerAdapter) activity.viewPager.getAdapter();
        pager.updateData(activity.fragments); // the list it holds, given again
        // Handing the adapter the list it already holds keeps all four pages rather than emptying
        // them.
        assertEquals(4, pager.getCount());
    }
}

/*
 * Tracks device rotation snapped to 0, 90, 180 or 270 degrees. The nested listener gets raw sensor
 * angles, rounds them, stores the result in the helper's shared orientation field and calls the
 * helper's hook only when that value changes. Call enable to start updates and disable to stop
 * them.
 */
package com.milaria.camera;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationHelper {

    public final OrientationListener listener;

    public int orientation = 0;

    public OrientationHelper(Context context) {
        // The listener is built on the application context, so it does not hold on to the context
        // passed in.
        listener = new OrientationListener(context.getApplicationContext(), this);
    }

    public final void enable() {
        // If the sensor cannot report orientation, the listener is disabled instead, and
        // orientation keeps its last value, which starts at 0.
        if (listener.canDetectOrientation()) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public final void disable() {
        listener.disable();
    }

    public final int getOrientation() {
        return orientation;
    }

    /**
     * Empty hook for subclasses. It gets the new snapped angle only when that angle differs from
     * the previous one.
     */
    public void onOrientationChanged(int orientation) {
    }

    public static class OrientationListener extends OrientationEventListener {

        public OrientationHelper helper;

        public OrientationListener(Context context, OrientationHelper helper) {
            super(context);
            this.helper = helper;
        }

        private int transformOrientation(int orientation) {
            // Rounds to the nearest multiple of 90: 44 gives 89/90*90 = 0, 46 gives 90, and 316
            // gives 360, which wraps to 0.
            orientation = (orientation + 45) / 90 * 90;
            if (orientation >= 360) {
                orientation = 0;
            }
            return orientation;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            orientation = transformOrientation(orientation);
            if (helper.orientation != orientation) {
                helper.orientation = orientation;
                helper.onOrientationChanged(orientation);
            }
        }
    }

}

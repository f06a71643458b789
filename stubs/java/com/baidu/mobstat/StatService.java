/*
 * Stand-in for Baidu Mobile Statistics (an analytics service, not rebuilt here): the app's events are
 * accepted and dropped, so that the pages that report them run.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }
}

/*
 * Drives the feedback screen end to end: it fills both text fields, clicks send, then checks the
 * toast and whether the activity finishes. StubServers.feedback() provides a listener on port 8080
 * for the success case, and StubServers.stop(8080) removes it for the failure case. After a
 * successful send, the test reads back from the same URL the body the server stored.
 */
package com.milaria.activity;

import android.os.Looper;
import android.widget.EditText;

import com.milaria.R;
import com.milaria.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Builds a resumed activity, fills content and contact, and clicks send, returning at once
     * without waiting for any network reply.
     */
    private static FeedBackActivity send(String content, String contact) {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText(contact);
        activity.findViewById(R.id.feedback_send).performClick();
        return activity;
    }

    /**
     * Polls up to 600 times at 50 ms, about 30 seconds, idling the main looper each round so a
     * toast posted after a background request can appear; it returns null if none does.
     */
    private static String waitForToast() throws InterruptedException {
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sentFeedbackReachesTheServerAndThanks() throws Exception {
        StubServers.feedback();
        // nanoTime makes the content unique, so a match in the stored body cannot come from an
        // earlier send.
        String content = "needle wobbles " + System.nanoTime();
        FeedBackActivity activity = send(content, "qq 12345");
        assertEquals(activity.getString(R.string.feedback_success), waitForToast());
        assertTrue(activity.isFinishing());
        try (InputStream in = new URL("http://www.feedback-server.example:8080/ddn_app/saveFeedBackInfo").openStream()) {
            String stored = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The stored body must hold content, then contact, then an androidVersion field, in
            // that order.
            assertTrue(stored.contains("content=" + content + "&contact=qq 12345&androidVersion="));
        }
    }

    @Test
    public void emptyContentIsRefused() {
        // Whitespace-only content is refused at once, so the toast is read directly without
        // waiting.
        FeedBackActivity activity = send("   ", "");
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverFailureSaysSo() throws Exception {
        // With nothing listening on 8080 the send fails, and the activity must stay open after the
        // failure toast.
        StubServers.stop(8080);
        FeedBackActivity activity = send("compass points west", "");
        assertEquals(activity.getString(R.string.feedback_fail), waitForToast());
        assertFalse(activity.isFinishing());
    }
}

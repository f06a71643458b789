/*
 * Drives the app in one JUnit test under Robolectric. start walks a chain of at most five
 * activities, each built with setup(). For each one it lets work settle, applies the requested
 * taps, prints and captures the screen, then waits for the next started activity. showing() picks
 * the latest dialog that is still open, so taps and captures go to it when present. Because frames
 * are paused, only settle's timed idling moves the main looper forward.
 */
package com.milaria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host (mvn test -Pstart): Robolectric stands where Android would. It starts the
 * stand-in servers, launches the manifest's launcher activity, starts each activity that the app starts
 * in turn, prints the texts on the screen and saves a screenshot of each under target/screens/.
 * -Dtaps=id,id... taps those views (a person's taps) when they are on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // frames run as the clock moves on: the compass page's location hint pulses for ever, which an idle() never ends
        ShadowChoreographer.setPaused(true);
        StubServers.startAll();
        // A missing or empty taps property gives no taps; otherwise the value is split on commas
        // without trimming, so spaces become part of an id name.
        String[] taps = System.getProperty("taps", "").isEmpty() ? new String[0] : System.getProperty("taps").split(",");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.milaria");
        // hop caps the chain at five activities, so activities that keep starting each other
        // cannot run forever; the loop also ends once no next intent appears.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            // The class is loaded by name from the intent's component, which must be set;
            // asSubclass throws if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            for (String tap : taps) {
                // The target window is chosen again for each tap, because an earlier tap may have
                // opened or closed a dialog.
                View window = showing() != null ? showing().getWindow().getDecorView() : activity.getWindow().getDecorView();
                View view = window.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
                // A name that matches no view on that window is skipped, with no capture and no
                // click.
                if (view != null) {
                    show(activity, type.getSimpleName() + "-before-" + tap);
                    System.out.println("tap " + tap);
                    view.performClick();
                    settle();
                }
            }
            show(activity, type.getSimpleName());
            // getNextStartedActivity removes and returns the oldest recorded start, so only one
            // intent is taken per hop and any others wait in the queue.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Up to ten more settle rounds, 50 s of looper time and about 10 s of real time, wait
            // for a later start; a finishing activity that started nothing ends the chain.
            for (int i = 0; intent == null && !activity.isFinishing() && i < 10; i++) {
                settle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the main thread and the app's background work run for a while. */
    private static void settle() throws InterruptedException {
        // Each round advances the main looper clock by 250 ms and sleeps 50 ms of real time so
        // background threads can post their results: 20 rounds give 5 s of looper time and about 1
        // s of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        save(root, new File(dir, name + ".png"));
        if (showing() != null) {
            System.out.println("== dialog");
            print(showing().getWindow().getDecorView());
            save(showing().getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, so visible children under an invisible parent
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap throws on a
        // zero dimension, so such a view is skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out of this draw because the class runs in Robolectric's NATIVE
        // graphics mode.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}

/*
 * Hosts views that no screen uses inside a FrameLayout set as a bare activity's content. Draining
 * the main looper lays them out, and native graphics draws them into bitmaps that are also saved
 * as PNG files under target. The tests then read pixels: DiskView's gauge ticks, RoundTextView's
 * rounded background, a marquee that moves without focus, and where the weather spans place their
 * drawables. DiskView's value mapping is checked through its fields without drawing.
 */
package com.milaria.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaria.R;
import com.milaria.weather.view.MyBgImageSpan;
import com.milaria.weather.view.MyImageSpan;
import com.milaria.weather.view.RadiusBackgroundSpan;
import com.milaria.weather.view.RoundTextView;
import com.milaria.weather.view.WtImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The views and spans no screen hosts, laid out in a test window and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnhostedViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout window = new FrameLayout(activity);

    /**
     * Adds the view at the given size, sets the window as content and drains the looper, so layout
     * has run and the view has its size when returned.
     */
    private <V extends View> V show(V view, int width, int height) {
        window.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(window);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static Bitmap draw(View view, String name) throws Exception {
        // Needs a laid-out view, because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file is written under target relative to the working directory, so that directory
        // must exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** The colour of the gauge's tick at this angle (degrees clockwise from 3 o'clock). */
    private static int tick(Bitmap bitmap, double degrees) {
        // r is half the width less 1.5% of it, so on the 400-pixel disk the sample lies 194 px
        // from the centre; y grows downward, so positive angles turn clockwise.
        double r = bitmap.getWidth() / 2.0 - bitmap.getWidth() * 0.015, a = Math.toRadians(degrees);
        return bitmap.getPixel((int) Math.round(bitmap.getWidth() / 2.0 + r * Math.cos(a)),
                (int) Math.round(bitmap.getHeight() / 2.0 + r * Math.sin(a)));
    }

    private static boolean grey(int c) {
        // An equal-channel colour brighter than 90 marks an unlit tick.
        return Color.red(c) > 90 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void diskViewMapsAltitudeAndMagneticValues() {
        DiskView disk = new DiskView(activity);
        // Pairs of input and expected progressLeft, e.g. -30 gives 30 and 6000 gives 1, while the
        // text always shows the raw input.
        int[][] left = {{-30, 30}, {99, 99}, {250, 50}, {800, 80}, {4000, 80}, {6000, 1}};
        for (int[] c : left) {
            disk.setProgressLeft(c[0]);
            assertEquals(c[1], disk.progressLeft);
            assertEquals(String.valueOf(c[0]), disk.textLeft);
        }
        // -5 gives 0, 85 gives 50, and both 170 and 171 give 100, so progress saturates; the text
        // prints the input followed by .0.
        int[][] right = {{-5, 0}, {85, 50}, {170, 100}, {171, 100}};
        for (int[] c : right) {
            disk.setProgressRight(c[0]);
            assertEquals(c[1], disk.progressRight);
            assertEquals(c[0] + ".0", disk.textRight);
        }
    }

    @Test
    public void diskViewDrawsBothGaugesAndColoursAStrongField() throws Exception {
        DiskView disk = new DiskView(activity);
        disk.setImageDrawable(new ColorDrawable(Color.BLACK));
        show(disk, 400, 400);
        // Left progress 40 lights the tick at 120 degrees green and leaves 240 grey. Right value
        // 120 lights 60 degrees with strong red and green, leaves -60 grey and turns the magnetic
        // paint #e81919.
        disk.setProgressLeft(40);
        disk.setProgressRight(120);
        Bitmap bitmap = draw(disk, "diskview");
        assertTrue(Color.green(tick(bitmap, 120)) > 150 && Color.red(tick(bitmap, 120)) < 100);
        assertTrue(grey(tick(bitmap, 240)));
        assertTrue(Color.red(tick(bitmap, 60)) > 200 && Color.green(tick(bitmap, 60)) > 150);
        assertTrue(grey(tick(bitmap, -60)));
        assertEquals(Color.parseColor("#e81919"), disk.magneticPaint.getColor());
    }

    @Test
    public void roundTextViewPaintsARoundedBackgroundInItsColour() throws Exception {
        RoundTextView view = show(new RoundTextView(activity, null), 120, 40);
        view.setText("优");
        view.setBackgroundColor(Color.BLUE, 18);
        draw(view, "roundtextview");
        Drawable background = view.getBackground();
        Bitmap shot = draw(view, "roundtextview"); // built once, with no new background a frame
        assertSame(background, view.getBackground());
        // Points at the middle of the right side and at the top centre are blue, while the 0,0
        // corner stays transparent, which shows the corners are rounded.
        assertEquals(Color.BLUE, shot.getPixel(100, 20));
        assertEquals(Color.BLUE, shot.getPixel(60, 0));
        assertEquals(0, Color.alpha(shot.getPixel(0, 0)));
    }

    @Test
    public void wtImageViewIsAsHighAsItsWidthOver1_22() {
        // A width of 244 gives a height of 244 / 1.22 = 200.
        WtImageView view = show(new WtImageView(activity), 244, FrameLayout.LayoutParams.WRAP_CONTENT);
        assertEquals(244, view.getWidth());
        assertEquals(200, view.getHeight());
        view = show(new WtImageView(activity), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With both sides wrap_content the width is still positive, and the height follows the
        // same ratio, truncated to int.
        assertTrue(view.getWidth() > 0);
        assertEquals((int) (view.getWidth() / 1.22), view.getHeight());
    }

    @Test
    public void alwaysMarqueeTextViewScrollsWithoutFocus() throws Exception {
        // With the choreographer paused, frames run only as the looper clock advances, so each
        // idleFor below yields frames on a fixed schedule.
        ShadowChoreographer.setPaused(true);
        // Both views get the same single-line marquee text, wider than their 100 px; neither is
        // focused.
        TextView plain = new TextView(activity), marquee = new AlwaysMarqueeTextView(activity);
        for (TextView view : new TextView[]{plain, marquee}) {
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setText("北京 晴 12°C 东北风 3级 空气质量 优 紫外线 弱");
            window.addView(view, new FrameLayout.LayoutParams(100, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        activity.setContentView(window);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap[] before = {draw(plain, "plain"), draw(marquee, "marquee")};
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // one frame each, as a screen would draw
        }
        // The plain TextView draws the same after a second, while the marquee view has moved.
        assertTrue(before[0].sameAs(draw(plain, "plain")));
        assertFalse(before[1].sameAs(draw(marquee, "marquee")));
    }

    @Test
    public void weatherSpansDrawTheirIconAndBackgrounds() throws Exception {
        // Each of the three rows gets one span: the icon on the first character, a green drawable
        // on the second row's first character, and a radius background on characters 3 to 5 of the
        // third row.
        LinearLayout column = show(new LinearLayout(activity), 300, 300);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView[] rows = new TextView[3];
        Object[] spans = {new MyImageSpan(activity, R.drawable.task_gray_share_bt),
                new MyBgImageSpan(new ColorDrawable(Color.GREEN)), new RadiusBackgroundSpan(activity, 3)};
        ((MyBgImageSpan) spans[1]).getDrawable().setBounds(0, 0, 50, 40);
        String[] texts = {"图 晴", "优", "风力 3级"};
        for (int i = 0; i < 3; i++) {
            SpannableString text = new SpannableString(texts[i]);
            text.setSpan(spans[i], i == 2 ? 3 : 0, i == 2 ? 5 : 1, 0);
            rows[i] = new TextView(activity);
            rows[i].setPadding(0, 20, 0, 20);
            rows[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            rows[i].setTextColor(Color.BLACK);
            rows[i].setText(text);
            column.addView(rows[i]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        draw(column, "spans");

        Bitmap icon = draw(rows[0], "span-icon");
        // Scans column x = 8 for the first and last non-transparent rows of the icon.
        int first = -1, last = -1;
        for (int y = 0; y < icon.getHeight(); y++) {
            if (Color.alpha(icon.getPixel(8, y)) > 0) {
                last = y;
                first = first < 0 ? y : first;
            }
        }
        Paint.FontMetricsInt fm = rows[0].getPaint().getFontMetricsInt();
        int baseline = rows[0].getBaseline();
        // The icon's vertical midpoint must lie within 1.5 px of baseline + (ascent + descent) /
        // 2, the text's centre line, since ascent is negative.
        assertEquals((2 * baseline + fm.ascent + fm.descent) / 2.0, (first + last) / 2.0, 1.5);

        Bitmap badge = draw(rows[1], "span-badge"), level = draw(rows[2], "span-level");
        // (2, 22) lies inside the 50x40 green drawable.
        assertEquals(Color.GREEN, badge.getPixel(2, 22));
        boolean white = false, shade = false;
        // Rows in the vertical column fill its 300 px width, so 300 columns cover them; white text
        // on the badge and a 0x30000000 fill on the level must each appear somewhere.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < level.getHeight(); y++) {
                white |= y < badge.getHeight() && badge.getPixel(x, y) == Color.WHITE;
                shade |= level.getPixel(x, y) == 0x30000000;
            }
        }
        assertTrue(white);
        assertTrue(shade);
    }
}

/*
 * Tests CommentDialog and BottomDialog shown from a bare Activity that hosts neither of them. The
 * listeners append to the shared calls list, so each assertion checks both which callbacks ran and
 * in what order.
 */
package com.milaria;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milaria.view.BottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs no screen hosts, shown from a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class UnhostedDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records listener calls in order; the assertions compare its toString form.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void commentDialogButtonsCallTheirListenerMethodAndDismiss() {
        CommentDialog.CommentDialogListener listener = new CommentDialog.CommentDialogListener() {
            @Override
            public void commentNegativeClick() {
                calls.add("negative");
            }

            @Override
            public void commentPositiveClick() {
                calls.add("positive");
            }
        };
        // Builds a fresh dialog for each button, positive first, which is why the calls read
        // "[positive, negative]".
        for (int id : new int[]{R.id.comment_dialog_positive, R.id.comment_dialog_negative}) {
            CommentDialog dialog = new CommentDialog(activity, R.style.alertDialog, listener);
            dialog.show();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[positive, negative]", calls.toString());
    }

    @Test
    public void bottomDialogListsItemsUnderItsTitleAndHandsTheTapToTheListener() throws Exception {
        // The listener receives id 7 although performItemClick below passes 1, so the dialog hands
        // its own constructor value to the listener as the id.
        BottomDialog dialog = new BottomDialog(activity, 7, "地图", new String[]{"高德", "百度"},
                (parent, view, position, id) -> calls.add(position + "/" + id));
        dialog.show();
        PopupWindow popup = dialog.mPopupWindow;
        assertTrue(popup.isShowing());
        // Waits up to 5 s of real time for the static BottomDialog.alpha to fall to 0.4 or less.
        // The short sleep and the idle that follow let any posted window update run before the
        // window's alpha is checked.
        for (long deadline = System.currentTimeMillis() + 5000; BottomDialog.alpha > 0.4f && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getWindow().getAttributes().alpha < 0.45f);

        assertEquals("地图", ((TextView) dialog.view.findViewById(R.id.title_view)).getText().toString());
        ListView list = dialog.view.findViewById(R.id.list_view);
        // Measuring and laying out the ListView makes it create its rows; without this, getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 400);
        assertEquals("百度", ((TextView) list.getChildAt(1).findViewById(R.id.text_view)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1/7]", calls.toString());
        // After the tap the popup must be closed and the window alpha restored to 1.
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void twoBottomDialogsEachShowTheirOwnPopup() {
        // A null listener is accepted when no row is tapped; showing only the first dialog checks
        // that the two do not share a popup.
        BottomDialog first = new BottomDialog(activity, 1, "一", new String[]{"a"}, null);
        BottomDialog second = new BottomDialog(activity, 2, "二", new String[]{"b"}, null);
        first.show();
        assertTrue(first.mPopupWindow.isShowing());
        assertFalse(second.mPopupWindow.isShowing());
        first.dismiss();
    }
}

/*
 * Shows AndroidMessageBox dialogs with id 3 and checks which callback each button and the back key
 * report through NativeCalls. Also checks how missing labels shape the button bar. Callbacks are
 * posted, so each test idles the main looper before it reads the log.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;

import nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest
{
    private AndroidMessageBox m_box;

    @Before
    public void setUp()
    {
        NativeCalls.CALLS.clear();
        m_box = new AndroidMessageBox(Robolectric.buildActivity(BrisarixActivity.class).setup().get(), 3);
    }

    /**
     * Returns the latest dialog, so each call inspects the box it has just shown.
     */
    private AlertDialog show(String reject, String accept, String additional, boolean cancelable)
    {
        m_box.show("Title", "Text", reject, accept, additional, cancelable);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void eachButtonReportsItsOwnCallback()
    {
        show("No", "Yes", "More", true).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        show("No", "Yes", "More", true).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        show("No", "Yes", "More", true).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // One idle runs the posted callbacks of all three clicks, in click order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("rejected 3", "accepted 3", "additional 3"), NativeCalls.CALLS);
    }

    @Test
    public void backCancelsOnlyACancelableBox()
    {
        // A box shown as not cancelable ignores back and reports nothing.
        show("No", "Yes", null, false).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NativeCalls.CALLS.size());

        show("No", "Yes", null, true).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("canceled 3"), NativeCalls.CALLS);
    }

    @Test
    public void missingLabelsLeaveButtonsOutAndNeutralStandsVertical()
    {
        // A null label and an empty label both leave their button hidden.
        AlertDialog dialog = show(null, "", "More", true);

        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // With the neutral label the bar stacks vertically. The box below, which has no neutral
        // label, keeps a horizontal row.
        LinearLayout bar = (LinearLayout) dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getParent();
        assertEquals(LinearLayout.VERTICAL, bar.getOrientation());

        LinearLayout row = (LinearLayout) show("No", "Yes", null, true).getButton(AlertDialog.BUTTON_POSITIVE).getParent();
        assertTrue(row.getOrientation() != LinearLayout.VERTICAL);
    }
}

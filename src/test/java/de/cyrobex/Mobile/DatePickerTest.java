/*
 * Drives AndroidDatePicker under Robolectric and checks the strings that NativeCalls records for
 * it, each tagged with the picker's id 7. Each test shows a date or time dialog, presses a button
 * or hides it, and idles the main looper before reading the log.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.DatePicker;

import java.util.Arrays;

import nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest
{
    // 1 January 2026 and 31 December 2026, UTC.
    private static final long FROM = 1767225600000L;
    private static final long UNTIL = 1798675200000L;

    private AndroidDatePicker m_picker;

    @Before
    public void setUp()
    {
        NativeCalls.CALLS.clear();
        // The log is cleared before the picker is made, so each test sees only its own calls.
        m_picker = new AndroidDatePicker(7, Robolectric.buildActivity(BrisarixActivity.class).setup().get());
    }

    @Test
    public void okReportsTheShownDate()
    {
        m_picker.showDatePicker("Date", 2026, 3, 14, FROM, UNTIL);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2026, picker.getYear());
        // Month 3 in the call shows as 2 in DatePicker, whose months count from zero. The report
        // below gives 3 again.
        assertEquals(2, picker.getMonth());
        assertEquals(14, picker.getDayOfMonth());
        assertEquals(FROM, picker.getMinDate());
        assertEquals(UNTIL, picker.getMaxDate());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts its callback, so the looper must run before the log holds the report.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("dateSet 7 2026 3 14"), NativeCalls.CALLS);
    }

    @Test
    public void zeroBoundsStayOpenAndCancelRejects()
    {
        // With 0 for both bounds, the picker's limits lie beyond 2026 on both sides, so zero sets
        // no bound.
        m_picker.showDatePicker("", 2026, 3, 14, 0, 0);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getDatePicker().getMinDate() < FROM);
        assertTrue(dialog.getDatePicker().getMaxDate() > UNTIL);

        // The negative button reports rejected, with the id only.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("rejected 7"), NativeCalls.CALLS);
    }

    @Test
    public void timePickerReportsTheTime()
    {
        // The report carries only hour and minute, whatever the last argument.
        m_picker.showTimePicker("Time", 9, 30, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("timeSet 7 9 30"), NativeCalls.CALLS);
    }

    @Test
    public void hideClosesEitherPicker()
    {
        m_picker.showDatePicker("Date", 2026, 3, 14, 0, 0);
        Dialog date = ShadowDialog.getLatestDialog();
        // hideDatePicker and hideTimePicker each close only their own kind of dialog. Each is
        // checked right after its own show.
        m_picker.hideDatePicker();
        assertFalse(date.isShowing());

        m_picker.showTimePicker("Time", 9, 30, false);
        Dialog time = ShadowDialog.getLatestDialog();
        m_picker.hideTimePicker();
        assertFalse(time.isShowing());
    }
}

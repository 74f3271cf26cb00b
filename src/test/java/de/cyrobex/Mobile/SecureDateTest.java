/*
 * Checks AndroidSecureDate. Before initServerDate it gives device time in seconds and reports no
 * sync. Afterwards it adds the elapsed time to the server date and reports through NativeCalls
 * with id 4.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import nativeside.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureDateTest
{
    @Test
    public void serverDateAdvancesWithElapsedRealtime()
    {
        NativeCalls.CALLS.clear();
        AndroidSecureDate date = new AndroidSecureDate(Robolectric.buildActivity(BrisarixActivity.class).setup().get(), 4);
        long device = new Date().getTime() / 1000;
        // Two seconds of slack cover the time between the two clock readings.
        assertTrue(Math.abs(Long.parseLong(date.getDate()) - device) <= 2);
        assertFalse(date.isSyncDate());

        // 1000000 ms is 1000 s. Five idle seconds on the main looper then give 1005.
        date.initServerDate(new Date(1000000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("1005", date.getDate());
        // The secure date is reported as a native call rather than returned.
        date.getSecureDate();
        assertEquals(Arrays.asList("returnSecureDate 4 1005"), NativeCalls.CALLS);
        assertTrue(date.isSyncDate());
    }
}

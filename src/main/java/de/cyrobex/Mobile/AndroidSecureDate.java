/*
 * Supplies the current time as a string of whole seconds since the epoch. Once initServerDate has
 * been called, the time is a server time moved forward by the monotonic elapsed-realtime clock, so
 * later changes to the device clock do not affect it. Before that, the device clock is used.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AndroidSecureDate {

    public static native void returnSecureDate(long callback, String date);

    private long       m_handler;
    private Activity   m_qtActivity;

    private Date mServerDate;
    /**
     * Elapsed-realtime reading taken at the moment the server date was stored, used as the anchor
     * for later readings.
     */
    private long mElapsedRealtime;

    public AndroidSecureDate(Activity qtActivity, long handler)
    {
        m_qtActivity = qtActivity;
        m_handler = handler;
    }

    public String getDate()
    {
        Date date;
        if(mServerDate == null)
        {
            // The locale does not change the instant returned, only the calendar fields, which are
            // not used here.
            date = Calendar.getInstance(Locale.GERMAN).getTime();
        }
        else
        {
            // Server time plus the time elapsed since it was received.
            date = new Date(mServerDate.getTime() + (SystemClock.elapsedRealtime() - mElapsedRealtime));
        }

        // Integer division drops the milliseconds, so 5999 ms gives "5".
        return Long.toString(date.getTime() / 1000);
    }

    public void getSecureDate()
    {
        // Reports synchronously through the native callback with the same string that getDate
        // returns.
        returnSecureDate(m_handler, getDate());
    }

    public void initServerDate(Date serverDate)
    {
        mElapsedRealtime = SystemClock.elapsedRealtime();
        mServerDate = serverDate;
    }

    public boolean isSyncDate()
    {
        return mServerDate != null;
    }
}

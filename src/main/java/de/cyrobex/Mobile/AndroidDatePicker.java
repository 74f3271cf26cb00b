/*
 * Shows Android date and time picker dialogs on the activity's UI thread and reports the user's
 * answer to native code through static native callbacks, each given the handler passed to the
 * constructor. Each show call builds a fresh dialog and wires three listeners: the set listener
 * reports the chosen value, the cancel listener reports a rejection, and the dismiss listener
 * reports a rejection only if neither of those has already answered. The answered flags are what
 * stop a dialog from reporting twice, because a set or a cancel is followed by a dismissal. The
 * hide methods hide the current dialog and drop the reference to it.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class AndroidDatePicker
{
    Activity m_qtActivity;
    /**
     * Opaque value passed back unchanged as the first argument of every native callback.
     */
    long m_handler;
    private TimePickerDialog m_timePicker;
    private DatePickerDialog m_datePicker;
    // Set once the open dialog has reported its result, so that its dismissal reports nothing more.
    private boolean m_timeAnswered;
    private boolean m_dateAnswered;

    /**
     * Called from the set listener with the chosen hour (0 to 23) and minute.
     */
    public static native void timeSet(long handler, int hour, int minute);
    /**
     * Called with a month one higher than the picker's zero-based month, e.g. a picked 0 is
     * reported as 1.
     */
    public static native void dateSet(long handler, int year, int month, int day);
    /**
     * Shared by both dialogs for a back press, an outside touch or any other dismissal that
     * carried no answer.
     */
    public static native void rejected(long handler);

    public AndroidDatePicker(long handler, Activity qtActivity)
    {
        m_handler = handler;
        m_qtActivity = qtActivity;
    }

    /**
     * Posts the work to the UI thread, so the dialog is gone only after that runnable runs, not
     * when this method returns.
     */
    public void hideDatePicker()
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (m_datePicker != null)
                {
                    // hide() does not dismiss the dialog, so its dismiss listener and therefore
                    // rejected are not triggered here.
                    m_datePicker.hide();
                    m_datePicker = null;
                }
            }
        });
    }

    public void hideTimePicker()
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (m_timePicker != null)
                {
                    m_timePicker.hide();
                    m_timePicker = null;
                }
            }
        });
    }

    /**
     * validFrom and validUntil are passed to setMinDate and setMaxDate as milliseconds since the
     * epoch, and a value of zero or less leaves that side unbounded.
     */
    public void showDatePicker(final String title, final int year, final int month, final int day, final long validFrom, final long validUntil)
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Reset before the new dialog is built so that an answer from an earlier
                    // dialog cannot suppress this one's rejection on dismissal.
                    m_dateAnswered = false;
                    // The caller's month is one higher than the dialog's zero-based month, so a
                    // month of 3 opens the dialog on month index 2.
                    m_datePicker = new DatePickerDialog(m_qtActivity, new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker picker, int year, int month, int day)
                        {
                            m_dateAnswered = true;
                            // Converts back to the caller's numbering, so a picked index of 2 is
                            // reported as 3.
                            dateSet(m_handler, year, month + 1, day);
                        }
                    }, year, month - 1, day);
                }
                catch (Exception e)
                {
                    System.out.println("Exception while creating date picker");
                    e.printStackTrace(System.out);
                    // If creation fails, no dialog is shown and no callback is made for this
                    // request.
                    return;
                }
                m_datePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        m_dateAnswered = true;
                        rejected(m_handler);
                    }
                });
                m_datePicker.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (!m_dateAnswered)
                        {
                            rejected(m_handler);
                        }
                    }
                });

                // The title must not be null, because isEmpty is called on it. An empty title
                // keeps the dialog's default header.
                if (!title.isEmpty())
                {
                    m_datePicker.setTitle(title);
                }

                DatePicker picker = m_datePicker.getDatePicker();
                try
                {
                    // A failure to apply either bound is only printed, and the dialog is still
                    // shown with whatever bounds took effect.
                    if (validFrom > 0)
                    {
                        picker.setMinDate(validFrom);
                    }
                    if (validUntil > 0)
                    {
                        picker.setMaxDate(validUntil);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace(System.out);
                }

                m_datePicker.show();
            }
        });
    }

    /**
     * Works like showDatePicker, but without bounds and without a guard around dialog creation.
     * is24HourView selects a 24-hour or an AM/PM display.
     */
    public void showTimePicker(final String title, final int hour, final int minute, final boolean is24HourView)
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                m_timeAnswered = false;
                m_timePicker = new TimePickerDialog(m_qtActivity, new TimePickerDialog.OnTimeSetListener()
                {
                    public void onTimeSet(TimePicker picker, int hour, int minutes)
                    {
                        m_timeAnswered = true;
                        // The hour is passed on as the dialog gives it, in the range 0 to 23,
                        // whichever display mode is used.
                        timeSet(m_handler, hour, minutes);
                    }
                }, hour, minute, is24HourView);
                m_timePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        m_timeAnswered = true;
                        rejected(m_handler);
                    }
                });
                m_timePicker.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (!m_timeAnswered)
                        {
                            rejected(m_handler);
                        }
                    }
                });
                if (!title.isEmpty())
                {
                    m_timePicker.setTitle(title);
                }
                m_timePicker.show();
            }
        });
    }
}

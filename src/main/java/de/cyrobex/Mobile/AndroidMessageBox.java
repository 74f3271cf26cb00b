/*
 * Shows an alert dialog on the UI thread and reports the outcome to native code through one of
 * four static native callbacks, each given the handler passed to the constructor. The reject,
 * accept and additional labels become the negative, positive and neutral buttons. A button is
 * added only when its label is non-null and non-empty, so with none of them the dialog has no
 * buttons at all. After a successful show with an additional button on Lollipop or later, the
 * button row is stacked vertically and aligned to the right.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class AndroidMessageBox
{
    Activity m_qtActivity;
    /**
     * Passed unchanged to whichever callback answers the dialog.
     */
    long     m_handler;

    public static native void canceled(long handler);
    public static native void rejected(long handler);
    public static native void accepted(long handler);
    public static native void additional(long handler);

    public AndroidMessageBox(Activity qtActivity, long handler)
    {
        m_handler = handler;
        m_qtActivity = qtActivity;
    }

    public void show(final  String title,
                     final  String text,
                     final  String rejectButton,
                     final  String acceptButton,
                     final String additionalButton,
                     final boolean cancelable)
     {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final AlertDialog.Builder builder;

                // From API 21 the Material alert theme is applied explicitly, and older versions
                // fall back to the activity's default dialog theme.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    builder = new AlertDialog.Builder(m_qtActivity, android.R.style.Theme_Material_Dialog_Alert);
                }
                else
                {
                    builder = new AlertDialog.Builder(m_qtActivity);
                }

                // When false, the back key and touches outside the dialog do not close it, so
                // canceled is never reported and only a button can end the dialog.
                builder.setCancelable(cancelable);

                // A null title leaves the dialog without a title area, while an empty string is
                // still set as a title.
                if (title != null)
                {
                    builder.setTitle(title);
                }

                builder.setMessage(text);

                if (rejectButton != null && !rejectButton.isEmpty())
                {
                    builder.setNegativeButton(rejectButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            rejected(m_handler);
                        }
                    });
                }

                if (acceptButton != null && !acceptButton.isEmpty())
                {
                    builder.setPositiveButton(acceptButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            accepted(m_handler);
                        }
                    });
                }

                if (additionalButton != null && !additionalButton.isEmpty())
                {
                    builder.setNeutralButton(additionalButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            additional(m_handler);
                        }
                    });
                }

                // Fires only when the dialog is cancelled by back or an outside touch. A button
                // click dismisses the dialog without cancelling it, so each close reports exactly
                // one callback.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        canceled(m_handler);
                    }
                });

                AlertDialog dialog = builder.create();

                try
                {
                    // Showing can throw, for example when the activity's window is no longer
                    // valid. It is printed, no callback is made, and the layout adjustment below
                    // is skipped.
                    dialog.show();
                }
                catch (Exception e)
                {
                    System.out.println("Exception showing alert dialog");
                    e.printStackTrace(System.out);
                    return;
                }

                // Must run after show(), because the dialog's buttons and their layout exist only
                // once the dialog has been shown.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && additionalButton != null && !additionalButton.isEmpty())
                {
                    try
                    {
                        Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        // Assumes the neutral button sits directly inside a LinearLayout. A
                        // different parent or a missing button throws, the exception is swallowed,
                        // and the default layout stays.
                        LinearLayout linearLayout = (LinearLayout) button.getParent();
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setHorizontalGravity(Gravity.RIGHT);
                    }
                    catch(Exception e)
                    {}
                }
            }
        });
    }
}

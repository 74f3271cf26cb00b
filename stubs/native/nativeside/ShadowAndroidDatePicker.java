// Stand-in for the C++ core's side of de.cyrobex.Mobile.AndroidDatePicker: records each native call
// in NativeCalls.
package nativeside;

import de.cyrobex.Mobile.AndroidDatePicker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidDatePicker.class)
public class ShadowAndroidDatePicker
{
    @Implementation
    protected static void timeSet(long handler, int hour, int minute)
    {
        NativeCalls.record("timeSet", handler, hour, minute);
    }

    @Implementation
    protected static void dateSet(long handler, int year, int month, int day)
    {
        NativeCalls.record("dateSet", handler, year, month, day);
    }

    /**
     * Records the same line as ShadowAndroidMessageBox.rejected, so a rejected entry does not show
     * which class sent it.
     */
    @Implementation
    protected static void rejected(long handler)
    {
        NativeCalls.record("rejected", handler);
    }
}

// Stand-in for the C++ core's side of de.cyrobex.Mobile.AndroidMessageBox: records each native call
// in NativeCalls.
package nativeside;

import de.cyrobex.Mobile.AndroidMessageBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidMessageBox.class)
public class ShadowAndroidMessageBox
{
    @Implementation
    protected static void canceled(long handler)
    {
        NativeCalls.record("canceled", handler);
    }

    /**
     * Identical to ShadowAndroidDatePicker.rejected's record; CALLS cannot tell the two sources
     * apart.
     */
    @Implementation
    protected static void rejected(long handler)
    {
        NativeCalls.record("rejected", handler);
    }

    @Implementation
    protected static void accepted(long handler)
    {
        NativeCalls.record("accepted", handler);
    }

    @Implementation
    protected static void additional(long handler)
    {
        NativeCalls.record("additional", handler);
    }
}

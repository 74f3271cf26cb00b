// Stand-in for the C++ core's side of de.cyrobex.Mobile.AndroidSecureDate: records each native call
// in NativeCalls.
package nativeside;

import de.cyrobex.Mobile.AndroidSecureDate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidSecureDate.class)
public class ShadowAndroidSecureDate
{
    @Implementation
    protected static void returnSecureDate(long callback, String date)
    {
        NativeCalls.record("returnSecureDate", callback, date);
    }
}

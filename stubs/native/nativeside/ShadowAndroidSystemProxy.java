// Stand-in for the C++ core's side of de.cyrobex.Mobile.AndroidSystemProxy: records each native call
// in NativeCalls.
package nativeside;

import de.cyrobex.Mobile.AndroidSystemProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidSystemProxy.class)
public class ShadowAndroidSystemProxy
{
    @Implementation
    protected static void detected(String host, int port, int type)
    {
        NativeCalls.record("detected", host, port, type);
    }
}

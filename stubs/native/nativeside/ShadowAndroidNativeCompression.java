// Stand-in for the C++ core's side of de.cyrobex.Mobile.AndroidNativeCompression: records each
// native call in NativeCalls.
package nativeside;

import de.cyrobex.Mobile.AndroidNativeCompression;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidNativeCompression.class)
public class ShadowAndroidNativeCompression
{
    /**
     * Unlike the WebView shadows' error, this records the code before the message.
     */
    @Implementation
    protected static void error(long callback, int errorCode, String errorMessage)
    {
        NativeCalls.record("error", callback, errorCode, errorMessage);
    }
}

// Stand-in for the C++ core's side of de.cyrobex.Mobile.SimpleView.AndroidWebView: records each
// native call in NativeCalls. It extends Robolectric's WebView shadow, which the view keeps using.
package nativeside;

import android.webkit.WebView;

import de.cyrobex.Mobile.SimpleView.AndroidWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(AndroidWebView.class)
public class ShadowSimpleAndroidWebView extends ShadowWebView
{
    @Implementation
    protected static void linkActivated(long handler, String url)
    {
        NativeCalls.record("linkActivated", handler, url);
    }

    @Implementation
    protected static void progress(long handler, int aProgress)
    {
        NativeCalls.record("progress", handler, aProgress);
    }

    @Implementation
    protected static void started(long handler, String url)
    {
        NativeCalls.record("started", handler, url);
    }

    @Implementation
    protected static void finished(long handler, String url, String title, boolean canBack, boolean canForward)
    {
        // Unlike finished in ShadowDuaAndroidWebView, a title sits between the url and the two
        // flags.
        NativeCalls.record("finished", handler, url, title, canBack, canForward);
    }

    @Implementation
    protected static void error(long handler, String description, int aCode)
    {
        NativeCalls.record("error", handler, description, aCode);
    }

    @Implementation
    protected static void init(long handler, WebView view)
    {
        NativeCalls.record("init", handler, view);
    }
}

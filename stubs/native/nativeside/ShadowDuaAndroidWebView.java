// Stand-in for the C++ core's side of de.cyrobex.Mobile.DuaAndroidWebView: records each native call
// in NativeCalls. It extends Robolectric's WebView shadow, which the view keeps using.
package nativeside;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import de.cyrobex.Mobile.DuaAndroidWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(DuaAndroidWebView.class)
public class ShadowDuaAndroidWebView extends ShadowWebView
{
    /**
     * init, started, progress and linkActivated write the same lines as in
     * ShadowSimpleAndroidWebView, so in CALLS the two views differ only by handler.
     */
    @Implementation
    protected static void init(long handler, WebView view)
    {
        NativeCalls.record("init", handler, view);
    }

    @Implementation
    protected static void finished(long handler, String url, boolean canGoBack, boolean canGoForward)
    {
        NativeCalls.record("finished", handler, url, canGoBack, canGoForward);
    }

    @Implementation
    protected static void started(long handler, String url)
    {
        NativeCalls.record("started", handler, url);
    }

    @Implementation
    protected static void progress(long handler, int progress)
    {
        NativeCalls.record("progress", handler, progress);
    }

    @Implementation
    protected static void error(long handler, String errorMessage, int errorCode)
    {
        // The message comes before the code, the reverse of ShadowAndroidNativeCompression.error.
        NativeCalls.record("error", handler, errorMessage, errorCode);
    }

    @Implementation
    protected static void enterFullscreen(long handler, View view)
    {
        NativeCalls.record("enterFullscreen", handler, view);
    }

    @Implementation
    protected static void exitFullscreen(long handler)
    {
        NativeCalls.record("exitFullscreen", handler);
    }

    @Implementation
    protected static void linkActivated(long handler, String url)
    {
        NativeCalls.record("linkActivated", handler, url);
    }

    @Implementation
    protected static void updateState(long handler, boolean canGoBack, boolean canGoForward)
    {
        NativeCalls.record("updateState", handler, canGoBack, canGoForward);
    }

    @Implementation
    protected static void loginRequested(long handler)
    {
        NativeCalls.record("loginRequested", handler);
    }

    @Implementation
    protected static void print(long handler, String html)
    {
        NativeCalls.record("print", handler, html);
    }

    @Implementation
    protected static void exit(long handler)
    {
        NativeCalls.record("exit", handler);
    }

    @Implementation
    protected static void newWindow(long handler, String url)
    {
        NativeCalls.record("newWindow", handler, url);
    }

    @Implementation
    protected static void newWindowRequested(long handler, String url, Message result)
    {
        NativeCalls.record("newWindowRequested", handler, url, result);
    }

    @Implementation
    protected static void requestBrisarixRuntimeAccessToken(long handler)
    {
        NativeCalls.record("requestBrisarixRuntimeAccessToken", handler);
    }

    @Implementation
    protected static void closed(long handler)
    {
        NativeCalls.record("closed", handler);
    }
}

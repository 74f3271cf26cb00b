/*
 * Checks DuaAndroidWebView under Robolectric: the scripts it injects on page start and finish, its
 * JavaScript bridge, printing, link sorting, new windows, history, closing, session scripts and
 * fullscreen views. evaluateJavascript is overridden so that scripts are recorded in order instead
 * of run. NativeCalls collects what reaches the native side, tagged with the view's id 5. Tests
 * drive the view through the WebViewClient and WebChromeClient that the shadow hands out.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DuaAndroidWebViewTest
{
    private static final String PAGE = "file:///data/book/index.html";
    /**
     * The script the view builds from the four setters called in setUp, in the order it emits
     * them.
     */
    private static final String ATTRIBUTES = "BrisarixRuntime.setIsTeacher(true);BrisarixRuntime.setUserNumber(\"42\");"
            + "BrisarixRuntime.setShareUrl(\"https://share\");BrisarixRuntime.setServiceID(\"svc\");";

    private Activity m_activity;
    private DuaAndroidWebView m_view;
    private WebViewClient m_client;
    private WebChromeClient m_chrome;
    // The scripts that the view runs, in order.
    private final List<String> m_scripts = new ArrayList<String>();

    @Before
    public void setUp()
    {
        NativeCalls.CALLS.clear();
        m_activity = Robolectric.buildActivity(BrisarixActivity.class).setup().get();
        // The first argument is the runtime script, which the page-start test expects as the first
        // injected script.
        m_view = new DuaAndroidWebView("runtime();", m_activity, 5, false)
        {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback)
            {
                m_scripts.add(script);
            }
        };
        ((ViewGroup) m_activity.findViewById(android.R.id.content)).addView(m_view);
        m_view.setIsTeacher(true);
        m_view.setUserNumber("42");
        m_view.setShareUrl("https://share");
        m_view.setServiceID("svc");
        // The list [1, 2] shows up in the page-start script as the string array ["1","2"].
        m_view.setApplicationList(new int[]{1, 2});
        m_client = shadowOf(m_view).getWebViewClient();
        m_chrome = shadowOf(m_view).getWebChromeClient();
        // Clearing again drops any calls made while setting up, so each test sees only its own.
        NativeCalls.CALLS.clear();
    }

    @Test
    public void pageStartAndFinishInjectTheRuntime()
    {
        m_client.onPageStarted(m_view, PAGE, null);
        m_client.onPageFinished(m_view, PAGE);

        // Start runs the runtime, then the attributes with the archive list. Finish runs only the
        // attributes again.
        assertEquals(Arrays.asList("runtime();", ATTRIBUTES + "BrisarixRuntime.__installedArchives = [\"1\",\"2\"];", ATTRIBUTES), m_scripts);
        assertEquals(Arrays.asList("started 5 " + PAGE, "finished 5 " + PAGE + " false false"), NativeCalls.CALLS);
    }

    @Test
    public void javaScriptBridgeReachesTheNativeSide()
    {
        // The bridge is registered under the name BrisarixRuntimeImpl, and each of its methods
        // maps to one native call.
        DuaAndroidWebView.BrisarixRuntimeImplInterface bridge =
                (DuaAndroidWebView.BrisarixRuntimeImplInterface) shadowOf(m_view).getJavascriptInterface("BrisarixRuntimeImpl");
        bridge.exit();
        bridge.login();
        bridge.openUrl("https://example.com");
        bridge.requestBrisarixRuntimeAccessToken();
        // A page that sees the bridge can't read other local files or reach other origins.
        assertFalse(m_view.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(m_view.getSettings().getAllowUniversalAccessFromFileURLs());

        assertEquals(Arrays.asList("exit 5", "loginRequested 5", "linkActivated 5 https://example.com",
                "requestBrisarixRuntimeAccessToken 5"), NativeCalls.CALLS);
    }

    @Test
    public void printLoadsTheHtmlInAPrintViewThatCanReadThePage() throws Exception
    {
        m_client.onPageStarted(m_view, PAGE, null);
        DuaAndroidWebView.BrisarixRuntimeImplInterface bridge =
                (DuaAndroidWebView.BrisarixRuntimeImplInterface) shadowOf(m_view).getJavascriptInterface("BrisarixRuntimeImpl");
        bridge.print("<img src=\"a.png\">");

        // The print view is private, so reflection reads it. It is set while printing and null
        // once its page has finished.
        Field field = DuaAndroidWebView.class.getDeclaredField("m_printWebView");
        field.setAccessible(true);
        WebView printView = (WebView) field.get(m_view);
        assertEquals("<img src=\"file:///data/book/a.png\">", shadowOf(printView).getLastLoadDataWithBaseURL().data);
        WebSettings settings = printView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        // Unlike the main view, the print view may read file URLs, so that the page's images load.
        assertTrue(settings.getAllowFileAccessFromFileURLs());

        // Finishing the print page drops the view, which the assertion below sees as null.
        shadowOf(printView).getWebViewClient().onPageFinished(printView, "about:blank");
        assertNull(field.get(m_view));
    }

    @Test
    public void handleUrlSortsLinks()
    {
        // Phone and email hits gain tel: and mailto:. A local .html becomes a new-window request,
        // and other files and web links go out as linkActivated. Of these, only geo returns true,
        // and null reports nothing.
        assertFalse(m_view.handleUrl("0301234", WebView.HitTestResult.PHONE_TYPE));
        assertFalse(m_view.handleUrl("a@b.de", WebView.HitTestResult.EMAIL_TYPE));
        assertFalse(m_view.handleUrl("file:///data/book/next.html", 0));
        assertFalse(m_view.handleUrl("file:///data/book/sheet.pdf", 0));
        assertFalse(m_view.handleUrl("https://example.com", 0));
        assertTrue(m_view.handleUrl("geo:0,0", 0));
        assertFalse(m_view.handleUrl(null, 0));
        // The client overrides the web link and reports it, but lets a local page load in place.
        assertTrue(m_client.shouldOverrideUrlLoading(m_view, "http://example.com"));
        assertFalse(m_client.shouldOverrideUrlLoading(m_view, "file:///data/book/next.html"));

        assertEquals(Arrays.asList("linkActivated 5 tel:0301234", "linkActivated 5 mailto:a@b.de",
                "newWindowRequested 5 file:///data/book/next.html null", "linkActivated 5 file:///data/book/sheet.pdf",
                "linkActivated 5 https://example.com", "linkActivated 5 geo:0,0", "linkActivated 5 http://example.com"), NativeCalls.CALLS);
    }

    @Test
    public void newWindows()
    {
        // An anchor hit that carries a URL is handed over as a link, and no window is made, so
        // onCreateWindow returns false.
        shadowOf(m_view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/a"));
        assertFalse(m_chrome.onCreateWindow(m_view, false, true, null));

        final List<Message> sent = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg));
        // Without a URL, the view puts a hidden WebView into the transport and reports the URL
        // that this view starts loading.
        shadowOf(m_view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        WebView.WebViewTransport transport = m_view.new WebViewTransport();
        assertTrue(m_chrome.onCreateWindow(m_view, false, true, Message.obtain(handler, 0, transport)));
        WebView hidden = transport.getWebView();
        assertEquals(View.GONE, hidden.getVisibility());
        shadowOf(hidden).getWebViewClient().onPageStarted(hidden, "https://example.com/b", null);

        WebView.WebViewTransport result = m_view.new WebViewTransport();
        // sendResult puts this view into the transport and sends the message.
        m_view.sendResult(Message.obtain(handler, 1, result));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("linkActivated 5 https://example.com/a", "linkActivated 5 https://example.com/b"), NativeCalls.CALLS);
        assertSame(m_view, result.getWebView());
        // Two messages: the one from onCreateWindow and the one from sendResult.
        assertEquals(2, sent.size());
    }

    @Test
    public void navigationAndClosing()
    {
        // After the two entries the view stands at b. Back then reports canGoBack false and
        // canGoForward true, and forward reports the reverse.
        shadowOf(m_view).pushEntryToHistory("file:///a.html");
        shadowOf(m_view).pushEntryToHistory("file:///b.html");
        m_view.goBackAndUpdate();
        m_view.goForwardAndUpdate();
        // requestClose runs the runtime's __requestClose script, and close loads about:blank and
        // reports closed.
        m_view.requestClose();
        m_view.close();
        assertTrue(m_scripts.get(0).contains("BrisarixRuntime.__requestClose();"));
        assertEquals("about:blank", shadowOf(m_view).getLastLoadedUrl());

        // After dispose, callbacks report id 0, and the view is taken off its parent and
        // destroyed.
        m_view.dispose();
        m_client.onPageFinished(m_view, PAGE);

        assertEquals(Arrays.asList("updateState 5 false true", "updateState 5 true false", "closed 5",
                "finished 0 " + PAGE + " false false"), NativeCalls.CALLS);
        assertNull(m_view.getParent());
        assertTrue(shadowOf(m_view).wasDestroyCalled());
    }

    @Test
    public void sessionCallsRunTheirRuntimeCall()
    {
        // Ids and tokens are passed in single quotes, while the error text, which holds an
        // apostrophe, comes in double quotes.
        m_view.loginSuccess("u1", "tok");
        m_view.loginError("u1", "Can't log in");
        m_view.setUserAccessToken("u1", "tok2");
        m_view.setOnline(true);

        assertEquals(Arrays.asList("BrisarixRuntime.__loginSuccess('u1', 'tok');", "BrisarixRuntime.__loginError('u1', \"Can't log in\");",
                "BrisarixRuntime.setAccessToken('u1', 'tok2');", "BrisarixRuntime.setOnline(true);"), m_scripts);
    }

    @Test
    public void fullscreenViewGoesOnTheParent()
    {
        ViewGroup parent = (ViewGroup) m_view.getParent();
        View video = new FrameLayout(m_activity);

        m_chrome.onShowCustomView(video, null);
        // Showing the same view twice logs only one enter, as the count of two calls below shows.
        m_chrome.onShowCustomView(video, null);
        assertSame(parent, video.getParent());
        m_chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(2, NativeCalls.CALLS.size());
        // The enter call carries the custom view's toString, which starts with its class name and
        // identity hash in hex.
        assertTrue(NativeCalls.CALLS.get(0).startsWith("enterFullscreen 5 android.widget.FrameLayout{" + Integer.toHexString(System.identityHashCode(video))));
        assertEquals("exitFullscreen 5", NativeCalls.CALLS.get(1));

        // Without a parent, showing and hiding the custom view neither attaches it nor logs
        // anything.
        parent.removeView(m_view);
        m_chrome.onShowCustomView(video, null);
        m_chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(2, NativeCalls.CALLS.size());
    }
}

/*
 * Checks AndroidWebView with id 9. Page callbacks are reported through NativeCalls, single page
 * mode hands links to other URLs over, clearEverything removes cookies, and dispose detaches the
 * view. The constructor itself logs init with the view, which is why the log is cleared before the
 * view is made.
 */
package de.cyrobex.Mobile.SimpleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import de.cyrobex.Mobile.BrisarixActivity;

import java.util.Arrays;

import nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewTest
{
    private static final String PAGE = "https://example.com/page";
    private static final String OTHER = "https://example.com/other";

    private AndroidWebView m_view;
    private WebViewClient m_client;

    @Before
    public void setUp()
    {
        NativeCalls.CALLS.clear();
        Activity activity = Robolectric.buildActivity(BrisarixActivity.class).setup().get();
        m_view = new AndroidWebView(activity, 9, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(m_view);
        m_client = shadowOf(m_view).getWebViewClient();
    }

    @Test
    public void pageEventsReachTheNativeSide()
    {
        m_client.onPageStarted(m_view, PAGE, null);
        shadowOf(m_view).getWebChromeClient().onProgressChanged(m_view, 50);
        m_client.onPageFinished(m_view, PAGE);
        // The error call logs the description first, then the code.
        m_client.onReceivedError(m_view, -2, "lookup failed", PAGE);

        // init comes first, since it is logged while the view is made.
        assertEquals(Arrays.asList("init 9 " + m_view, "started 9 " + PAGE, "progress 9 50",
                "finished 9 " + PAGE + " null false false", "error 9 lookup failed -2"), NativeCalls.CALLS);
    }

    @Test
    public void singlePageModeHandsOtherLinksOver()
    {
        m_client.onPageStarted(m_view, PAGE, null);
        NativeCalls.CALLS.clear();

        // In single page mode a URL other than the started page is reported and blocked, while the
        // page itself loads.
        assertTrue(m_client.shouldOverrideUrlLoading(m_view, OTHER));
        assertFalse(m_client.shouldOverrideUrlLoading(m_view, PAGE));
        m_view.setSinglePageMode(false);
        // With the mode off, every URL loads and nothing is reported.
        assertFalse(m_client.shouldOverrideUrlLoading(m_view, OTHER));

        assertEquals(Arrays.asList("linkActivated 9 " + OTHER), NativeCalls.CALLS);
    }

    @Test
    public void clearEverythingAndDispose()
    {
        CookieManager.getInstance().setCookie(PAGE, "session=1");
        m_view.clearEverything();
        assertNull(CookieManager.getInstance().getCookie(PAGE));

        m_view.dispose();
        NativeCalls.CALLS.clear();
        // After dispose the callbacks still report, but with id 0.
        m_client.onPageStarted(m_view, PAGE, null);

        assertEquals(Arrays.asList("started 0 " + PAGE), NativeCalls.CALLS);
        assertNull(m_view.getParent());
        assertTrue(shadowOf(m_view).wasDestroyCalled());
    }
}

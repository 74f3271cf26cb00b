/*
 * A WebView subclass that reports page events (start, progress, finish, error and intercepted
 * links) to native code, tagging each one with a long handle given at construction. The
 * constructor stores the activity, handle and debug flag, then calls init. init sets up the view,
 * installs the client callbacks, wipes cookies and web storage, and last of all passes the view
 * itself to native init. The protected one-argument wrappers read the current handle on each call,
 * so callbacks after dispose carry 0.
 */
package de.cyrobex.Mobile.SimpleView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

public class AndroidWebView extends WebView {

    protected Activity m_activity = null;
    /**
     * Handle identifying the native counterpart. It is the first argument of every native callback
     * and is reset to 0 by dispose.
     */
    protected long m_handler = 0;
    private boolean m_isDebug = false;
    /**
     * Defaults to true. Unless setSinglePageMode(false) is called, navigation to a URL other than
     * the current one goes to native code instead of loading.
     */
    private boolean m_singlePageMode = true;

    public String m_url = null;

    public static native void linkActivated(long handler, String url);
    public static native void progress(long handler, int aProgress);
    public static native void started(long handler, String url);
    public static native void finished(long handler, String url, String title, boolean canBack, boolean canForward);
    public static native void error(long handler, String description, int aCode);
    public static native void init(long handler, WebView view);

    public AndroidWebView(Activity activity, long handler, boolean isDebug) {
        super(activity);

        m_activity = activity;
        m_handler = handler;
        m_isDebug = isDebug;

        // init reads m_isDebug and m_handler, so both must be assigned before this call.
        init();
    }

    public void clearEverything () {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
        }

        WebStorage.getInstance().deleteAllData();
    }

    public void dispose() {
        try {
            // Cleared before teardown so callbacks fired by stopLoading or destroy report handle 0
            // instead of a live one.
            m_handler = 0;

            stopLoading();
            ViewGroup vg = (ViewGroup)(this.getParent());
            // Detaches the view from its parent before it is destroyed. Any exception in teardown
            // is logged instead of propagated.
            if (vg != null) vg.removeView(this);

            clearHistory();
            clearCache(true);
            removeAllViews();
            destroy();
        } catch (Exception e) {
            log("dispose failed: " + e.toString());
        }
    }

    protected void error(String aDescription, int aCode) {
        error (m_handler, aDescription, aCode);
    }

    protected void finished(String url) {
        // The title and back/forward flags are read when the page finishes, so native code gets
        // the navigation state of the page just loaded.
        finished (m_handler, url, getTitle(), canGoBack(), canGoForward());
    }

    public void init() {
        setBackgroundColor(Color.WHITE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // This call only ever enables debugging; a non-debug view leaves the process-wide setting
        // unchanged.
        if (m_isDebug) WebView.setWebContentsDebuggingEnabled(true);

        clearCache(true);
        clearHistory();


        WebSettings ws = getSettings();
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);
        ws.setAllowContentAccess(true);
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView aView, String aUrl) {
                finished(aUrl);
                log ("page finished");
            }
            @Override
            public void onPageStarted(WebView aView, String aUrl, Bitmap aFavIcon) {
                // Stores the URL being loaded for the comparison in shouldOverrideUrlLoading.
                m_url = aUrl;
                started(aUrl);
                log ("loading page");
            }
            @Override
            public void onReceivedError(WebView aView, int aErrorCode, String aDescription, String aFailingUrl) {
                error(aDescription, aErrorCode);
                log ("received error");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In single page mode, navigation away from the current page is handed to the native side
                if (!m_singlePageMode || Objects.equals(m_url, url)) {
                    return false;
                }

                log("overrided url loading for: " + url);
                linkActivated(m_handler, url);
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress)
            {
                AndroidWebView.this.progress(progress);
            }
        });

        clearEverything();
        // Runs last so native code receives the view only after it is fully configured.
        init (m_handler, this);
    }

    public void log(String text) {
        if (m_isDebug) System.out.println("SimpleView::AndroidWebView – " + text);
    }

    protected void progress(int aProgress) {
        progress(m_handler, aProgress);
    }

    public void setSinglePageMode(boolean flag) {
        m_singlePageMode = flag;
    }

    protected void started(String url) {
        started (m_handler, url);
    }

}

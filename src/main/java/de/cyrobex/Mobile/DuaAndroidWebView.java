/*
 * Wraps an Android WebView for a native host identified by a long handle: page, navigation,
 * progress, error, fullscreen and window events are forwarded to static native methods together
 * with that handle. The constructor stores the runtime script, activity, handle and debug flag. It
 * then calls init, which configures settings, installs the client callbacks and the
 * BrisarixRuntimeImpl JavaScript bridge, and registers the view with native code. At every page
 * start the runtime script is injected and the values given to the setters are pushed into the
 * page, so those setters must run before loading. Links are routed through handleUrl and printing
 * goes through a separate hidden WebView; close only resets the view, while dispose destroys it.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class DuaAndroidWebView extends WebView
{
	protected Activity m_activity = null;
	/**
	 * Handle passed as the first argument of every native call; dispose sets it to 0 before
	 * tearing the view down.
	 */
	protected long m_handler = 0;
	protected BrisarixRuntimeImplInterface m_brisarixRuntimeImplInterface = null;
	/**
	 * Fullscreen custom view currently attached to this view's parent, or null when none is shown.
	 */
	private View m_view;
	/**
	 * URL of the page that last started loading; doWebViewPrint derives the base path for print
	 * resources from it.
	 */
	public String m_urlPath;
	/**
	 * Script evaluated at the start of every page load, ahead of the attribute assignments.
	 */
	private String m_runtimeJs;
	private String m_userId;
	private String m_userNumber;
	private boolean m_isTeacher;
	private String m_shareUrl;

	/**
	 * Implemented in native code; each takes the handle first, and the protected wrappers below
	 * fill it in from m_handler.
	 */
	public native static void init(long handler, WebView view);
	public native static void finished(long handler, String url, boolean canGoBack, boolean canGoForward);
	public native static void started(long handler, String url);
	public native static void progress(long handler, int progress);
	public native static void error(long handler, String errorMessage, int errorCode);
	public native static void enterFullscreen(long handler, View view);
	public native static void exitFullscreen(long handler);
	public native static void linkActivated(long handler, String url);
	public native static void updateState(long handler, boolean canGoBack, boolean canGoForward);
	public native static void loginRequested(long handler);
	public native static void print(long handler, String html);
	public native static void exit(long handler);
	public native static void newWindow(long handler, String url);
	public native static void newWindowRequested(long handler, String url, Message result);
	public native static void requestBrisarixRuntimeAccessToken(long handler);
	public native static void closed(long handler);

	private boolean m_isDebug = false;
	/**
	 * Archive numbers published to the page; this must be set before the first page starts
	 * loading, because onPageStarted reads its length.
	 */
	private int [] m_applicationList;
	private String m_serviceID;
	/**
	 * Called from the print view's onPageFinished, so the page is fully loaded before its print
	 * adapter is created and handed to the system print manager with default attributes.
	 */
	private void createWebPrintJob(WebView view) {
			PrintManager printManager = (PrintManager) m_activity.getSystemService(Context.PRINT_SERVICE);
			String jobName = "Brisarix";
			PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
			printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
		// Drops the print view reference once the job has been submitted.
		m_printWebView = null;
	}

	/**
	 * Keeps the print-only view referenced from its creation in doWebViewPrint until its job is
	 * submitted.
	 */
	private WebView m_printWebView;

	/**
	 * JavaScript bridge calls arrive off the UI thread, so the print view is built and loaded
	 * inside runOnUiThread.
	 */
	private void doWebViewPrint(final String html) {
		// Create a WebView object specifically for printing
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_printWebView = new WebView(m_activity);

				WebSettings webSettings = m_printWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowContentAccess(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setAllowFileAccessFromFileURLs(true);
				webSettings.setAllowUniversalAccessFromFileURLs(true);
				webSettings.setGeolocationEnabled(true);

				m_printWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every navigation inside the print view loads in place.
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						createWebPrintJob(view);
					}
				});

				String baseUrl = m_urlPath.replace(m_urlPath.substring(m_urlPath.lastIndexOf("/")), "/");
				String loadHtml = html.replace("src=\"", "src=\"" + baseUrl);
				// No base URL is passed, so relative resources load only through the src paths
				// rewritten above.
				m_printWebView.loadDataWithBaseURL(null, loadHtml, "text/HTML", "UTF-8", null);
			}
		});
	}
	public DuaAndroidWebView(String brisarixRuntimeJs, Activity activity, long handler, boolean isDebug)
	{
		super(activity);

		// Fields are assigned before init because init reads m_isDebug and copies m_handler into
		// the JavaScript bridge.
		m_runtimeJs = brisarixRuntimeJs;
		m_activity = activity;
		m_handler = handler;
		m_isDebug = isDebug;

		init();
	}

	/**
	 * Notifies native code first and then loads a blank page; unlike dispose, the view stays
	 * usable afterwards.
	 */
	public void close()
	{
		log("DuaAndroidWebView close");
		closed();
		reset();
	}

	protected void closed()
	{
		closed(m_handler);
	}

	public void dispose()
	{
		try
		{
			// Zeroed first, so wrapper callbacks fired during teardown pass handle 0; the bridge
			// keeps its own copy and is not affected.
			m_handler = 0;
			stopLoading();
			ViewParent parent = getParent();
			if (parent != null)
			{
				((ViewGroup) parent).removeView(this);
			}
			clearHistory();
			clearCache(true);
			loadUrl("about:blank");
			removeAllViews();

			destroy();
		}
		catch (Exception e)
		{
			log("Error while webview dispose: " + e.toString());
		}
	}

	protected void enterFullscreen(View view)
	{
		enterFullscreen(m_handler, view);
	}

	protected void error(String errorMessage, int errorCode)
	{
		error(m_handler, errorMessage, errorCode);
	}

	protected void exitFullscreen()
	{
		exitFullscreen(m_handler);
	}

	protected void finished(String url)
	{
		// Back and forward availability is sampled at finish time and reported together with the
		// URL.
		finished(m_handler, url, canGoBack(), canGoForward());
	}

	public void goBackAndUpdate()
	{
		// State is reported right after the navigation call, from the history as it stands at that
		// moment.
		goBack();
		updateState(canGoBack(), canGoForward());
	}

	public void goForwardAndUpdate()
	{
		goForward();
		updateState(canGoBack(), canGoForward());
	}

	/**
	 * Routes a link by hit-test type and scheme; it returns true only for schemes other than file
	 * and http*, which are passed to linkActivated. Phone and e-mail hits get tel: or mailto:
	 * prepended and return false. A file link ending .htm or .html asks native code for a new
	 * window with no result message. Other file links and http(s) links go to linkActivated but
	 * still return false.
	 */
	public boolean handleUrl(String url, int type)
	{
		if(url == null)
		{
			log("DuaAndroidWebView new window requested (handleUrl): no url");
			return false;
		}
		log("DuaAndroidWebView new window requested (handleUrl): " + url);

		switch (type) {
			case HitTestResult.PHONE_TYPE:
				log("DuaAndroidWebView (handleUrl) clicked on phone number: " + url);
				linkActivated(m_handler, "tel:" + url);
				return false;
			case HitTestResult.EMAIL_TYPE:
				log("DuaAndroidWebView (handleUrl) clicked on e-mail: " + url);
				linkActivated(m_handler, "mailto:" + url);
				return false;
		}

		Uri parsed = Uri.parse(url);

		String scheme = parsed.getScheme();
		String path = parsed.getLastPathSegment();

		if (scheme != null)
		{
			if (scheme.equals("file"))
			{
				if (path != null)
				{
					if (path.endsWith(".htm") || path.endsWith(".html"))
					{
						log("DuaAndroidWebView creating new window (handleUrl): " + url);
						newWindowRequested(m_handler, url, null);
						return false;
					}
					else
					{
						log("DuaAndroidWebView requested file isn't from type html (handleUrl): " + url);
						linkActivated(m_handler, url);
					}
				}
			}
			else if (scheme.startsWith("http"))
			{
				log("DuaAndroidWebView requested file isn't local (handleUrl): " + url);
				linkActivated(m_handler, url);
			}
			else
			{
				linkActivated(m_handler, url);
				return true;
			}
		}

		log("DuaAndroidWebView rejected new window (handleUrl): " + url);

		return false;
	}

	public void init()
	{
		setBackgroundColor(Color.WHITE);

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		if (m_isDebug)
		{
			// This switch is static, so it applies to every WebView in the process.
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// Each run of init starts from an empty cache and history.
		clearCache(true);
		clearHistory();

		WebSettings webSettings = getSettings();
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath("/data/data/de.brisarix.dua.lehrer/databases");
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setGeolocationEnabled(true);
		// Multiple windows are enabled so window requests reach onCreateWindow below, while
		// scripts cannot open windows automatically.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

		// Created only once; the bridge stores the value of m_handler at this point.
		if(m_brisarixRuntimeImplInterface == null)
		{
			m_brisarixRuntimeImplInterface = new BrisarixRuntimeImplInterface(m_handler);
		}

		// Page scripts reach the bridge as window.BrisarixRuntimeImpl.
		addJavascriptInterface(m_brisarixRuntimeImplInterface, "BrisarixRuntimeImpl");

		setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Re-sends the user values after load; the installed-archive list is sent only at
				// page start.
				finished(url);
				log("DuaAndroidWebView finished page: " + url);
				String setBrisarixRuntimeAttributes = "BrisarixRuntime.setIsTeacher(" + m_isTeacher + ");" +
						"BrisarixRuntime.setUserNumber(\"" + m_userNumber + "\");" +
						"BrisarixRuntime.setShareUrl(\"" + m_shareUrl + "\");" +
						"BrisarixRuntime.setServiceID(\"" + m_serviceID + "\");";

				evaluateJavascript
				(
					setBrisarixRuntimeAttributes,
					null
				);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Recorded for doWebViewPrint's base URL.
				m_urlPath = url;
				started(url);
				view.evaluateJavascript(m_runtimeJs, null);
				// With m_applicationList {3, 7} this builds BrisarixRuntime.__installedArchives =
				// ["3","7"];, so the page receives the numbers as strings, and an empty array
				// gives [].
				String applicationList = "BrisarixRuntime.__installedArchives = [";
				for (int i = 0; i < m_applicationList.length; i++) {
					if (i > 0) { applicationList += ","; }
					applicationList += "\"" + m_applicationList[i] + "\"";
				}
				applicationList += "];";
				String setBrisarixRuntimeAttributes = "BrisarixRuntime.setIsTeacher(" + m_isTeacher + ");" +
						"BrisarixRuntime.setUserNumber(\"" + m_userNumber + "\");" +
						"BrisarixRuntime.setShareUrl(\"" + m_shareUrl + "\");" +
						"BrisarixRuntime.setServiceID(\"" + m_serviceID + "\");";
				setBrisarixRuntimeAttributes += applicationList;

				evaluateJavascript
				(
						setBrisarixRuntimeAttributes,
						null
				);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				error(description, errorCode);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				log("DuaAndroidWebView loading new url: " + url);
				// Any URL beginning with http (so https too) or www is handed to handleUrl and
				// kept out of this view; everything else, such as file URLs, loads here.
				boolean isWeb = false;
				if(url.startsWith("http") || url.startsWith("www")){
					isWeb = true;
				}
				log("isWeb: " + isWeb);
				if(isWeb){
					handleUrl(url, HitTestResult.UNKNOWN_TYPE);
					return true;
				}
				else
				{
					return false;
				}
			}
	    });

		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// The hit test of the last touch supplies the link target; its extra can be null
				// when no URL was found.
				WebView.HitTestResult result = webView.getHitTestResult();
				log("DuaAndroidWebView new window requested (onCreateWindow) - fromUser: " + isUserGesture);

				int tp = result.getType();
				String url = result.getExtra();

				System.out.println(tp);
				log("Url is " + url);
				if(url == null)
				{
					// With no URL known, a hidden throwaway WebView is returned as the new window;
					// its first onPageStarted reveals the target, which is stopped, routed through
					// handleUrl, and the view is then destroyed.
					WebView newWebView = new WebView(m_activity);
					newWebView.setVisibility(View.GONE);
					newWebView.setWebViewClient(new WebViewClient() {

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							view.stopLoading();
							log("AndoridWebView received url: " + url);
							handleUrl(url, HitTestResult.UNKNOWN_TYPE);
							view.destroy();
						}
					});

					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(newWebView);
					resultMsg.sendToTarget();

					log("DuaAndroidWebView new window requested (onCreateWindow): couldn't fetch url - " + tp + " fromUser: " + isUserGesture);
					// Returning true tells WebView that a window was supplied through resultMsg.
					return true;
				}
				else
				{
					// No window is made here, so the request is declined whatever handleUrl did with the link.
					handleUrl(url, tp);
					return false;
				}
			}

			@Override
			public void onHideCustomView()
			{
				ViewGroup parent = (ViewGroup) getParent();

				// Without a parent nothing is removed and exitFullscreen is not reported.
				if (parent == null)
				{
					log("DuaAndroidWebview::ShowCustomView no view-parent available");
					return;
				}

				if (m_view != null)
				{
					m_view.setVisibility(View.GONE);
					parent.removeView(m_view);
					m_view = null;
				}

				// Reported even when no custom view was stored.
				exitFullscreen();
			}

			@Override
			public void onProgressChanged(WebView webView, int progress)
			{
				progress(progress);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				log("DuaAndroidWebView custom view requested (onShowCustomView)");

				if (view == null)
				{
					log("DuaAndroidWebview::ShowCustomView view is empty");
					return;
				}

				ViewGroup parent = (ViewGroup) getParent();

				if (parent == null)
				{
					log("DuaAndroidWebview::ShowCustomView no view-parent available");
					return;
				}

				// Only one custom view is kept: the same view is just made visible again, while a
				// different one replaces the old.
				if (m_view != null)
				{
					if (m_view == view)
					{
						view.setVisibility(View.VISIBLE);
						return;
					}

					m_view.setVisibility(View.GONE);

					parent.removeView(m_view);
					m_view = null;
				}

				m_view = view;

				// Added to this view's parent rather than to this view, then given this view's
				// visibility and raised above its siblings before native code is told.
				parent.addView(view);

				view.setVisibility(getVisibility());

				view.bringToFront();

				enterFullscreen(view);
			}
		});

		init(this);
	}

	public void log(String str)
	{
		if (m_isDebug)
		{
			System.out.println(str);
		}
	}

	public void loginError(String userId, String error)
	{
		// The error text goes through JSONObject.quote to become an escaped JavaScript string
		// literal, while userId is placed between single quotes as it is.
		evaluateJavascript("BrisarixRuntime.__loginError('" + userId + "', " + JSONObject.quote(error) + ");", null);
	}

	public void loginSuccess(String userId, String token)
	{
		evaluateJavascript("BrisarixRuntime.__loginSuccess('" + userId + "', '" + token + "');", null);
	}

	protected void newWindow(String url)
	{
		newWindow(m_handler, url);
	}

	protected void progress(int progress)
	{
		progress(m_handler, progress);
	}

	public void requestClose()
	{
		// If BrisarixRuntime is missing or __requestClose throws, the page navigates back in its
		// history instead.
		evaluateJavascript(
				"try { \n BrisarixRuntime.__requestClose(); \n } catch (e) { \n console.warn('Cannot request close ' + e); \n window.history.back(); \n }",
				null);
	}

	public void reset()
	{
		stopLoading();
		clearHistory();
		clearCache(true);
		loadUrl("about:blank");
	}

	public void sendResult(Message resultMsg)
	{
		// A null message is ignored; otherwise this view is handed over on the UI thread as the
		// target of a pending new-window request.
		if(resultMsg == null) return;

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(DuaAndroidWebView.this);
				resultMsg.sendToTarget();
				log("SEND RESULT JAVA");
			}
		});
	}

	public void setApplicationList(int [] value) {
		m_applicationList = value;
	}

	public void setIsTeacher(boolean value) {
		this.m_isTeacher = value;
	}

	public void setOnline(boolean online)
	{
		evaluateJavascript("BrisarixRuntime.setOnline(" + online + ");", null);
	}
	public void setServiceID(String id) {
		this.m_serviceID = id;
	}
	public void setShareUrl(String url) {
		this.m_shareUrl = url;
	}

	public void setUserAccessToken(String userId, String token)
	{
		evaluateJavascript("BrisarixRuntime.setAccessToken('" + userId + "', '" + token + "');", null);
	}
	public void setUserId(String value) {
		this.m_userId = value;
	}
	public void setUserNumber(String value) {
		this.m_userNumber = value;
	}

	protected void started(String url)
	{
		started(m_handler, url);
	}

	protected void updateState(boolean canGoBack, boolean canGoForward)
	{
		updateState(m_handler, canGoBack, canGoForward);
	}

	protected void init(WebView view)
	{
		init(m_handler, view);
	}

	/**
	 * Bridge exposed as BrisarixRuntimeImpl; its annotated methods are called by page scripts on a
	 * WebView background thread and forward to native methods with the handle copied at
	 * construction.
	 */
	protected class BrisarixRuntimeImplInterface
	{
		private long m_handler;
		public BrisarixRuntimeImplInterface(long handler)
		{
			m_handler = handler;
		}

		@JavascriptInterface
		public void print(String html){
			// Printing needs a separate view on the UI thread, which doWebViewPrint arranges.
			doWebViewPrint(html);
		}

		@JavascriptInterface
		public void exit()
		{
			DuaAndroidWebView.exit(m_handler);
		}

		@JavascriptInterface
		public void login()
		{
			loginRequested(m_handler);
		}

		@JavascriptInterface
		public void openUrl(String url)
		{
			// Links opened from script always go straight to the host, skipping handleUrl's
			// routing.
			linkActivated(m_handler, url);
		}

		@JavascriptInterface
		public void requestBrisarixRuntimeAccessToken()
		{
			System.out.print("Handling AccessToken Request in .java class");
			DuaAndroidWebView.requestBrisarixRuntimeAccessToken(m_handler);
		}

	}
}

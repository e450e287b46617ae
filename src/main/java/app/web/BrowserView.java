/*
 * Sets up a TouchWebView for a BrowserActivity. The constructor registers a JavaScript bridge, a
 * SystemWebClient and a ChromeClient, each built around this object, and configures the WebView's
 * settings. Text zoom is restored from the shared preferences file "spn" under the key "ts",
 * corrected if it is too small, and written back. The object also holds the progress animator and
 * the custom-view state that those clients share, and has its own decodeString that uses its own
 * separator.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.dialog.SystemWebClient;
import app.core.BootApplication;
import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.webview.TouchWebView;

import app.settings.ZoomConfig;
import app.config.AppConfig;

public final class BrowserView {

    /**
     * At most one animator runs at a time, because animateProgress cancels any running one before
     * it creates the next.
     */
    public ValueAnimator progressAnimator;
    public int progress = 0;

    public final BrowserActivity host;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public WebSettings settings;

    public final Context context;
    public View loadingView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View customView;


    public BrowserView(final BrowserActivity activity,
            final TouchWebView webView, final ProgressBar progressBar,
            final BrowserActivity context) {

        // Both clients are created before the fields below are assigned. At this point they hold
        // only a reference to this object.
        SystemWebClient webClient = new SystemWebClient(1, this);

        ChromeClient chromeClient = new ChromeClient(this);

        this.host = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        this.settings = webView.getSettings();

        JsBridge jsBridge = new JsBridge(this);

        addCity();

        fixTransition("YseUxIlmw7nEiXc3bkR1c1NEN3ArSXc3bkVnMnBoZG1GZmIySnE3cCtJdzduRWc4TzV4NVRFZ3c9PWbDucSJYceUxIs=",
                "YseUxIlmw7nEiXc3bkR1c1NEN3ArSXc3bkVnMnBoZG1GZmIySnE3cCtJdzduRWc4TzV4NVRFZ3c9PWbDucSJYceUxIs=");

        // Registers jsBridge so that page scripts can reach it as a global object, named by the
        // decoded string.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(decodeString("YseUxIlmw7nEiXc3bkR1c1NEN3ArSXc3bkVnMnBoZG1GZmIySnE3cCtJdzduRWc4TzV4NVRFZ3c9PWbDucSJYceUxIs=")));

        WebSettings webSettings = this.settings;

        webSettings.setBlockNetworkImage(false);

        final Context appContext = BootApplication.context;
        // Construction fails if BootApplication.context is not yet set, so a BrowserView must be
        // created after the application has assigned it.
        if (appContext == null) {
            throw new IllegalStateException();
        }

        // The current in-memory zoom is used as the default when the preferences have no "ts"
        // entry.
        final int textZoom = ZoomConfig.textZoom;

        final SharedPreferences prefs = AppConfig.prefs;

        addCity();

        fixTransition("spn", "spn");

        // The "spn" preferences are opened lazily in multi-process mode and cached in
        // AppConfig.prefs for later readers.
        if (prefs == null) {
            AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }

        final SharedPreferences storedPrefs = AppConfig.prefs;

        addCity();

        ZoomConfig.textZoom = storedPrefs.getInt("ts", textZoom);

        // Values below 50 are reset to 100 and saved. A stored 30 becomes 100 and is written back,
        // while a missing key with an in-memory value of 120 keeps 120 and writes nothing.
        if (ZoomConfig.textZoom < 50) {

            ZoomConfig.textZoom = 100;

            final Context zoomContext = BootApplication.context;
            if (zoomContext == null) {
                throw new IllegalStateException();
            }

            final int zoom = ZoomConfig.textZoom;

            if (AppConfig.prefs == null) {
                AppConfig.prefs = zoomContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }

            // commit() writes synchronously on this thread. Its success result is not checked.
            AppConfig.prefs.edit().putInt("ts", zoom).commit();
        }

        this.settings.setTextZoom(ZoomConfig.textZoom);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSupportZoom(false);

        settings.setBuiltInZoomControls(false);

        settings.setDisplayZoomControls(false);

        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(false);

        settings.setLoadWithOverviewMode(true);

        String userAgent = AppConfig.userAgent;

        addCity();

        fixTransition("", "");

        // An empty string keeps the WebView default. A null value also passes this check, and
        // WebSettings treats a null user agent as the default too.
        if (!"".equals(userAgent)) {

            settings.setUserAgentString(AppConfig.userAgent);
        }

        int cacheMode;
        if(AppConfig.cacheEnabled){
            cacheMode=WebSettings.LOAD_DEFAULT;
        }
        else {
            cacheMode=WebSettings.LOAD_NO_CACHE;
        }

        // With caching off, LOAD_NO_CACHE fetches every resource from the network.
        settings.setCacheMode(cacheMode);

        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setGeolocationEnabled(true);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Context applicationContext = webView.getContext().getApplicationContext();

        addCity();

        fixTransition("x5zHlsSLZsO5xIl4NXpIbHNTRjdwK0l3N25FZzJOaFkyaGw3cCtJdzduRWc4TzV3N3pFaFE9PWbDucSJw7rDucSN",
                "x5zHlsSLZsO5xIl4NXpIbHNTRjdwK0l3N25FZzJOaFkyaGw3cCtJdzduRWc4TzV3N3pFaFE9PWbDucSJw7rDucSN");

        String appCachePath = applicationContext.getDir(StringDecoder.decode(decodeString("x5zHlsSLZsO5xIl4NXpIbHNTRjdwK0l3N25FZzJOaFkyaGw3cCtJdzduRWc4TzV3N3pFaFE9PWbDucSJw7rDucSN")), Context.MODE_MULTI_PROCESS).getPath();

        Context dbContext = webView.getContext();

        addCity();

        fixTransition("xathxI1mw7nEiTdwK0l4NWpFaCs2ZmlNTzV4SU5rWVhSaFltRnpaZTZmaU1PNXhJUEhuTWVjeEljPWbDucSJx5zDusSP",
                "xathxI1mw7nEiTdwK0l4NWpFaCs2ZmlNTzV4SU5rWVhSaFltRnpaZTZmaU1PNXhJUEhuTWVjeEljPWbDucSJx5zDusSP");

        // getDir creates the directory if it is missing, so the database path always exists before
        // it is handed to WebSettings.
        String databasePath = dbContext.getDir(StringDecoder.decode(decodeString("xathxI1mw7nEiTdwK0l4NWpFaCs2ZmlNTzV4SU5rWVhSaFltRnpaZTZmaU1PNXhJUEhuTWVjeEljPWbDucSJx5zDusSP")), Context.MODE_MULTI_PROCESS).getPath();

        settings.setDatabasePath(databasePath);

        // HTTPS pages will not load any HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setLoadsImagesAutomatically(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setEnabled(true);

        webView.requestFocus();

        webView.requestFocus(View.FOCUS_DOWN);

        webView.requestFocusFromTouch();

        progressBar.setProgress(0);

        progressBar.setMax(100);

        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));

        progressBar.setPadding(-5, 0, -5, 0);

        progressBar.setSecondaryProgress(0);

        // The clients are installed only after every setting above is in place.
        webView.setWebViewClient(webClient);

        webView.setWebChromeClient(chromeClient);

        addCity();
    }

    public final void animateProgress(int from, int to, int duration) {

        // The old animator's update listeners are removed before it is cancelled, so it cannot
        // write progress after the new animation starts.
        ValueAnimator valueAnimator = this.progressAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        addCity();
    }

    public static void fixTransition(String s, String s2) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeString(String str) {
        String payload;
        try {
            System.nanoTime();
            byte[] data = Base64.decode(str, 0);
            System.currentTimeMillis();
            String decoded = new String(data);
            addCity();
            fixTransition("f\u00f9\u0109", "f\u00f9\u0109");
            // Each class splits on its own separator. A string built for another class's separator
            // has no match here, so index 1 throws and the input comes back unchanged.
            String[] split = decoded.split("f\u00f9\u0109");
            Thread.currentThread();
            payload = split[1];
        } catch (Exception unused) {
            addCity();
            return str;
        }
        Looper.getMainLooper();
        addCity();
        fixTransition("\\'", "\\'");
        addCity();
        fixTransition("'", "'");
        String replace = payload.replace("\\'", "'");
        VelocityTracker.obtain();
        addCity();
        ViewConfiguration.getLongPressTimeout();
        addCity();
        String replace2 = replace.replace("\\n", "\n");
        Thread.yield();
        addCity();
        System.currentTimeMillis();
        addCity();
        fixTransition("", "");
        String replace3 = replace2.replace("\\r", "");
        addCity();
        return replace3;
    }


    public static String addCity() {
        return "r17rhe43rpx831d4yh4s7mstdj";
    }
}

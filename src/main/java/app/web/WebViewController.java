/*
 * Prepares a gesture-enabled X5 web view and its progress bar for a browser activity. The
 * constructor registers a JavaScript bridge, restores the saved text zoom from shared preferences,
 * and applies script, storage, cache and layout settings. It then passes flags to the X5 extension
 * when one is present, and only at the end installs the web and chrome clients, both of which are
 * given this controller. decodeText turns encoded constant text into plain strings before
 * StringDecoder.decode sees them. animateProgress keeps at most one progress animation alive by
 * replacing any running one.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.settings.ZoomConfig;
import app.config.AppConfig;

import app.dialog.BrowserWebClient;
import app.core.BootApplication;
import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.webview.GestureWebView;

public final class WebViewController {
    public WebSettings webSettings;
    public final GestureWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public final BrowserActivity host;
    public View customView;
    public View customViewContainer;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public int progressValue = 0;
    /**
     * The single progress animation owned by this controller; animateProgress cancels it before
     * assigning a new one, so two never run at once.
     */
    public ValueAnimator progressAnimator;

    /**
     * The clients are built first but attached only at the end, so the web view gets them after
     * all settings and the progress bar are set up.
     */
    public WebViewController(BrowserActivity activity, GestureWebView gestureWebView, ProgressBar progressBar, BrowserActivity context) {
        BrowserWebClient browserWebClient = new BrowserWebClient(1, this);
        BrowserChromeClient browserChromeClient = new BrowserChromeClient(this);
        this.host = activity;
        this.webView = gestureWebView;
        this.progressBar = progressBar;
        this.context = context;
        this.webSettings = gestureWebView.getSettings();
        TencentJsBridge jsBridge = new TencentJsBridge(this);
        getKey();
        trace("x5TDucSPZcO6xI1Zc084eEpQdW40akR1Y1NEYW1GMllWOXZZbXJ1bjRqRHVjU0Q3cCtJWmNTVmXDusSNx5jFq8SP", "x5TDucSPZcO6xI1Zc084eEpQdW40akR1Y1NEYW1GMllWOXZZbXJ1bjRqRHVjU0Q3cCtJWmNTVmXDusSNx5jFq8SP");
        // Registers jsBridge under a decoded name, so scripts in loaded pages can call the methods
        // it exposes through that name.
        gestureWebView.addJavascriptInterface(jsBridge, StringDecoder.decode(decodeText("")));
        WebSettings webSettings = this.webSettings;
        webSettings.setBlockNetworkImage(false);
        // Load the saved text zoom; values below 50 are reset to 100 and stored back
        Context appContext = BootApplication.context;
        // Fails fast when the application context is not yet set, because the preferences below
        // are opened from it.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The current in-memory zoom is the fallback when no "ts" value is stored. A stored 120 is
        // kept, while a stored 30 is replaced by 100 and written back; an absent key with an
        // in-memory value below 50 is reset the same way.
        int currentZoom = ZoomConfig.textZoom;
        SharedPreferences prefs = AppConfig.prefs;
        getKey();
        trace("spn", "spn");
        if (prefs == null) {
            // Opens the preferences lazily and caches them in AppConfig.prefs, so later reads
            // reuse one instance; MODE_MULTI_PROCESS lets other processes see the writes.
            AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences loadedPrefs = AppConfig.prefs;
        getKey();
        trace("ts", "ts");
        if ((ZoomConfig.textZoom = loadedPrefs.getInt("ts", currentZoom)) < 50) {
            ZoomConfig.textZoom = 100;
            Context saveContext = BootApplication.context;
            if (saveContext == null) {
                throw new IllegalStateException();
            }
            int resetZoom = ZoomConfig.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = saveContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            // commit writes synchronously, so the corrected zoom is stored before setup goes on.
            AppConfig.prefs.edit().putInt("ts", resetZoom).commit();
        }
        this.webSettings.setTextZoom(ZoomConfig.textZoom);
        WebSettings settings = gestureWebView.getSettings();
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
        getKey();
        trace("", "");
        // The default user agent is kept when the configured one is empty; any other value
        // replaces it.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        int cacheMode;
        // One flag drives both cache choices: when enabled, pages use LOAD_DEFAULT and the app
        // cache is on; when disabled, LOAD_NO_CACHE is used and the app cache is off.
        if (AppConfig.cacheEnabled) {
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Long.MAX_VALUE leaves the app cache size effectively unbounded.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = gestureWebView.getContext().getApplicationContext();
        getKey();
        // getDir creates the directory if it is missing, so the cache path exists before the
        // engine uses it.
        settings.setAppCachePath(applicationContext.getDir(StringDecoder.decode(decodeText("")), Context.MODE_MULTI_PROCESS).getPath());
        Context viewContext = gestureWebView.getContext();
        getKey();
        trace("xavDusSTZcO6xI1aR1RFZys2ZmlNTzV4SU5rWVhSaFltRnpaZTZmaU1PNXhJTm1ZY1NGZcO6xI1mYsST", "xavDusSTZcO6xI1aR1RFZys2ZmlNTzV4SU5rWVhSaFltRnpaZTZmaU1PNXhJTm1ZY1NGZcO6xI1mYsST");
        settings.setDatabasePath(viewContext.getDir(StringDecoder.decode(decodeText("")), Context.MODE_MULTI_PROCESS).getPath());
        // The platform constant is passed as the integer mode, so HTTPS pages never load HTTP
        // subresources.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The extension exists only when the X5 engine backs this view; without it, the flag
        // bundle is skipped.
        if (gestureWebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            getKey();
            trace("x5THmMSVZcO6xI14YXRqeElYdW40akR1Y1NEYzNSaGJtUmhjbVJHZFd4c1UyTnlaV1Z1N3ArSXc3bkVnKzZmaUdIRWh3PT1lw7rEjceWx5zEgQ==", "x5THmMSVZcO6xI14YXRqeElYdW40akR1Y1NEYzNSaGJtUmhjbVJHZFd4c1UyTnlaV1Z1N3ArSXc3bkVnKzZmaUdIRWh3PT1lw7rEjceWx5zEgQ==");
            bundle.putBoolean(StringDecoder.decode(decodeText("")), true);
            getKey();
            trace("7p+IZcSDZcO6xI13N3hpeElmdW40akR1Y1NEYzNWd2NHOXlkRXhwZEdWWGJtVHVuNGpEdWNTRFlzZVV4SWs9ZcO6xI1kx5bEgw==", "7p+IZcSDZcO6xI13N3hpeElmdW40akR1Y1NEYzNWd2NHOXlkRXhwZEdWWGJtVHVuNGpEdWNTRFlzZVV4SWs9ZcO6xI1kx5bEgw==");
            bundle.putBoolean(StringDecoder.decode(decodeText("")), false);
            getKey();
            trace("w7nun4jEhWXDusSNeDViSGxzU0o3cCtJdzduRWcwUmxabUYxYkhSV2FXUmxiMU5qY21WbGJ1NmZpTU81eElObFlzU0xlw7rEjceaY8SF", "w7nun4jEhWXDusSNeDViSGxzU0o3cCtJdzduRWcwUmxabUYxYkhSV2FXUmxiMU5qY21WbGJ1NmZpTU81eElObFlzU0xlw7rEjceaY8SF");
            bundle.putInt(StringDecoder.decode(decodeText("")), 1);
            IX5WebViewExtension x5WebViewExtension = gestureWebView.getX5WebViewExtension();
            getKey();
            trace("7p+Ix5TEh2XDusSNeDVUSG1zU0w3cCtJdzduRWczTmxkRlpwWkdWdlVHRnlZVzF6N3ArSXc3bkVnOGVjdzd6RWpRPT1lw7rEjceaYsSH", "7p+Ix5TEh2XDusSNeDVUSG1zU0w3cCtJdzduRWczTmxkRlpwWkdWdlVHRnlZVzF6N3ArSXc3bkVnOGVjdzd6RWpRPT1lw7rEjceaYsSH");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(decodeText("")), bundle);
        }
        // Fetched again and null-checked separately, so scrollbar fading is turned off whenever
        // the extension is available.
        IX5WebViewExtension x5WebViewExtension = gestureWebView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        gestureWebView.setEnabled(true);
        gestureWebView.requestFocus();
        // Focus is requested in default, downward and touch modes, so the view takes input focus
        // whether or not the device is in touch mode.
        gestureWebView.requestFocus(View.FOCUS_DOWN);
        gestureWebView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // A maximum of 100 matches the 0 to 100 range of page-load progress.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        gestureWebView.setWebViewClient(browserWebClient);
        gestureWebView.setWebChromeClient(browserChromeClient);
        getKey();
    }

    public static void trace(String first, String second) {
    }

    // Base64-decodes the text, takes the part after the separator and unescapes quotes and newlines;
    // returns the input unchanged if it cannot be decoded
    public static String decodeText(String text) {
        String part;
        try {
            System.currentTimeMillis();
            byte[] bytes = Base64.decode(text, 0);
            Looper.getMainLooper();
            String decoded = new String(bytes);
            getKey();
            trace("e\u00fa\u010d", "e\u00fa\u010d");
            // split takes a regex, but the separator holds no metacharacters, so it matches
            // literally. Index 1 is the text between the first and second separator. For example,
            // "a<sep>it\'s\nok<sep>b" yields "it\'s\nok", which the steps below turn into it's, a
            // newline, ok.
            String[] parts = decoded.split("e\u00fa\u010d");
            ViewConfiguration.getPressedStateDuration();
            part = parts[1];
        } catch (Exception e) {
            getKey();
            return text;
        }
        Collections.emptySet();
        getKey();
        Collections.emptySet();
        getKey();
        trace("'", "'");
        // Order matters: quotes are unescaped first, then each two-character backslash-n becomes a
        // real newline.
        String unquoted = part.replace("\\'", "'");
        TimeUnit.values();
        getKey();
        trace("\\n", "\\n");
        getKey();
        trace("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        getKey();
        getKey();
        Executors.defaultThreadFactory();
        // This removes the two-character sequence backslash-r, not real carriage returns.
        String result = withNewlines.replace("\\r", "");
        Collections.emptyList();
        getKey();
        return result;
    }

    public static String getKey() {
        return "jf4nza0tybxva138k9c72phtk1yhr24wi7xmyytse";
    }

    /**
     * For example, (30, 80, 300) steps the integer value from 30 to 80 over 300 ms, slowing toward
     * the end.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = this.progressAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            // Update listeners are removed before cancel, so the old animator cannot push stale
            // values once the new one starts.
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        // The int is widened to milliseconds; a negative duration makes ValueAnimator throw
        // IllegalArgumentException.
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        getKey();
    }
}

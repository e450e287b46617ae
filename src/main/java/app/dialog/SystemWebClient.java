package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.web.BrowserView;
import app.config.AppConfig;

// Mode 0 serves a BrowserActivity, mode 1 a BrowserView.
public final class SystemWebClient extends WebViewClient
{
    /**
     * Picks the behaviour of every callback. target must be a BrowserActivity in mode 0 and a
     * BrowserView in mode 1, or the casts throw.
     */
    public final int mode;
    public final Object target;

    public SystemWebClient(int mode, Object target)
    {
        this.mode = mode;
        this.target = target;
        // The returned string is discarded.
        signature();
    }

    // Filler helper; has no effect.
    public static void touch(String first, String second)
    {
    }

    // Filler helper; returns a fixed string.
    public static String signature()
    {
        return "l91yxb9nn6y6b4loupf06tq20wa3rs1vugc";
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if decoding fails.
    public static String decodeText(String text)
    {
        String payload;
        try {
            // Invalid Base64 throws IllegalArgumentException, caught below, so the input comes
            // back unchanged.
            byte[] bytes = Base64.decode(text, 0);
            ViewConfiguration.getPressedStateDuration();
            // Bytes are read with the platform default charset.
            String decoded = new String(bytes);
            signature();
            touch("e\ue7c8\u010f", "e\ue7c8\u010f");
            String[] parts = decoded.split("e\ue7c8\u010f");
            Parcel.obtain();
            // Text without the separator splits into one part, so parts[1] throws and the input is
            // returned as is.
            payload = parts[1];
        } catch (Exception e) {
            signature();
            return text;
        }
        SystemClock.elapsedRealtime();
        signature();
        touch("\\'", "\\'");
        signature();
        Locale.getDefault();
        // Unescaping goes in this order: backslash-quote becomes a quote, then backslash-n a line
        // break, then backslash-r is dropped. E.g. it\'s\nok becomes it's, a line break, ok.
        String unquoted = payload.replace("\\'", "'");
        Runtime.getRuntime();
        signature();
        touch("\\n", "\\n");
        signature();
        touch("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Thread.yield();
        signature();
        signature();
        touch("", "");
        String result = withNewlines.replace("\\r", "");
        signature();
        return result;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        // Mode 1 hands the request's URL to the String overload below; other modes take the
        // default handling.
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean result = true;
        switch (mode) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) target;
                // The URL is lowercased only for the scheme test and the keyword match; the
                // original form is what gets loaded or handed on.
                if (BrowserActivity.isWebUrl(activity, url.toLowerCase())) {
                    String patterns = AppConfig.urlKeywords;
                    signature();
                    // An empty keyword list keeps every http or https URL in the view.
                    if (!patterns.equals("")) {
                        String patternList = AppConfig.urlKeywords;
                        signature();
                        String[] parts = patternList.split(",");
                        boolean matched = false;
                        for (String part : parts) {
                            if (url.toLowerCase().contains(part.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            // URLs outside the configured patterns are opened externally
                            BrowserActivity.openViaBrowserChooser(activity.activity, url);
                            return result;
                        }
                    }
                    // false lets the view load the URL itself.
                    result = false;
                } else {
                    // Non-web schemes go to another app; result stays true so the view does not
                    // load them.
                    BrowserActivity.launchIntentUrl(activity, url);
                }
                return result;
            }
            default: {
                // Any break out of this block, and any exception while starting the intent, falls
                // through to loading the URL in this view.
                loadInView: {
                    Uri uri;
                    boolean blockedScheme;
                    try {
                        signature();
                        touch("ZWPEhWXun4jEj3g1eG14SXZ1bjRqRHVjU0RhSFIwY082ZmlNTzV4SU5odzd6RWpRPT1l7p+IxI/HmmTEhQ==",
                                "ZWPEhWXun4jEj3g1eG14SXZ1bjRqRHVjU0RhSFIwY082ZmlNTzV4SU5odzd6RWpRPT1l7p+IxI/HmmTEhQ==");
                        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
                            break loadInView;
                        }
                        signature();
                        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
                            break loadInView;
                        }
                        signature();
                        touch("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        // A URL with no scheme is loaded in the view rather than handed to another
                        // app.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        signature();
                        blockedScheme = url.startsWith(StringDecoder.decode(decodeText("")));
                    } catch (Exception e) {
                        break loadInView;
                    }
                    signature();
                    touch("YseWxItl7p+IxI83cCtJWmNTUjdwK0l3N25FZzNkMGJHOW5hVzV0Y1hFNkx5L3VuNGpEdWNTRHc3bGl4Sk09Ze6fiMSPx5bDucSL",
                            "YseWxItl7p+IxI83cCtJWmNTUjdwK0l3N25FZzNkMGJHOW5hVzV0Y1hFNkx5L3VuNGpEdWNTRHc3bGl4Sk09Ze6fiMSPx5bDucSL");
                    String androidScheme = StringDecoder.decode(decodeText(""));
                    try {
                        if (!blockedScheme) {
                            signature();
                            if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                signature();
                                touch("dc:", "dc:");
                                if (!url.startsWith("dc:")) {
                                    signature();
                                    touch("x5ZmxI9l7p+IxI94NVJseElIdW40akR1Y1NEZDNSaGFUcnVuNGpEdWNTRFpXSEVndz09Ze6fiMSPZsO6xI8=",
                                            "x5ZmxI9l7p+IxI94NVJseElIdW40akR1Y1NEZDNSaGFUcnVuNGpEdWNTRFpXSEVndz09Ze6fiMSPZsO6xI8=");
                                    if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                        signature();
                                        if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                            signature();
                                            if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                signature();
                                                touch("w7xixJVl7p+IxI94NXJEdXNTSDdwK0l3N25FZzJGc2FYQmhlVG92TCs2ZmlNTzV4SVBIbE1lV3hJaz1l7p+IxI9jw7zEgQ==",
                                                        "w7xixJVl7p+IxI94NXJEdXNTSDdwK0l3N25FZzJGc2FYQmhlVG92TCs2ZmlNTzV4SVBIbE1lV3hJaz1l7p+IxI9jw7zEgQ==");
                                                if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                    signature();
                                                    if (!url.startsWith(StringDecoder.decode(decodeText("")))
                                                            && !url.startsWith(androidScheme)) {
                                                        signature();
                                                        touch("x5bHnMSFZe6fiMSPWThlY3hJdnVuNGpEdWNTRGJYRnhkM0JoT2k4djdwK0l3N25FZzhPOFpNU05l7p+IxI9mYsSF",
                                                                "x5bHnMSFZe6fiMSPWThlY3hJdnVuNGpEdWNTRGJYRnhkM0JoT2k4djdwK0l3N25FZzhPOFpNU05l7p+IxI9mYsSF");
                                                        if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                            return result;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        signature();
                        touch("ZWXEh2Xun4jEj3c3bGx4STN1bjRqRHVjU0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxaSlJWZnVuNGpEdWNTRDdwK0l4YXZFanc9PWXun4jEj8Wrx5zEhw==",
                                "ZWXEh2Xun4jEj3c3bGx4STN1bjRqRHVjU0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxaSlJWZnVuNGpEdWNTRDdwK0l4YXZFanc9PWXun4jEj8Wrx5zEhw==");
                        String action = StringDecoder.decode(decodeText(""));
                        Intent intent = new Intent(action, uri);
                        ((BrowserView) target).context.startActivity(intent);
                        return result;
                    } catch (Exception e) {
                        // fall back to loading the URL in the view
                    }
                }
                BrowserView browserView = (BrowserView) target;
                // Restarts the bar from zero for the new page. animateProgress(0, 95, 400) stops
                // short of 100, so the bar stays visible until onPageFinished hides it.
                browserView.progress = 0;
                ProgressBar progressBar = browserView.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                browserView.animateProgress(0, 95, 400);
                // false: the view loads the URL itself.
                return false;
            }
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url)
    {
        switch (mode) {
            case 1:
                super.onLoadResource(view, url);
                signature();
                return;
            default:
                super.onLoadResource(view, url);
                signature();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                BrowserActivity activity = (BrowserActivity) target;
                // Message 0 hides the progress bar five seconds later, in
                // BrowserActivity.handleMessage.
                activity.handler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as text; from 16 up, the fullscreen setting
                // is reapplied after each page.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.afterPageFinished();
                }
                String customScript = AppConfig.customScript;
                signature();
                String extraScript = "";
                touch("", "");
                // Scripts are evaluated in this order: the custom script, the default one unless
                // disabled, then the one assembled below. Each call is asynchronous and has no
                // result callback.
                if (!"".equals(customScript)) {
                    activity.systemWebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    WebView webView = activity.systemWebView;
                    signature();
                    webView.evaluateJavascript(StringDecoder.decode(decodeText("")),
                            null);
                }
                WebView webView = activity.systemWebView;
                signature();
                touch("x5jHlMSTZe6fiMSPWk1lV3hJWHVuNGpEdWNTRGRtRnlJSFpwWkdWdmN6MWtiMk4xYldWdWRDNW5aWFJGYkdWdFpXNTBjMEo1VkdGblRtRnRaU2hjSjNacFpHVnZYQ2NwTzF4dVptOXlLR2s5TUR0cFBIWnBaR1Z2Y3k1c1pXNW5kR2c3YVNzcktWeHVlMXh1ZG1sa1pXOXpXMmxkTG1Ga1pFVjJaVzUwVEdsemRHVnVaWElvWENkM1pXSnJhWFJtZFd4c2MyTnlaV1Z1WTJoaGJtZGxYQ2NzSUdaMWJtTjBhVzl1S0dVcElIdGNidTZmaU1PNXhJUER2TWVVeEljPWXun4jEj2FkxJM=",
                        "x5jHlMSTZe6fiMSPWk1lV3hJWHVuNGpEdWNTRGRtRnlJSFpwWkdWdmN6MWtiMk4xYldWdWRDNW5aWFJGYkdWdFpXNTBjMEo1VkdGblRtRnRaU2hjSjNacFpHVnZYQ2NwTzF4dVptOXlLR2s5TUR0cFBIWnBaR1Z2Y3k1c1pXNW5kR2c3YVNzcktWeHVlMXh1ZG1sa1pXOXpXMmxkTG1Ga1pFVjJaVzUwVEdsemRHVnVaWElvWENkM1pXSnJhWFJtZFd4c2MyTnlaV1Z1WTJoaGJtZGxYQ2NzSUdaMWJtTjBhVzl1S0dVcElIdGNidTZmaU1PNXhJUER2TWVVeEljPWXun4jEj2FkxJM=");
                String scriptStart = StringDecoder.decode(decodeText(""));
                // The assembled script is the start part, the optional extra part and the end
                // part, run as one call.
                StringBuilder builder = new StringBuilder(scriptStart);
                if (AppConfig.extraScriptEnabled) {
                    signature();
                    touch("YseUxJVl7p+IxI9ac2VXeElmdW40akR1Y1NESUNBZ0lDQWdJQ0JzYjJOaGRHbHZiaTVvY21WbVBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdVkzVnljbVZ1ZEZOeVl6dGNidTZmaU1PNXhJUEhsR2JFaVE9PWXun4jEj2XHmMSB",
                            "YseUxJVl7p+IxI9ac2VXeElmdW40akR1Y1NESUNBZ0lDQWdJQ0JzYjJOaGRHbHZiaTVvY21WbVBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdVkzVnljbVZ1ZEZOeVl6dGNidTZmaU1PNXhJUEhsR2JFaVE9PWXun4jEj2XHmMSB");
                    // Without extraScriptEnabled the middle part stays empty.
                    extraScript = StringDecoder.decode(decodeText(""));
                }
                StringBuilder withExtra = builder.append(extraScript);
                signature();
                touch("x5TFq8SDZe6fiMSPeDViSG5NU0o3cCtJdzduRWd5QWdJQ0FnSUNBZ2QybHVaRzkzTG1waGRtRmZiMkpxTG1kbGRGTnZkWEpqWlNobGRtVnVkQzV6Y21ORmJHVnRaVzUwTG5acFpHVnZWMmxrZEdnOFBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdWRtbGtaVzlJWldsbmFIUXBPMzBwTzF4dWZlNmZpTU81eElQSG1zZVd4SXM9Ze6fiMSPx5rFq8SD",
                        "x5TFq8SDZe6fiMSPeDViSG5NU0o3cCtJdzduRWd5QWdJQ0FnSUNBZ2QybHVaRzkzTG1waGRtRmZiMkpxTG1kbGRGTnZkWEpqWlNobGRtVnVkQzV6Y21ORmJHVnRaVzUwTG5acFpHVnZWMmxrZEdnOFBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdWRtbGtaVzlJWldsbmFIUXBPMzBwTzF4dWZlNmZpTU81eElQSG1zZVd4SXM9Ze6fiMSPx5rFq8SD");
                webView.evaluateJavascript(withExtra.append(StringDecoder.decode(decodeText("")))
                        .toString(), null);
                signature();
                return;
            }
            default: {
                BrowserView browserView = (BrowserView) target;
                // Mode 1: once the page is done, the bar is hidden and the view shown. host may be
                // null, so the title is only set when there is one.
                browserView.progressBar.setVisibility(View.GONE);
                browserView.webView.setVisibility(View.VISIBLE);
                BrowserActivity host = browserView.host;
                if (host != null) {
                    host.setPageTitle(view.getTitle());
                }
                super.onPageFinished(view, url);
                signature();
                return;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        switch (mode) {
            case 1: {
                // Shows the loading URL in the bar; setPageTitle leaves the bar alone while the
                // user is typing.
                BrowserActivity host = ((BrowserView) target).host;
                if (host != null) {
                    host.setPageTitle(url);
                }
                signature();
                return;
            }
            default:
                super.onPageStarted(view, url, bitmap);
                signature();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        switch (mode) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                signature();
                return;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                signature();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        switch (mode) {
            case 1:
                // Mode 1 cancels on every certificate error, so such a page is not loaded.
                handler.cancel();
                signature();
                return;
            default:
                super.onReceivedSslError(view, handler, error);
                signature();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        switch (mode) {
            case 1:
                signature();
                // null lets the view fetch the resource itself.
                return null;
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                signature();
                return response;
            }
        }
    }
}

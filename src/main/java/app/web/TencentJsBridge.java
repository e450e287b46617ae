/*
 * Exposes methods to page JavaScript on behalf of a WebViewController. down hands a download to
 * the UI thread. getSource sets BootApplication.debugEnabled by comparing its argument with two
 * decoded values, and openImage only returns. The decodeString here follows the same decode, split
 * and unescape steps as the other classes, using its own separator.
 */
package app.web;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.core.BootApplication;
import app.core.BrowserActivity;

public final class TencentJsBridge {

    public final WebViewController controller;

    public TencentJsBridge(final WebViewController controller) {
        this.controller = controller;
        addCity();
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeString(String str) {
        String payload;
        try {
            Runtime.getRuntime();
            byte[] data = Base64.decode(str, 0);
            Looper.getMainLooper();
            String decoded = new String(data);
            addCity();
            checkpoint("\u01d6d\u010f", "\u01d6d\u010f");
            // As in the other classes, the string is cut at this class's separator and only the
            // second piece is kept, so input without it is returned unchanged.
            String[] split = decoded.split("\u01d6d\u010f");
            Calendar.getInstance();
            payload = split[1];
        } catch (Exception unused) {
            addCity();
            return str;
        }
        SystemClock.elapsedRealtime();
        addCity();
        addCity();
        Calendar.getInstance();
        String replace = payload.replace("\\'", "'");
        System.nanoTime();
        addCity();
        Thread.currentThread();
        addCity();
        Parcel.obtain();
        String replace2 = replace.replace("\\n", "\n");
        System.nanoTime();
        addCity();
        Executors.defaultThreadFactory();
        addCity();
        System.nanoTime();
        String replace3 = replace2.replace("\\r", "");
        addCity();
        return replace3;
    }

    public static void checkpoint(String s, String s1) {
    }

    public static String addCity() {
        return "to18rkuw1bvoo5quwqnosodp7povvg1g7qwtyr0";
    }



    @JavascriptInterface
    public void down(String url, String fileName) {
        // JavascriptInterface methods run on a WebView background thread, so the download is
        // posted to the UI thread. The context must be a BrowserActivity.
        Context context = controller.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 1));
        addCity();
    }

    @JavascriptInterface
    public void getSource(String html) {
        addCity();
        checkpoint("x5tGcdDAs9GuvN36xlFjq1UgoQ6qLjHJ", "x5tGcdDAs9GuvN36xlFjq1UgoQ6qLjHJ");
        // If html equals the first decoded value, debugEnabled becomes true. If it equals only the
        // second, debugEnabled becomes false. Any other input leaves the flag unchanged.
        String enabledValue = decodeString("x5tGcdDAs9GuvN36xlFjq1UgoQ6qLjHJ");
        if (!enabledValue.equals(html)) {
            addCity();
            checkpoint("w7rHlMSRx5ZkxI9mYWxzZceWZMSPx5RixJM=", "w7rHlMSRx5ZkxI9mYWxzZceWZMSPx5RixJM=");
            String disabledValue = decodeString("w7rHlMSRx5ZkxI9mYWxzZceWZMSPx5RixJM=");
            if (disabledValue.equals(html)) {
                BootApplication.debugEnabled = enabledValue.equals(html);
            }
        } else {
            BootApplication.debugEnabled = enabledValue.equals(html);
        }
        addCity();
    }

    @JavascriptInterface
    public void openImage(String url) {
        addCity();
    }
}

/*
 * A base web view over the imported SDK WebView class that makes the view returned by getView()
 * clickable and gives it a TouchAdapter with code 3. Subclasses such as GestureWebView inherit
 * this listener setup. decodeApp unpacks Base64 strings split on this class's own separator.
 */
package app.webview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.ui.TouchAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BaseWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attr) {
        super(context, attr);
        // Clickability and the touch listener are set on the view from getView(), not on this
        // object itself.
        getView().setClickable(true);
        // The adapter is built with code 3 and this web view.
        TouchAdapter touchHandler = new TouchAdapter(3, this);
        getView().setOnTouchListener(touchHandler);

        getTagText();
    }

    public static String getTagText() {
        return "cl3jaibdhdawkbn3gej9clsw";
    }

    // Decodes the Base64 input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decodeApp(String str) {
        String value;
        try {
            byte[] decodePath = Base64.decode(str, Base64.DEFAULT);
            System.currentTimeMillis();
            String url = new String(decodePath);
            getTagText();
            // Only the text between the first and second separator survives. A missing separator
            // makes parts[1] throw, and the input is returned unchanged.
            String[] parts = url.split("\u016be\u0113");
            TimeUnit.values();
            value = parts[1];
        } catch (Exception e) {
            getTagText();
            return str;
        }
        ViewConfiguration.getLongPressTimeout();
        getTagText();
        Thread.currentThread();
        getTagText();
        Calendar.getInstance();
        String unquoted = value.replace("\\'", "'");
        VelocityTracker.obtain();
        getTagText();
        logPair("\\n", "\\n");
        getTagText();
        System.nanoTime();
        String withNewlines = unquoted.replace("\\n", "\n");
        Collections.emptyList();
        getTagText();
        logPair("\\r", "\\r");
        getTagText();
        logPair("", "");
        // The order is: quote escapes undone, then \n made into newlines, then literal backslash-r
        // deleted, so a\rb becomes ab.
        String result = withNewlines.replace("\\r", "");
        Locale.getDefault();
        getTagText();
        return result;
    }

    public static void logPair(String s, String s1) {
    }
}

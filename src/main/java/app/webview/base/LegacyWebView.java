/*
 * A TouchWebView subclass that only chains to the parent constructor, so it inherits all of
 * TouchWebView's touch and scroll handling. It adds its own decodeApp, which splits decoded Base64
 * text on a separator of its own and undoes the same escapes as the other decodeApp methods.
 */
package app.webview.base;

import android.content.Context;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.webview.TouchWebView;

public class LegacyWebView extends TouchWebView {

    public LegacyWebView(Context context, AttributeSet attr) {
        super(context, attr);

        getTagText();
    }

    public static String getTagText() {
        return "cduksz0847natoyed9kjn";
    }

    public static void logPair(String s, String s1) {
    }

    // Decodes the Base64 input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decodeApp(String str) {
        String value;
        try {
            byte[] decodePath = Base64.decode(str, Base64.DEFAULT);
            System.nanoTime();
            String url = new String(decodePath);
            getTagText();
            logPair("\u00fcc\u0113", "\u00fcc\u0113");
            // Only the piece after the first separator is kept, up to any second one. If no
            // separator is found, parts[1] throws and the input is returned unchanged.
            String[] parts = url.split("\u00fcc\u0113");
            Thread.currentThread();
            value = parts[1];
        } catch (Exception e) {
            getTagText();
            return str;
        }
        ViewConfiguration.getPressedStateDuration();
        getTagText();
        logPair("\\'", "\\'");
        getTagText();
        logPair("'", "'");
        String unquoted = value.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        getTagText();
        getTagText();
        ViewConfiguration.getLongPressTimeout();
        // \n escapes become newlines only after \' has become a quote.
        String withNewlines = unquoted.replace("\\n", "\n");
        getTagText();
        ViewConfiguration.getPressedStateDuration();
        getTagText();
        // A literal backslash-r is deleted, not converted, so a\rb becomes ab.
        String result = withNewlines.replace("\\r", "");
        Parcel.obtain();
        getTagText();
        return result;
    }
}

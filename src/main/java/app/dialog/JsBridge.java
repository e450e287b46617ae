package app.dialog;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import app.core.StringDecoder;
import app.core.BrowserActivity;

public final class JsBridge {

    public final BrowserActivity host;

    public JsBridge(final BrowserActivity activity) {
        this.host = activity;
        emptyText();
    }

    // Falls back to the raw input when it cannot be decoded.
    public static String decodeString(final String base64) {
        try {
            return new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT)).split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return base64;
        }
    }

    public static void consume(String first, String second) {
    }

    public static String emptyText() {
        return "";
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {

        if (this.host.x5WebView.getX5WebViewExtension() != null) {

            emptyText();
            Toast.makeText(this.host,
                           StringDecoder.decode(decodeString("")),
                           Toast.LENGTH_LONG).show();

            final Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(decodeString("")), true);
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            bundle.putInt(StringDecoder.decode(decodeString("")), 2);

            final IX5WebViewExtension x5WebViewExtension = this.host.x5WebView.getX5WebViewExtension();
            consume("", "");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(decodeString("")), bundle);

        }
        emptyText();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {

        if (this.host.x5WebView.getX5WebViewExtension() != null) {

            consume("", "");
            Toast.makeText(this.host,
                           StringDecoder.decode(decodeString("")),
                           Toast.LENGTH_LONG).show();

            final Bundle bundle = new Bundle();
            consume("", "");
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            consume("", "");
            bundle.putInt(StringDecoder.decode(decodeString("")), 2);

            final IX5WebViewExtension x5WebViewExtension = this.host.x5WebView.getX5WebViewExtension();
            consume("", "");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(decodeString("")), bundle);

        }
        emptyText();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {

        if (this.host.x5WebView.getX5WebViewExtension() != null) {

            consume("", "");
            Toast.makeText(this.host,
                           StringDecoder.decode(decodeString("")),
                           Toast.LENGTH_LONG).show();

            final Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            emptyText();
            bundle.putInt(StringDecoder.decode(decodeString("")), 1);

            final IX5WebViewExtension x5WebViewExtension = this.host.x5WebView.getX5WebViewExtension();
            consume("", "");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(decodeString("")), bundle);

        }
        emptyText();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {

        if (this.host.x5WebView.getX5WebViewExtension() != null) {

            emptyText();
            Toast.makeText(this.host,
                           StringDecoder.decode(decodeString("")),
                           Toast.LENGTH_LONG).show();

            final Bundle bundle = new Bundle();
            consume("", "");
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            consume("", "");
            bundle.putBoolean(StringDecoder.decode(decodeString("")), true);
            consume("", "");
            bundle.putInt(StringDecoder.decode(decodeString("")), 2);

            final IX5WebViewExtension x5WebViewExtension = this.host.x5WebView.getX5WebViewExtension();
            emptyText();
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(decodeString("")), bundle);

        }
        emptyText();
    }
}

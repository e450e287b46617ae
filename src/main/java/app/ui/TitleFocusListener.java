/*
 * Reacts to focus changes in one of two ways chosen by an integer mode: mode 0 relays the event to
 * a SearchView's own query-focus listener, and any other mode updates the browser's address field.
 * On gaining focus, the field is cleared when the active web view has a URL. On losing focus, it
 * shows the page title, shortened if long, and hides the soft keyboard. The input method service
 * name is stored encoded and read through decodeText and StringDecoder.decode.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Collections;
import java.util.Locale;

import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.webview.base.BaseWebView;

public final class TitleFocusListener implements View.OnFocusChangeListener {
  /**
   * 0 selects the SearchView relay; every other value treats host as a BrowserActivity.
   */
  public final int mode;
  public final KeyEvent.Callback host;

  public TitleFocusListener(KeyEvent.Callback host, int mode) {
    this.mode = mode;
    this.host = host;
    marker();
  }

  public static void ignorePair(String original, String encrypted) {}

  public static String marker() {
    return "pyxrfpukd9q8csxccr60ux6rk8y";
  }

  // Base64-decodes the input, keeps the part after the separator and unescapes it;
  // returns the input unchanged if it cannot be decoded.
  public static String decodeText(String src) {
    String result;
    try {
      System.currentTimeMillis();
      // Bad Base64 and a missing separator both end in the catch, which hands src back unchanged.
      byte[] bytes = Base64.decode(src, Base64.DEFAULT);
      String decoded = new String(bytes);
      marker();
      Collections.emptyList();
      // The separator differs from the one ActionClickListener uses. Only the text after its first
      // occurrence, up to any second occurrence, is kept.
      String[] parts = decoded.split("\u01d4\u00f9\u010d");
      Thread.yield();
      result = parts[1];
    } catch (Exception ignored) {
      marker();
      return src;
    }

    SystemClock.elapsedRealtime();
    marker();
    ignorePair("\\'", "\\'");
    marker();
    ignorePair("'", "'");

    // Same unescaping order as ActionClickListener: quote escapes first, then newline escapes,
    // then backslash-r pairs removed.
    result = result.replace("\\'", "'");
    Locale.getDefault();
    marker();
    marker();
    ignorePair("\n", "\n");

    result = result.replace("\\n", "\n");
    SystemClock.elapsedRealtime();
    marker();
    System.nanoTime();
    marker();
    ignorePair("", "");

    result = result.replace("\\r", "");
    marker();

    return result;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    switch (mode) {
      case 0:
        SearchView searchView = (SearchView) host;
        // The event is relayed only if the SearchView has a listener set, and the SearchView
        // itself is passed as the view.
        if (searchView.mOnQueryTextFocusChangeListener != null) {
          searchView.mOnQueryTextFocusChangeListener.onFocusChange(searchView, hasFocus);
        }
        marker();
        break;
      default:
        BrowserActivity browserActivity = (BrowserActivity) host;
        // While no web view is active, focus changes leave the field and the keyboard alone.
        if (browserActivity.currentWebView != null) {
          if (hasFocus) {
            // When currentWebView is not a BaseWebView, the system web view is consulted;
            // otherwise x5WebView is.
            if (!(browserActivity.currentWebView instanceof BaseWebView)
                ? browserActivity.systemWebView.getUrl() != null
                : browserActivity.x5WebView.getUrl() != null) {
              TextView title = browserActivity.urlInput;
              marker();
              ignorePair("", "");
              title.setText("");
            }
          } else {
            String titleText =
                !(browserActivity.currentWebView instanceof BaseWebView)
                    ? browserActivity.systemWebView.getTitle()
                    : browserActivity.x5WebView.getTitle();
            // Titles over 14 characters are cut to the first 14 plus three dots, so a 20-character
            // title shows as 17 characters. A null title is passed to setText as is.
            if (titleText != null && titleText.length() > 14) {
              TextView title = browserActivity.urlInput;
              String subString = String.valueOf(titleText.subSequence(0, 14));
              marker();
              title.setText(subString + "...");
            } else {
              browserActivity.urlInput.setText(titleText);
            }
            marker();
            // The keyboard is hidden only on focus loss, using the focused view's window token and
            // a flags value of 0.
            ignorePair("ZWbEjceUw7nEjXg1ekR1c1NMN3ArSXc3bkVnMmx1Y0hWMFgyMWxkR2h2Wk82ZmlNTzV4SVBIbE1XcnhJcz3HlMO5xI1ix5bEjw==",
                "ZWbEjceUw7nEjXg1ekR1c1NMN3ArSXc3bkVnMmx1Y0hWMFgyMWxkR2h2Wk82ZmlNTzV4SVBIbE1XcnhJcz3HlMO5xI1ix5bEjw==");
            ((InputMethodManager)
                    browserActivity.getSystemService(
                        StringDecoder.decode(
                            decodeText(
                                "ZWbEjceUw7nEjXg1ekR1c1NMN3ArSXc3bkVnMmx1Y0hWMFgyMWxkR2h2Wk82ZmlNTzV4SVBIbE1XcnhJcz3HlMO5xI1ix5bEjw=="))))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
          }
        }
        marker();
    }
  }
}

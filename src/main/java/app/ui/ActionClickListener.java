/*
 * Routes view clicks to one of several actions chosen by an integer mode fixed at construction,
 * with the meaning of the data and host fields depending on that mode. Mode 0 runs an action
 * object, and mode 1 forwards a menu selection to a toolbar's window callback. Mode 2 starts a
 * configured request and toggles two buttons on the browser activity, and every other mode copies
 * an edit field's text to the clipboard and shows a toast. Service names and messages are stored
 * encoded and recovered by passing them through decodeText and then StringDecoder.decode.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import actions.ActionHandler;
import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.dialog.DownloadProgressListener;
import menu.MenuItemImpl;
import request.Globals;
import request.RequestBuilder;
import request.RequestConfig;

public final class ActionClickListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick: values 0, 1 and 2 have their own cases, and anything else falls
   * to the clipboard branch.
   */
  public final int mode;
  /**
   * Payload whose type depends on mode: an ActionHandler for 0, a MenuItemImpl for 1, a String
   * handed to RequestBuilder for 2, and an Activity for the clipboard branch. A wrong type shows
   * up only as a ClassCastException on click.
   */
  public final Object data;
  /**
   * Object the action applies to: a ToolbarWrapper for mode 1, a BrowserActivity for mode 2 and an
   * EditText for the clipboard branch; mode 0 ignores it.
   */
  public final Object host;

  /**
   * Builds a clipboard-copy listener; mode 3 has no case of its own, so its clicks take the
   * default branch.
   */
  public ActionClickListener(Activity activity, EditText editText) {
    mode = 3;
    this.data = activity;
    this.host = editText;
    marker();
  }

  /**
   * General constructor; callers must pair mode with matching host and data types, because onClick
   * casts them without checks.
   */
  public ActionClickListener(KeyEvent.Callback host, Object data, int mode) {
    this.mode = mode;
    this.host = host;
    this.data = data;
    marker();
  }

  /**
   * The menu item is built once from the toolbar's context and title, so every click forwards the
   * same item.
   */
  public ActionClickListener(ToolbarWrapper toolbarDelegate) {
    mode = 1;
    this.host = toolbarDelegate;
    this.data = new MenuItemImpl(toolbarDelegate.toolbar.getContext(), toolbarDelegate.title);
    marker();
  }

  // Base64-decodes the input, keeps the part after the separator and unescapes it;
  // returns the input unchanged if it cannot be decoded.
  public static String decodeText(String src) {
    String decoded;
    try {
      // Invalid Base64 throws IllegalArgumentException, which the catch below turns into returning
      // src as is.
      byte[] bytes = Base64.decode(src, Base64.DEFAULT);
      // Bytes are turned into text with the platform default charset.
      String result =  new String(bytes);
      marker();
      Calendar.getInstance();
      // split takes a regular expression, but these three characters have no special meaning
      // there. Trailing empty pieces are dropped, so input with no separator, or one only at the
      // very end, leaves a single piece and the parts[1] lookup falls into the catch.
      String[] parts = result.split("b\u00fa\u0101");
      TimeUnit.values();
      // Only the piece between the first and any second separator survives; for "aSEPbSEPc" the
      // result is "b".
      decoded =  parts[1];
    } catch (Exception ignored) {
      marker(); return src;
    }
    SystemClock.uptimeMillis();
    marker();
    ignorePair("\\'", "\\'");
    marker();
    ignorePair("'", "'");
    // Unescaping order on the kept piece: backslash-quote becomes a quote, backslash-n becomes a
    // real line break, and backslash-r pairs are dropped. For example, it\'s\nok\r ends as it's, a
    // line break, then ok.
    decoded = decoded.replace("\\'", "'");
    marker();
    ignorePair("\\n", "\\n");
    marker();
    decoded = decoded.replace("\\n", "\n");
    marker();
    System.nanoTime();
    marker();
    decoded = decoded.replace("\\r", "");
    Resources.getSystem();
    marker();
    return decoded;
  }

  public static void ignorePair(String original, String encrypted) {
  }

  public static String marker() {
    return "ll15v5dermrrdscei0l8kr36s5n5wnqkvm8";
  }

  @Override
  public final void onClick(View v) {
    // Every cast below trusts that host and data match the mode.
    switch (mode) {
      case 0:
        ((ActionHandler) data).perform();
        marker();
        break;
      case 1:
        ToolbarWrapper wrapper = (ToolbarWrapper) host;
        // The selection goes through only when a callback is attached and the wrapper's menuReady
        // flag is set; otherwise the click does nothing. Feature id 0 is passed with the item
        // prepared in the constructor.
        if (wrapper.windowCallback != null && wrapper.menuReady) {
          wrapper.windowCallback.onMenuItemSelected(0, (MenuItemImpl) data);
        }
        marker();
        break;
      case 2:
        Object lock = RequestConfig.lock;
        RequestConfig config = Globals.instance;

        // A fresh builder is made on every click, wrapping the String held in data.
        RequestBuilder request = new RequestBuilder((String) data);
        marker();
        ignorePair("w7rHlMSDYsO6xIF4NWJGcThTTjdwK0l3N25FZ3k5elpHTmhjbVF2VUdsamRIVnlaWFB1bjRqRHVjU0R3N2xpeEk4PWLDusSBx5Tun4jEgw==",
            "w7rHlMSDYsO6xIF4NWJGcThTTjdwK0l3N25FZ3k5elpHTmhjbVF2VUdsamRIVnlaWFB1bjRqRHVjU0R3N2xpeEk4PWLDusSBx5Tun4jEgw==");
        // The target is rebuilt from the embedded encoded string on each click. If that text fails
        // to split, decodeText returns it unchanged and StringDecoder.decode receives the raw
        // text.
        request.target = StringDecoder.decode(decodeText(
            "w7rHlMSDYsO6xIF4NWJGcThTTjdwK0l3N25FZ3k5elpHTmhjbVF2VUdsamRIVnlaWFB1bjRqRHVjU0R3N2xpeEk4PWLDusSBx5Tun4jEgw=="
        ));
        request.log = true;
        request.cache = null;
        // A 300-second cache period is set with no cache object attached, and 400 goes into the
        // core options' timeout.
        request.cacheSeconds = 300;
        request.core.options.timeout = 400;
        // Progress callbacks go to a listener that is given this click listener.
        request.listener = new DownloadProgressListener(this);

        // A builder already marked as started makes the click throw before start, so the buttons
        // keep their current state.
        if(request.started) {
          marker();
          ignorePair("ZO6fiMSFYsO6xIE3cCtJeDV6RWorNmZpTU81eElOSlppQjViM1VnYzNSaGNuUWdkR2hsSUhSaGMyc2diV0Z1ZFdGc2JIa3NJR2wwSUcxbFlXNXpJSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnYzI4Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUdKbFptOXlaU0I1YjNVZ2MzUmhjblFvS1NCMGFHbHpJRzFsZEdodlpDNGdSbTl5SUdSbGRHRnBiRG9nU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjNhR0YwSUdseklHcDFjM1FnWVc0Z2FYTnZiR0YwWldRZ2RHRnpheXdnZVc5MUlHcDFjM1FnYm1WbFpDQjBieUJwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5d2dkR2hoZEZ3bmN5QmhiR3d1SUVsdUlHOTBhR1Z5SUhkdmNtUnpMQ0JKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHMWxkR2h2WkNCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnYldWMGFHOWtJR0psWm05eVpTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwTENCSlppQjViM1VnWkc4Z2RHaGhkQ0JoYm1RZ2FXWWdkR2hsY21VZ2FYTWdkR2hsSUhOaGJXVWdiR2x6ZEdWdVpYSWdiMkpxWldOMElIUnZJSE4wWVhKMElHRWdjWFZsZFdVZ2FXNGdZVzV2ZEdobGNpQjBhSEpsWVdRc0lIUm9hWE1nZEdGemF5QnRZWGtnWW1VZ1lYTnpaVzFpYkdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnYVc0Z2RHaGhkQ0JqWVhObExDQjNhR1Z1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1SUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXlCdmNpQjBhR2x6SUhSaGMyc2dhWE1nYzNSaGNuUmxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lIUm9aWEpsSUdseklHRnVJR1Y0WTJWd2RHbHZiaUJpZFhKcFpXUWdhVzRnZEdobGNtVXNJR0psWTJGMWMyVWdkR2hwY3lCMFlYTnJJRzlpYW1WamRDQnBjeUJ6ZEdGeWRHVmtJSFIzYnlCMGFXMWxjeUIzYVhSb2IzVjBJR1JsWTJ4aGNtVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaWFZ6WlNncElEb2dNUzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGs3SUNBeUxpQjBhR1VnY1hWbGRXVWdjM1JoY25RZ2RHaHBjeUIwWVhOcklHRjFkRzl0WVhScFkyRnNiSGt1N3ArSXc3bkVnMkhEdWNTUmLDusSBw7nHmMSF",
              "ZO6fiMSFYsO6xIE3cCtJeDV6RWorNmZpTU81eElOSlppQjViM1VnYzNSaGNuUWdkR2hsSUhSaGMyc2diV0Z1ZFdGc2JIa3NJR2wwSUcxbFlXNXpJSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnYzI4Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUdKbFptOXlaU0I1YjNVZ2MzUmhjblFvS1NCMGFHbHpJRzFsZEdodlpDNGdSbTl5SUdSbGRHRnBiRG9nU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjNhR0YwSUdseklHcDFjM1FnWVc0Z2FYTnZiR0YwWldRZ2RHRnpheXdnZVc5MUlHcDFjM1FnYm1WbFpDQjBieUJwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5d2dkR2hoZEZ3bmN5QmhiR3d1SUVsdUlHOTBhR1Z5SUhkdmNtUnpMQ0JKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHMWxkR2h2WkNCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnYldWMGFHOWtJR0psWm05eVpTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwTENCSlppQjViM1VnWkc4Z2RHaGhkQ0JoYm1RZ2FXWWdkR2hsY21VZ2FYTWdkR2hsSUhOaGJXVWdiR2x6ZEdWdVpYSWdiMkpxWldOMElIUnZJSE4wWVhKMElHRWdjWFZsZFdVZ2FXNGdZVzV2ZEdobGNpQjBhSEpsWVdRc0lIUm9hWE1nZEdGemF5QnRZWGtnWW1VZ1lYTnpaVzFpYkdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnYVc0Z2RHaGhkQ0JqWVhObExDQjNhR1Z1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1SUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXlCdmNpQjBhR2x6SUhSaGMyc2dhWE1nYzNSaGNuUmxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lIUm9aWEpsSUdseklHRnVJR1Y0WTJWd2RHbHZiaUJpZFhKcFpXUWdhVzRnZEdobGNtVXNJR0psWTJGMWMyVWdkR2hwY3lCMFlYTnJJRzlpYW1WamRDQnBjeUJ6ZEdGeWRHVmtJSFIzYnlCMGFXMWxjeUIzYVhSb2IzVjBJR1JsWTJ4aGNtVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaWFZ6WlNncElEb2dNUzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGs3SUNBeUxpQjBhR1VnY1hWbGRXVWdjM1JoY25RZ2RHaHBjeUIwWVhOcklHRjFkRzl0WVhScFkyRnNiSGt1N3ArSXc3bkVnMkhEdWNTUmLDusSBw7nHmMSF");
          throw new IllegalStateException(StringDecoder.decode(decodeText(
              "ZO6fiMSFYsO6xIE3cCtJeDV6RWorNmZpTU81eElOSlppQjViM1VnYzNSaGNuUWdkR2hsSUhSaGMyc2diV0Z1ZFdGc2JIa3NJR2wwSUcxbFlXNXpJSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnYzI4Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUdKbFptOXlaU0I1YjNVZ2MzUmhjblFvS1NCMGFHbHpJRzFsZEdodlpDNGdSbTl5SUdSbGRHRnBiRG9nU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjNhR0YwSUdseklHcDFjM1FnWVc0Z2FYTnZiR0YwWldRZ2RHRnpheXdnZVc5MUlHcDFjM1FnYm1WbFpDQjBieUJwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5d2dkR2hoZEZ3bmN5QmhiR3d1SUVsdUlHOTBhR1Z5SUhkdmNtUnpMQ0JKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHMWxkR2h2WkNCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnYldWMGFHOWtJR0psWm05eVpTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwTENCSlppQjViM1VnWkc4Z2RHaGhkQ0JoYm1RZ2FXWWdkR2hsY21VZ2FYTWdkR2hsSUhOaGJXVWdiR2x6ZEdWdVpYSWdiMkpxWldOMElIUnZJSE4wWVhKMElHRWdjWFZsZFdVZ2FXNGdZVzV2ZEdobGNpQjBhSEpsWVdRc0lIUm9hWE1nZEdGemF5QnRZWGtnWW1VZ1lYTnpaVzFpYkdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnYVc0Z2RHaGhkQ0JqWVhObExDQjNhR1Z1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1SUhSdklITjBZWEowSUhSb2FYTWdkR0Z6YXlCdmNpQjBhR2x6SUhSaGMyc2dhWE1nYzNSaGNuUmxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lIUm9aWEpsSUdseklHRnVJR1Y0WTJWd2RHbHZiaUJpZFhKcFpXUWdhVzRnZEdobGNtVXNJR0psWTJGMWMyVWdkR2hwY3lCMFlYTnJJRzlpYW1WamRDQnBjeUJ6ZEdGeWRHVmtJSFIzYnlCMGFXMWxjeUIzYVhSb2IzVjBJR1JsWTJ4aGNtVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaWFZ6WlNncElEb2dNUzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGs3SUNBeUxpQjBhR1VnY1hWbGRXVWdjM1JoY25RZ2RHaHBjeUIwWVhOcklHRjFkRzl0WVhScFkyRnNiSGt1N3ArSXc3bkVnMkhEdWNTUmLDusSBw7nHmMSF")));
        }

        // Button states change only after start returns; if start throws, both buttons stay as
        // they were.
        request.start();

        ((BrowserActivity) host).firstButton.setEnabled(false);
        ((BrowserActivity) host).secondButton.setEnabled(true);

        marker();
        break;
      default:
        // Reached for mode 3 and for any mode outside 0 to 2; data must be an Activity and host an
        // EditText.
        Activity activity = (Activity) data;
        marker();
        // The service name is decoded at run time and the result is cast to ClipboardManager. The
        // edit field's current content, read twice from getText, is used as both the clip label
        // and the clip text.
        ignorePair("YmbEh2LDusSBdzdwbHhKSHVuNGpEdWNTRFkyeHBjR0p2WVhKazdwK0l3N25FZzJidW40akVrdz09YsO6xIHHlGHEhw==",
            "YmbEh2LDusSBdzdwbHhKSHVuNGpEdWNTRFkyeHBjR0p2WVhKazdwK0l3N25FZzJidW40akVrdz09YsO6xIHHlGHEhw==");
        ((ClipboardManager) activity.getSystemService(
            StringDecoder.decode(decodeText(
                "YmbEh2LDusSBdzdwbHhKSHVuNGpEdWNTRFkyeHBjR0p2WVhKazdwK0l3N25FZzJidW40akVrdz09YsO6xIHHlGHEhw=="
            ))
        ))
            .setPrimaryClip(ClipData.newPlainText(((EditText) host).getText(), ((EditText) host).getText()));
        marker();
        // A short toast with a decoded message follows the copy, and it is shown even when the
        // field was empty.
        Toast.makeText(
            activity,
            StringDecoder.decode(
                decodeText(
                    "x5pixIliw7rEgXc3ekhtc1NUN3ArSXc3bkVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHYrNmZpTU81eElOaHc3ekVsUT09YsO6xIHHmMeUxIk="
                )
            ),
            Toast.LENGTH_SHORT
        )
            .show();
        marker();
    }
  }
}

/*
 * Runs one deferred action picked by the kind number given to the constructor, and run() switches
 * on that number. Kind 0 hands a typeface to the font callback held by a wrapper, and kind 1
 * delivers a value to a result callback. Kind 2 calls a Callable, then posts a kind 1 task with
 * the result to a Handler, so the callback runs on that handler's thread. Any other kind shows a
 * confirmation dialog on the activity for a URL, after shrinking the URL to a short display name.
 * decodeApp unpacks the encoded marker string that this naming step matches against.
 */
package app.task;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;

import app.dialog.AlertBuilder;
import app.dialog.DialogClickListener;

import compat.CallbackWrapper;

import mobile.browser.R;

import app.ui.FontCallback;

import callback.ResultCallback;

import app.analytics.AppUtils;

import app.config.AppConfig;

import app.core.StringDecoder;
import app.core.BrowserActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run(): 0, 1 and 2 have their own cases, and every other value falls to
     * the dialog branch.
     */
    public final int kind;
  /**
   * These three hold different types per kind: target is a Handler or an activity, source is a
   * wrapper, callback, Callable or Context, and value is a typeface, result, callback or URL
   * string.
   */
  public final Object target;
  public final Object source;
  public final Object value;

  /**
   * The argument order differs from the field order, with kind coming last, so callers must pass
   * it fourth.
   */
  public CallbackTask(Object target, Object source, Object value, int kind) {
      this.kind = kind;
    this.target = target;
    this.source = source;
    this.value = value;
    getTag();
  }

  @Override
  public void run() {
      switch (this.kind) {
          case 0:
          {
              CallbackWrapper wrapper = (CallbackWrapper) source;
              Typeface typeface = (Typeface) value;
              FontCallback fontCallback = (FontCallback) wrapper.callback;
              // A wrapper with no callback drops the typeface without error.
              if (fontCallback != null) {
                  fontCallback.applyTypeface(typeface);
              }
              break;
          }
          case 1:
              ((ResultCallback) source).onResult(value);
              break;
          case 2:
          {
              Object result = null;
              try {
                  result = ((Callable<?>) source).call();
              } catch (Exception ex) {
                  // we'll just get a null
              }
              // The callback is posted even when the Callable threw, so it must accept a null
              // result.
              ResultCallback resultCallback = (ResultCallback) value;
              ((Handler) target).post(new CallbackTask(this, resultCallback, result, 1));
              break;
          }
          default:
          {
              BrowserActivity activity = (BrowserActivity) target;
              // Nothing is shown unless the storage permission check passes.
              if (activity.checkStoragePermission()) {
                  String url = (String) value;
                  getTag();
                  logPair("x5bHlMSHY2LEh1ljTzV4SVh1bjRqRHVjU0RMbUZ3YSs2ZmlNTzV4SU5teDViRWhRPT1jYsSHx5jFq8SJ",
                          "x5bHlMSHY2LEh1ljTzV4SVh1bjRqRHVjU0RMbUZ3YSs2ZmlNTzV4SU5teDViRWhRPT1jYsSHx5jFq8SJ");
                  // The primary marker. Matching happens against the lowercased URL.
                  String marker = StringDecoder.decode(decodeApp("x5bHlMSHY2LEh1ljTzV4SVh1bjRqRHVjU0RMbUZ3YSs2ZmlNTzV4SU5teDViRWhRPT1jYsSHx5jFq8SJ"));
                  getTag();
                  // Turn the URL into a short display name: a stored name if known, else a name built around a known marker.
                  try {
                      HashMap<String, String> fileNames = AppUtils.fileNames;
                      // A stored name for this exact URL replaces it whole and skips the
                      // 30-character trim, but the 40-character cap below still applies.
                      if (fileNames != null && fileNames.containsKey(url)) {
                          url = (String) AppUtils.fileNames.get(url);
                      } else {
                          // The default name is the last path segment with its leading slash. A
                          // URL with no slash makes lastIndexOf return -1, substring throws, and
                          // the outer catch leaves url unchanged.
                          String name = url.substring(url.lastIndexOf("/"));
                          // The hash becomes the name whenever a cut still contains query
                          // characters.
                          String hash = AppConfig.hash(url.getBytes());
                          boolean hasMarker = url.toLowerCase().contains(marker);
                          getTag();
                          logPair("&", "&");
                          getTag();
                          try {
                              boolean named = false;
                              if (hasMarker) {
                                  String lowerUrl = url.toLowerCase();
                                  name = (lowerUrl.substring(0, lowerUrl.indexOf(marker)) + marker).substring(url.lastIndexOf("/"));
                                  // An = or & left in the name means query text was kept, so the
                                  // hash followed by the marker is used instead.
                                  if (name.contains("=") || name.contains("&")) {
                                      name = hash + marker;
                                  }
                                  named = true;
                              }
                              if (!named) {
                                  // Checks the first five urlMarkers in order, and the first match
                                  // wins. If the array holds fewer than five entries, the index
                                  // throws and the inner catch keeps the full URL.
                                  for (int i = 0; i < 5; i++) {
                                      String[] markers = AppUtils.urlMarkers;
                                      String urlLower = url.toLowerCase();
                                      String candidate = markers[i];
                                      if (urlLower.contains(candidate)) {
                                          String cut = (urlLower.substring(0, urlLower.indexOf(candidate)) + markers[i])
                                                  .substring(url.lastIndexOf("/"));
                                          name = cut.contains("=") || cut.contains("&") ? hash + candidate : cut;
                                          named = true;
                                          break;
                                      }
                                  }
                              }
                              if (!named) {
                                  // The same search over the first 18 fallback markers. If none
                                  // matches, name keeps the last path segment.
                                  for (int i = 0; i < 18; i++) {
                                      String[] markers = AppUtils.fallbackUrlMarkers;
                                      String urlLower = url.toLowerCase();
                                      String candidate = markers[i];
                                      if (urlLower.contains(candidate)) {
                                          String cut = (urlLower.substring(0, urlLower.indexOf(candidate)) + markers[i])
                                                  .substring(url.lastIndexOf("/"));
                                          name = cut.contains("=") || cut.contains("&") ? hash + candidate : cut;
                                          break;
                                      }
                                  }
                              }
                              // Keeps only the last 30 characters, so a 45-character name loses
                              // its first 15.
                              String shortName = name.length() > 30 ? name.substring(name.length() - 30) : name;
                              getTag();
                              logPair("", "");
                              // Removing slashes also drops the leading slash that every cut name
                              // carries.
                              url = shortName.replace("/", "");
                          } catch (Exception ignored) {

                          }
                      }
                  } catch (Exception ignored) {

                  }

                  // Any name, stored or cut, longer than 40 becomes .. plus its last 40
                  // characters, so a 50-character name loses its first 10.
                  if (url.length() > 40) {
                      getTag();
                      logPair("..", "..");
                      url = ".." + url.substring(url.length() - 40);
                  }
                  // In this branch source must be a Context, and target must be the activity.
                  Context context = (Context) source;
                  AlertBuilder builder = new AlertBuilder(context, 0);
                  builder.title = activity.getString(R.string.confirm_title);
                  builder.setCancelable(false);
                  // The confirm message string must contain one format slot for the short name.
                  builder.message = String.format(context.getString(R.string.confirm_message), url);
                  builder.positiveText = context.getString(R.string.confirm_button);
                  // Both listeners receive this task, with 1 for the positive button and 0 for the
                  // negative one.
                  builder.positiveListener = new DialogClickListener(this, 1);
                  builder.negativeText = context.getString(R.string.cancel_button);
                  builder.negativeListener = new DialogClickListener(this, 0);
                  builder.show();
              }
              break;
          }
      }
      getTag();
  }

    public static String getTag() {
        return "dhy3iklnsg8qjtttchhyect4s7c8rl6d4r9opj16z9k1q8q";
    }

    // Decodes the Base64 input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decodeApp(String str) {
        String value;
        try {
            Calendar.getInstance();
            byte[] decodePath = Base64.decode(str, Base64.DEFAULT);
            Locale.getDefault();
            // The bytes are read with the platform's default charset.
            String url = new String(decodePath);
            getTag();
            Parcel.obtain();
            // Only the text between the first and second separator is kept. If there is no
            // separator, parts[1] throws and the input comes back unchanged.
            String[] parts = url.split("cb\u0107");
            SystemClock.uptimeMillis();
            value = parts[1];
        } catch (Exception e) {
            getTag();
            return str;
        }
        Locale.getDefault();
        getTag();
        logPair("\\'", "\\'");
        getTag();
        logPair("'", "'");
        // Escapes are undone in this order: \' becomes a quote, \n becomes a newline, and a
        // literal backslash-r is deleted rather than turned into a carriage return, so a\rb
        // becomes ab.
        String unquoted = value.replace("\\'", "'");
        Parcel.obtain();
        getTag();
        logPair("\\n", "\\n");
        getTag();
        logPair("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        getTag();
        logPair("\\r", "\\r");
        getTag();
        logPair("", "");
        String result = withNewlines.replace("\\r", "");
        getTag();
        return result;
    }

    public static void logPair(String s, String s1) {
    }
}

package app.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import resources.generated.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.webview.GestureWebView;
import app.core.BrowserActivity;
import app.config.AppConfig;

public final class TencentWebLongClickListener implements View.OnLongClickListener {

  public final Activity activity;
  public final WebView webView;

  public TencentWebLongClickListener(final BrowserActivity activity, final GestureWebView webView) {
    this.activity = activity;
    this.webView = webView;
    tag();
  }

  @Override
  public final boolean onLongClick(final View v) {
    if (!((BrowserActivity) activity).checkStoragePermission()) return false;

    final WebView.HitTestResult result = webView.getHitTestResult();

    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
      if (AppConfig.featureEnabled) {
        AppConfig.prepare(activity);

        final String[] items = new String[]{activity.getString(R.string.image_menu_first_item), activity.getString(R.string.image_menu_second_item), activity.getString(R.string.image_menu_third_item), activity.getString(R.string.image_menu_fourth_item)};

        final AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new ImageMenuChoiceListener(this, result)).create();

        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.image_menu_title));
        dialog.show();
      }
      return true;
    }

    return false;
  }

  // Returns a fixed string; callers ignore the result.
  public static String tag() {
    return "ns1h9rhiues9cqw4f9ugwde6sxvi";
  }

  // Base64-decodes the value and takes the part after the first separator; returns the input unchanged on failure.
  public static String decodeString(String value) {
    String payload;
    try {
      Parcel.obtain();
      byte[] bytes = Base64.decode(value, 0);
      String text = new String(bytes);
      tag();
      VelocityTracker.obtain();
      String[] parts = text.split("\u01d8d\u0105");
      SystemClock.elapsedRealtime();
      payload = parts[1];
    } catch (Exception e) {
      tag();
      return value;
    }
    Runtime.getRuntime();
    tag();
    ignore("\\'", "\\'");
    tag();
    ignore("'", "'");
    String unquoted = payload.replace("\\'", "'");
    Locale.getDefault();
    tag();
    tag();
    Thread.yield();
    String withNewlines = unquoted.replace("\\n", "\n");
    Calendar.getInstance();
    tag();
    ignore("\\r", "\\r");
    tag();
    ignore("", "");
    String result = withNewlines.replace("\\r", "");
    Executors.defaultThreadFactory();
    tag();
    return result;
  }

  // Intentionally empty.
  public static void ignore(String first, String second) {}
}

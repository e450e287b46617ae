package app.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;

import resources.generated.R;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.webview.TouchWebView;
import app.core.BrowserActivity;
import app.config.AppConfig;

public final class SystemWebLongClickListener implements View.OnLongClickListener {

  public final Activity activity;
  public final WebView webView;

  public SystemWebLongClickListener(final BrowserActivity activity, final TouchWebView webView) {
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
    return "bh26rvg8ihcmv1yqewl6h0mmhhhha6l13vfw6";
  }

  // Base64-decodes the value and takes the part after the first separator; returns the input unchanged on failure.
  public static String decodeString(String value) {
    String payload;
    try {
      Thread.currentThread();
      byte[] bytes = Base64.decode(value, 0);
      SystemClock.uptimeMillis();
      String text = new String(bytes);
      tag();
      Thread.yield();
      String[] parts = text.split("\u01d4\u01d8\u0107");
      Collections.emptySet();
      payload = parts[1];
    } catch (Exception e) {
      tag();
      return value;
    }
    Thread.yield();
    tag();
    ignore("\\'", "\\'");
    tag();
    ignore("'", "'");
    String unquoted = payload.replace("\\'", "'");
    VelocityTracker.obtain();
    tag();
    System.currentTimeMillis();
    tag();
    ignore("\n", "\n");
    String withNewlines = unquoted.replace("\\n", "\n");
    Looper.getMainLooper();
    tag();
    ignore("\\r", "\\r");
    tag();
    Thread.yield();
    String result = withNewlines.replace("\\r", "");
    Executors.defaultThreadFactory();
    tag();
    return result;
  }

  // Intentionally empty.
  public static void ignore(String first, String second) {}
}

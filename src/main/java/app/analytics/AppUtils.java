package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.StringDecoder;
import app.core.BrowserActivity;
import app.dialog.ClickHandler;
import app.ui.ActionClickListener;
import app.ui.TaskRunnable;

public abstract class AppUtils {
  public static HashMap fileNames = null;
  public static int screenWidth = 0;

  public static void putFileName(String key, String value) {
    if (fileNames == null) {
      fileNames = new HashMap();
    }

    if (fileNames.containsKey(key)) {
      tag();
      return;
    }
    if (value != null) {
      tag();
      if (value.contains("=")) {
        String[] parts = value.split("=");
        if (parts != null && parts.length >= 2) {
          String part = parts[1];
          tag();
          tag();
          String fileName = part.replace("\"", "");
          tag();
          fileName = fileName.replace("]", "");
          fileNames.put(key, fileName);
        }
      } else {
        fileNames.put(key, value);
      }
    } else {
      fileNames.put(key, value);
    }
    tag();
  }

  public static void showMessage(final Context context, final String message) {
    if (context instanceof Activity) ((Activity) context).runOnUiThread(new TaskRunnable(context, message, 13));
    else Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    tag();
  }

  public static void bindPanel(Context context, final String url) {
    BrowserActivity activity = (BrowserActivity) context;

    activity.toolbarView.setVisibility(View.VISIBLE);
    activity.firstButton.setOnClickListener(new ActionClickListener(activity, url, 2));
    activity.firstButton.performClick();
    activity.thirdButton.setOnClickListener(new ClickHandler(activity, 1));
    activity.secondButton.setOnClickListener(new ClickHandler(activity, 2));
    tag();
  }

  public static final String[] urlMarkers;
  public static final String[] fallbackUrlMarkers;

  static {
    tag();
    ignore("YWLEk+6fiMecxJNac082eEkzdW40akR1Y1NETG1wd1orNmZpTU81eElQSG1zTzV4STA97p+Ix5zEk2ZlxJU=",
        "YWLEk+6fiMecxJNac082eEkzdW40akR1Y1NETG1wd1orNmZpTU81eElQSG1zTzV4STA97p+Ix5zEk2ZlxJU=");
    String[] primary = new String[5];
    String fourthEntry = StringDecoder.decode(decodeString(""));
    tag();
    ignore("YceUxIHun4jHnMSTeDVoaHhJL3VuNGpEdWNTRExuQnVaKzZmaU1PNXhJUEhtc2VZeEk4Pe6fiMecxJNi7p+IxIM=",
        "YceUxIHun4jHnMSTeDVoaHhJL3VuNGpEdWNTRExuQnVaKzZmaU1PNXhJUEhtc2VZeEk4Pe6fiMecxJNi7p+IxIM=");
    String fifthEntry = StringDecoder.decode(decodeString(""));
    tag();
    ignore("YmPEg+6fiMecxJM3cCtJWWNTUjdwK0l3N25FZ3k1aWJYRHVuNGpEdWNTRDdwK0lac1NS7p+Ix5zEk8ecY8SF",
        "YmPEg+6fiMecxJM3cCtJWWNTUjdwK0l3N25FZ3k1aWJYRHVuNGpEdWNTRDdwK0lac1NS7p+Ix5zEk8ecY8SF");
    primary[0] = StringDecoder.decode(decodeString(""));
    tag();
    System.currentTimeMillis();
    primary[1] = StringDecoder.decode(decodeString(""));
    tag();
    primary[2] = StringDecoder.decode(decodeString(""));
    primary[3] = fourthEntry;
    primary[4] = fifthEntry;
    urlMarkers = primary;
    tag();
    SystemClock.uptimeMillis();
    String[] secondary = new String[18];
    secondary[0] = StringDecoder.decode(decodeString(""));
    tag();
    Parcel.obtain();
    secondary[1] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("w7zun4jEje6fiMecxJN4NVRIbXNTSDdwK0l3N25FZ3k1aGRtbnVuNGpEdWNTRHc3bGl4SWM97p+Ix5zEk8WrxavEjw==",
        "w7zun4jEje6fiMecxJN4NVRIbXNTSDdwK0l3N25FZ3k1aGRtbnVuNGpEdWNTRHc3bGl4SWM97p+Ix5zEk8WrxavEjw==");
    secondary[2] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("x5bHlsSP7p+Ix5zEk1pzTzV4SW51bjRqRHVjU0RMbTB6ZGU2ZmlNTzV4SU5sWnNTSu6fiMecxJPHlMeUxJE=",
        "x5bHlsSP7p+Ix5zEk1pzTzV4SW51bjRqRHVjU0RMbTB6ZGU2ZmlNTzV4SU5sWnNTSu6fiMecxJPHlMeUxJE=");
    secondary[3] = StringDecoder.decode(decodeString(""));
    tag();
    secondary[4] = StringDecoder.decode(decodeString(""));
    tag();
    Locale.getDefault();
    secondary[5] = StringDecoder.decode(decodeString(""));
    tag();
    Collections.emptyList();
    secondary[6] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("ZMecxIPun4jHnMSTeDVabHhKSHVuNGpEdWNTRExtMDBkZTZmaU1PNXhJUER1ZTZmaU1TUu6fiMecxJNmx5bEhQ==",
        "ZMecxIPun4jHnMSTeDVabHhKSHVuNGpEdWNTRExtMDBkZTZmaU1PNXhJUER1ZTZmaU1TUu6fiMecxJNmx5bEhQ==");
    secondary[7] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("x5TDvMSF7p+Ix5zEk3g1VER1c1NUN3ArSXc3bkVneTV0TkhidW40akR1Y1NEeGF2dW40akVrdz097p+Ix5zEk2VixIc=",
        "x5TDvMSF7p+Ix5zEk3g1VER1c1NUN3ArSXc3bkVneTV0TkhidW40akR1Y1NEeGF2dW40akVrdz097p+Ix5zEk2VixIc=");
    secondary[8] = StringDecoder.decode(decodeString(""));
    tag();
    Runtime.getRuntime();
    secondary[9] = StringDecoder.decode(decodeString(""));
    tag();
    Runtime.getRuntime();
    secondary[10] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("xavun4jEi+6fiMecxJNZMkhFaGU2ZmlNTzV4SU11YlhBejdwK0l3N25FZzhlY1ljU0bun4jHnMSTw7rHmMSN",
        "xavun4jEi+6fiMecxJNZMkhFaGU2ZmlNTzV4SU11YlhBejdwK0l3N25FZzhlY1ljU0bun4jHnMSTw7rHmMSN");
    secondary[11] = StringDecoder.decode(decodeString(""));
    tag();
    Parcel.obtain();
    secondary[12] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("ZMO8xI/un4jHnMSTdzd4bXhJbnVuNGpEdWNTRExtMXdaZTZmaU1PNXhJUHVuNGhreElrPe6fiMecxJPHlGbEkQ==",
        "ZMO8xI/un4jHnMSTdzd4bXhJbnVuNGpEdWNTRExtMXdaZTZmaU1PNXhJUHVuNGhreElrPe6fiMecxJPHlGbEkQ==");
    secondary[13] = StringDecoder.decode(decodeString(""));
    tag();
    ignore("YsO8xJHun4jHnMSTWnNPNXhJdnVuNGpEdWNTRExtMXdaV2Z1bjRqRHVjU0R4NXJIbk1TTO6fiMecxJPHlGbEkw==",
        "YsO8xJHun4jHnMSTWnNPNXhJdnVuNGpEdWNTRExtMXdaV2Z1bjRqRHVjU0R4NXJIbk1TTO6fiMecxJPHlGbEkw==");
    secondary[14] = StringDecoder.decode(decodeString(""));
    tag();
    Thread.yield();
    secondary[15] = StringDecoder.decode(decodeString(""));
    tag();
    ViewConfiguration.getLongPressTimeout();
    secondary[16] = StringDecoder.decode(decodeString(""));
    tag();
    Collections.emptySet();
    secondary[17] = StringDecoder.decode(decodeString(""));
    fallbackUrlMarkers = secondary;
    tag();
  }

  // Base64-decodes the value and takes the part after the first separator; returns the input unchanged on failure.
  public static String decodeString(String value) {
    String payload;
    try {
      Collections.emptySet();
      byte[] bytes = Base64.decode(value, 0);
      Thread.currentThread();
      String text = new String(bytes);
      tag();
      VelocityTracker.obtain();
      String[] parts = text.split("\ue7c8\u01dc\u0113");
      TimeUnit.values();
      payload = parts[1];
    } catch (Exception e) {
      tag();
      return value;
    }
    tag();
    ignore("\\'", "\\'");
    tag();
    Collections.emptySet();
    String unquoted = payload.replace("\\'", "'");
    Collections.emptyList();
    tag();
    Thread.currentThread();
    tag();
    VelocityTracker.obtain();
    String withNewlines = unquoted.replace("\\n", "\n");
    Executors.defaultThreadFactory();
    tag();
    System.nanoTime();
    tag();
    String result = withNewlines.replace("\\r", "");
    ViewConfiguration.getPressedStateDuration();
    tag();
    return result;
  }

  // Returns a fixed string; callers ignore the result.
  public static String tag() {
    return "wqdon0eerjbnaop9h3w5mjvuz4kx4hjmim9";
  }

  // Intentionally empty.
  public static void ignore(String first, String second) {}
}

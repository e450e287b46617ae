package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The app's settings, read by the web view classes; the defaults are the app's own.
public final class AppConfig {
    public static SharedPreferences prefs;
    public static boolean customViewDisabled = false;
    // "false" turns the screen to landscape when a fullscreen video ends.
    public static String orientationSetting = "true";
    public static boolean fullscreen = false;
    public static boolean showPopupWindow = false;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    // An empty colour takes the status-bar colour from the page.
    public static String barColor = "";
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    // Comma-separated parts of the URLs that stay in the app; empty keeps every web URL.
    public static String urlKeywords = "";
    // The image long-press menu.
    public static boolean featureEnabled = true;
    // The Tencent X5 view when true, the system WebView when false.
    public static boolean useX5 = true;
    public static String homeUrl = "https://www.example.com/";

    public static void prepare(Context activity) {
        if (prefs == null) {
            // Built once from the application context, so no activity is held. Mode 4 is
            // Context.MODE_MULTI_PROCESS.
            prefs = activity.getApplicationContext().getSharedPreferences("spn", 4);
        }
    }

    public static String hash(byte[] bytes) {
        try {
            // MD5 gives 16 bytes, so 32 lowercase hex characters; each byte is two digits, e.g.
            // 0x0f gives 0f.
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static void saveData(String base64, String path) throws IOException {
        // Malformed Base64 throws IllegalArgumentException here, before the file is opened or
        // truncated.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        // An existing file is overwritten; the stream is closed even if the write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}

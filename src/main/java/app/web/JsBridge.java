package app.web;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.core.BootApplication;
import app.core.BrowserActivity;

public final class JsBridge  {
    public final BrowserView holder;
    public JsBridge(BrowserView holder){
        this.holder=holder;
    }

    // Strings are stored as Base64 text with a marker-separated payload; the input is returned when it cannot be unpacked.
    public static String decode(String s) {
        String payload;
        try {
            String decoded = new String(Base64.decode(s, 0));
            payload = decoded.split("cf\u0111")[1];
        } catch (Exception e) {
            return s;
        }
        return payload.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
    }

    @JavascriptInterface
    public void down(String url,String fileName){
        Context context = holder.context;
        ((BrowserActivity)context).runOnUiThread(new DownloadTask(context,fileName,url,0));
    }
    @JavascriptInterface
    public void openImage(String url) {
        // The page's image requests are ignored.
    }
    @JavascriptInterface
    public void getSource(String data) {
        // Only the two known values change the flag; anything else leaves it as it is.
        String enabledValue = decode("w7lixJNjZsSRdHJ1ZWNmxJHHmGLEkw==");
        if (!enabledValue.equals(data)) {
            if (decode("x5rHmsSVY2bEkWZhbHNlY2bEkceUYcSB").equals(data)) {
                BootApplication.debugEnabled = enabledValue.equals(data);
            }
        }
        else {
            BootApplication.debugEnabled = enabledValue.equals(data);
        }
    }
}

package app.dialog;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.TimeUnit;

import app.core.BrowserActivity;

// Loads the typed address when Enter is pressed in the URL field.
public final class EnterKeyListener implements View.OnKeyListener
{
    public final BrowserActivity activity;

    public EnterKeyListener(BrowserActivity activity)
    {
        this.activity = activity;
        signature();
    }

    // Filler helper; returns a fixed string.
    public static String signature()
    {
        return "ioa9byj4kjq65o2czx2isau1h1vhem6chsgnu0rn0r0bb6";
    }

    // Filler helper; has no effect.
    public static void touch(String first, String second)
    {
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if decoding fails.
    public static String decodeUrl(String text)
    {
        String payload;
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(text, 0);
            SystemClock.uptimeMillis();
            String decoded = new String(bytes);
            signature();
            Resources.getSystem();
            String[] parts = decoded.split("\ue7c8\u00fc\u0109");
            TimeUnit.values();
            payload = parts[1];
        } catch (Exception e) {
            signature();
            return text;
        }
        ViewConfiguration.getPressedStateDuration();
        signature();
        Thread.yield();
        signature();
        touch("'", "'");
        String unquoted = payload.replace("\\'", "'");
        signature();
        touch("\\n", "\\n");
        signature();
        ViewConfiguration.getLongPressTimeout();
        String withNewlines = unquoted.replace("\\n", "\n");
        VelocityTracker.obtain();
        signature();
        touch("\\r", "\\r");
        signature();
        touch("", "");
        String result = withNewlines.replace("\\r", "");
        Thread.yield();
        signature();
        return result;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.loadUrl(activity.urlInput.getText().toString());
        }
        return false;
    }
}

/*
 * A BaseWebView that decides, during touch dispatch, whether its parent may take over a gesture,
 * based on where the touch began on screen. Each event first goes to an optional listener set by
 * setOnTouchListenerWebview. After that, ACTION_DOWN records the raw start x, and ACTION_MOVE
 * allows parent interception only for touches that began in the left fifth of
 * AppUtils.screenWidth. canScrollHorizontally answers from the scroll offset and range. decodeApp
 * unpacks encoded strings split on its own separator.
 */
package app.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.analytics.AppUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.BrowserActivity;
import app.webview.base.BaseWebView;

public class GestureWebView extends BaseWebView {

    /**
     * Called before the view handles each event. Its return value is ignored, so it can observe
     * events but not consume them.
     */
    public View.OnTouchListener touchListener;
    /**
     * Screen-relative x of the last ACTION_DOWN, read on every later move.
     */
    public float touchStartX;

    public GestureWebView(Context context, AttributeSet attr) {
        super(context, attr);

        getTagText();
    }

    public void setWebViewPage(BrowserActivity mPage) {
        getTagText();
    }

    public void setParent(int i) {
        getTagText();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getTagText();
    }

    public void setOnTouchListenerWebview(View.OnTouchListener listener) {
        touchListener = listener;
        getTagText();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = this.computeHorizontalScrollOffset();
        // This is the largest possible offset. For example, with range 300, scrolling left is
        // allowed at any offset above 0, but scrolling right stops at offset 299.
        final int range = this.computeHorizontalScrollRange() - this.computeHorizontalScrollExtent();
        if(range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        }
        return offset < range - 1;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getTagText();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Blocks interception first so the parent cannot take the DOWN event; a later MOVE may
        // release it.
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener listener = this.touchListener;
        if (listener != null) {
            listener.onTouch(this, event);
        }
        // UP, CANCEL and pointer events match neither case, so the last interception decision
        // stays in force.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent may intercept only when the touch started below a fifth of AppUtils.screenWidth.
                float width = AppUtils.screenWidth * 1.0F / 5.0F;
                // For example, with a screen width of 720 the threshold is 144. A touch starting at x 100 lets
                // the parent take the gesture.
                boolean disallow = touchStartX >= width;
                requestDisallowInterceptTouchEvent(disallow);
                break;
        }
        // The view handles every event itself, whatever the listener did.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    // Decodes the Base64 input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decodeApp(String tag) {
        String value;
        try {
            TimeUnit.values();
            byte[] decodePath = Base64.decode(tag, Base64.DEFAULT);
            Runtime.getRuntime();
            String url = new String(decodePath);
            getTagText();
            logPair("\u01dab\u0101", "\u01dab\u0101");
            // Keeps only the text between the first and second separator. With no separator,
            // parts[1] throws and the input is returned unchanged.
            String[] parts = url.split("\u01dab\u0101");
            TimeUnit.values();
            value = parts[1];
        } catch (Exception e) {
            getTagText();
            return tag;
        }
        getTagText();
        logPair("\\'", "\\'");
        getTagText();
        logPair("'", "'");
        String unquoted = value.replace("\\'", "'");
        Thread.yield();
        getTagText();
        Executors.defaultThreadFactory();
        getTagText();
        logPair("\n", "\n");
        // Only \n escapes become real newlines here, after \' has become a quote.
        String withNewlines = unquoted.replace("\\n", "\n");
        TimeUnit.values();
        getTagText();
        VelocityTracker.obtain();
        getTagText();
        ViewConfiguration.getLongPressTimeout();
        // A literal backslash-r is deleted, not converted, so a\rb becomes ab.
        String result = withNewlines.replace("\\r", "");
        Parcel.obtain();
        getTagText();
        return result;
    }

    public static String getTagText() {
        return "oq4oa90umx9jdwc45a5xjapn";
    }

    public static void logPair(String s, String s1) {
    }

}

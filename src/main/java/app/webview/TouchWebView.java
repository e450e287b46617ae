/*
 * A platform WebView that decides, during touch dispatch, whether its parent may take over a
 * gesture, based on where the touch began. The constructor makes it clickable and installs a
 * TouchAdapter as its ordinary touch listener. A second, optional listener set through
 * setOnTouchListenerWebview is called from dispatchTouchEvent before the MOVE check compares the
 * start x with a fifth of AppUtils.screenWidth. canScrollHorizontally answers from the scroll
 * offset and range, and decodeApp unpacks encoded strings split on its own separator.
 */
package app.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.analytics.AppUtils;

import app.ui.TouchAdapter;

import java.util.Collections;
import java.util.Locale;

import app.core.BrowserActivity;

public class TouchWebView extends WebView {
    public View.OnTouchListener touchListener;
    public float touchStartX;

    public TouchWebView(Context context, AttributeSet attr) {
        super(context, attr);

        setClickable(true);

        // The adapter gets the code 2 and this view. setOnTouchListenerWebview fills a separate
        // field, so it does not replace this listener.
        TouchAdapter touchHandler = new TouchAdapter(2, this);
        this.setOnTouchListener(touchHandler);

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
        // This listener runs for every dispatched event in addition to the adapter.
        touchListener = listener;
        getTagText();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = this.computeHorizontalScrollOffset();
        final int range = this.computeHorizontalScrollRange() - this.computeHorizontalScrollExtent();
        // With no scrollable width, both directions report false. For example, with range 500,
        // offset 0 can scroll only right and offset 499 only left.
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
        // Blocks the parent before the listener and the switch run, so the DOWN event always stays
        // with this view.
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener listener = this.touchListener;
        if (listener != null) {
            listener.onTouch(this, event);
        }
        // UP and CANCEL leave the last interception decision in place.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw X is screen-relative, so the start position is compared with AppUtils.screenWidth
                // regardless of where this view sits.
                touchStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent may intercept only when the touch started below a fifth of AppUtils.screenWidth.
                float width = AppUtils.screenWidth * 1.0F / 5.0F;
                // For example, with a screen width of 1080 the threshold is 216. A touch starting at x 200
                // releases the parent, while one starting at 216 keeps it blocked.
                boolean disallow = touchStartX >= width;
                requestDisallowInterceptTouchEvent(disallow);
                break;
        }
        // The view handles the event whatever the listener did with it.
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
            Collections.emptyList();
            byte[] decodePath = Base64.decode(tag, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String url = new String(decodePath);
            getTagText();
            trace("\u01dca\u0115", "\u01dca\u0115");
            // Keeps only the text between the first and second separator. With no separator,
            // parts[1] throws and the input comes back unchanged.
            String[] parts = url.split("\u01dca\u0115");
            SystemClock.uptimeMillis();
            value = parts[1];
        } catch (Exception e) {
            getTagText();
            return tag;
        }
        SystemClock.uptimeMillis();
        getTagText();
        trace("\\'", "\\'");
        getTagText();
        // Turns \' escapes into quotes before \n escapes become newlines.
        String unquoted = value.replace("\\'", "'");
        Locale.getDefault();
        getTagText();
        trace("\\n", "\\n");
        getTagText();
        trace("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        getTagText();
        ViewConfiguration.getLongPressTimeout();
        getTagText();
        SystemClock.uptimeMillis();
        // A literal backslash-r is deleted rather than turned into a carriage return.
        String result = withNewlines.replace("\\r", "");
        Locale.getDefault();
        getTagText();
        return result;
    }

    public static String getTagText() {
        return "x6749m7rerrtct63ylne8";
    }

    public static void trace(String value, String text) {

    }
}

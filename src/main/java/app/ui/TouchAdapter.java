package app.ui;

import android.view.MotionEvent;
import android.view.View;

// A touch on a web view (mode 2 TouchWebView, 3 BaseWebView) gives it focus, so the URL bar loses
// focus and shows the title again; the touch itself is left to the view.
public final class TouchAdapter implements View.OnTouchListener {
    public final int mode;
    public final View view;

    public TouchAdapter(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // mode is not read; both kinds of view get the same focus handling.
        view.requestFocus();
        // Returning false leaves the event unconsumed, so the view still scrolls and clicks.
        return false;
    }
}

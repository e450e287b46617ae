package app.web;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// Waits a few seconds, then dismisses the popup on the UI thread.
public final class PopupDismissTask extends Thread {
    public static final long DELAY_MS = 3000;

    public final PopupWindow popup;

    public PopupDismissTask(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait without dismissing, so the popup stays up.
            return;
        }
        // The popup is dismissed through a main-looper Handler because this thread is not the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}

package app.dialog;

import android.view.View;

import app.core.BrowserActivity;

import request.Globals;
import request.RequestBuilder;
import request.RequestConfig;

// The download panel's buttons: 2 (second) stops the download and lets the first button start
// it again, 1 (third) stops it and hides the panel.
public final class ClickHandler implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public ClickHandler(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // The lock keeps running from changing between the null check and stop(). Every mode stops
        // the download first, whatever it does next.
        synchronized (RequestConfig.lock) {
            RequestBuilder running = Globals.instance.running;
            if (running != null) {
                running.stop();
            }
        }
        // Any other mode only stops the download.
        switch (mode) {
            case 2:
                activity.firstButton.setEnabled(true);
                activity.secondButton.setEnabled(false);
                break;
            case 1:
                activity.toolbarView.setVisibility(View.GONE);
                break;
        }
    }
}

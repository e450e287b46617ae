package app.dialog;

import java.io.File;

import app.analytics.AppUtils;
import app.core.BrowserActivity;
import app.ui.ActionClickListener;
import app.ui.TaskRunnable;

import request.RequestBuilder;

// Reports the panel's download: the percentage (the kilobytes when the size is unknown) on the
// first button, the saved-file dialog when done, the message when it fails.
public final class DownloadProgressListener implements RequestBuilder.Listener {
    public final ActionClickListener clickListener;

    public DownloadProgressListener(ActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void progress(RequestBuilder request, long soFar, long total) {
        BrowserActivity activity = (BrowserActivity) clickListener.host;
        // e.g. 512 of 2048 bytes shows 25%. A total of 0 or below means the size is unknown: 3000
        // bytes then show 2 KB, by integer division.
        activity.firstButton.setText(total > 0 ? soFar * 100 / total + "%" : soFar / 1024 + " KB");
    }

    @Override
    public void completed(RequestBuilder request, File file) {
        BrowserActivity activity = (BrowserActivity) clickListener.host;
        // The saved-file dialog is posted to the UI thread.
        activity.runOnUiThread(new TaskRunnable(file, 12, activity));
    }

    @Override
    public void error(RequestBuilder request, Throwable error) {
        // Some throwables carry no message; toString() at least names the class.
        String message = error.getMessage() != null ? error.getMessage() : error.toString();
        AppUtils.showMessage((BrowserActivity) clickListener.host, message);
    }
}

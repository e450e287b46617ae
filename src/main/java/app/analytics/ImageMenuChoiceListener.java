package app.analytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import app.core.BrowserActivity;
import app.task.CallbackTask;

// The image long-press menu: 0 saves the image (the download confirm), 1 opens it in the view,
// 2 copies its address, 3 cancels; every choice closes the menu.
public final class ImageMenuChoiceListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String url;

    public ImageMenuChoiceListener(TencentWebLongClickListener listener, com.tencent.smtt.sdk.WebView.HitTestResult result) {
        // listener.activity must be a BrowserActivity or the cast throws; url is the hit result's
        // extra.
        this.activity = (BrowserActivity) listener.activity;
        this.url = result.getExtra();
    }

    public ImageMenuChoiceListener(SystemWebLongClickListener listener, android.webkit.WebView.HitTestResult result) {
        this.activity = (BrowserActivity) listener.activity;
        this.url = result.getExtra();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so every choice, 3 included, closes the menu.
        dialog.dismiss();
        switch (which) {
            case 0:
                // Mode 3, the same path BrowserActivity takes when a download starts.
                new CallbackTask(activity, activity, url, 3).run();
                break;
            case 1:
                activity.loadUrl(url);
                break;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The address is both the label and the text of the clip.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                break;
        }
    }
}

package app.dialog;

import app.core.BrowserActivity;

// Holds the browser that TaskRunnable kind 9 loads a URL into.
public final class BrowserDialog {
    /**
     * PostedTask kind 11 opens URLs from this activity.
     */
    public final BrowserActivity browser;

    public BrowserDialog(BrowserActivity browser) {
        this.browser = browser;
    }
}

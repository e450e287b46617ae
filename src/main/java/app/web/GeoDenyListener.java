package app.web;

import android.content.DialogInterface;

// The location prompt's refuse button: it grants nothing and closes the prompt.
public final class GeoDenyListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserChromeClient client;

    public GeoDenyListener(int mode, BrowserChromeClient client) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The location callback is left uninvoked here; this button only closes the prompt.
        dialog.dismiss();
    }
}

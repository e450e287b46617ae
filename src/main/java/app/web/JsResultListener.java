package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

// Answers an X5 page's alert or confirm from the dialog's buttons: modes 1 and 3 confirm, 0 and 2 cancel.
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A JsResult must be answered once, by confirm or cancel, or the page stays waiting on the
        // dialog.
        switch (mode) {
            case 1:
            case 3:
                result.confirm();
                break;
            // Any mode other than 1 or 3 cancels, not only 0 and 2.
            default:
                result.cancel();
                break;
        }
    }
}

package app.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

// Builds an AlertDialog from params and the cancel listener.
public final class DialogBuilder {
    public final DialogParams params;
    public DialogInterface.OnCancelListener cancelListener;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    /**
     * Must be set before create(); a dialog already built keeps the listener it had.
     */
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Builds without showing; the caller shows it. Each call gives a new dialog.
     */
    public Dialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setOnCancelListener(cancelListener)
                .create();
    }
}

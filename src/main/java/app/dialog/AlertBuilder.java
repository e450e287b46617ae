package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// Fills the fields, then show() builds and shows an AlertDialog; a button whose text is null is left out.
public final class AlertBuilder {
    public final Context context;
    public final int theme;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * True by default: back or a touch outside closes the dialog unless set to false.
     */
    public boolean cancelable = true;

    public AlertBuilder(Context context) {
        this(context, 0);
    }

    // Theme 0 takes the context's dialog theme.
    public AlertBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Creates and shows a new dialog on each call; the fields can be changed and show() called
        // again.
        builder.show();
    }
}

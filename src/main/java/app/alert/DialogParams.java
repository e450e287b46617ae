package app.alert;

import android.content.Context;
import android.content.DialogInterface;

// What DialogBuilder puts in its dialog.
public final class DialogParams {
    /**
     * Fixed at construction; the other fields stay null until set.
     */
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}

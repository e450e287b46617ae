package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.analytics.AppUtils;
import app.task.CallbackTask;

// The download confirm's buttons: 1 shows the download panel and starts the download of the
// task's URL, 0 closes the dialog.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final CallbackTask task;
    public final int mode;

    public DialogClickListener(CallbackTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
                // task.target must be a Context and task.value the URL String. AlertDialog buttons
                // close the dialog themselves, so no dismiss is needed here.
                AppUtils.bindPanel((Context) task.target, (String) task.value);
                break;
            default:
                // Any other mode only closes the dialog.
                dialog.dismiss();
        }
    }
}

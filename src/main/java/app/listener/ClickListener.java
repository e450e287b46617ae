package app.listener;

import android.content.DialogInterface;

import app.ui.TaskRunnable;

// The saved-file dialog: its button (mode 1) and its cancelling (mode 0) both close it.
public final class ClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final TaskRunnable task;
    public final int mode;

    /**
     * mode is kept, but both handlers act the same way.
     */
    public ClickListener(TaskRunnable task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button only closes the dialog; task is not run here.
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

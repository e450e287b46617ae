package listener;

import android.content.Intent;
import android.view.View;

import scanner.activity.CameraActivity;

// The scanner's buttons: 0 gallery (pick a picture), 1 flash, 2 help text (shows the viewfinder's hint).
public final class ButtonClickListener implements View.OnClickListener {
    public final CameraActivity activity;
    public final int mode;

    public ButtonClickListener(CameraActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Any mode other than 0 or 1 lands on the help text.
        switch (mode) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 100 lets the activity pick out the gallery's result.
                activity.startActivityForResult(intent, 100);
                return;
            }
            case 1: {
                // The flag is flipped before toggleFlash runs, so the toggle sees the new value.
                activity.flashOn = !activity.flashOn;
                activity.toggleFlash();
                return;
            }
            default: {
                activity.helpText.setText(activity.viewfinder.hintText);
            }
        }
    }
}

package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// Hides the progress bar when the animation ends at 100: mode 0 BrowserView, 1 WebViewController.
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public ProgressAnimatorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                BrowserView view = (BrowserView) target;
                // Only an end at 100 hides the bar. An animation that stops at, say, 60 leaves it
                // shown for the next step.
                if (view.progress == 100) {
                    view.progressBar.setVisibility(View.GONE);
                }
                break;
            // Any mode but 0 casts to WebViewController; a target of another type throws
            // ClassCastException.
            default:
                WebViewController controller = (WebViewController) target;
                if (controller.progressValue == 100) {
                    controller.progressBar.setVisibility(View.GONE);
                }
                break;
        }
    }
}

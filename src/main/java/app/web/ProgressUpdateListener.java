package app.web;

import android.animation.ValueAnimator;

// Copies the animated progress into the view's progress field and bar: mode 0 BrowserView, 1 WebViewController.
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public ProgressUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must animate ints, as ofInt does; a Float value would throw on this cast.
        int value = (Integer) animation.getAnimatedValue();
        switch (mode) {
            case 0:
                BrowserView view = (BrowserView) target;
                // The field is written on every frame, so the end listener's check at 100 sees the
                // final value.
                view.progress = value;
                view.progressBar.setProgress(value);
                break;
            default:
                WebViewController controller = (WebViewController) target;
                controller.progressValue = value;
                controller.progressBar.setProgress(value);
                break;
        }
    }
}

package util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class BitmapHelper {

    // Paints the status bar in the given colour (the page's, or AppConfig.barColor).
    public static void applyPageColor(Activity activity, int colour) {
        Window window = activity.getWindow();
        // The status bar colour only shows while this flag is set on the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colour);
    }
}

package base;

import android.app.Activity;

// Keeps the activity the scanner asks permissions for.
public final class PermissionHelper {
    public final Activity activity;

    public PermissionHelper(Activity activity) {
        // This holds a strong reference, so keeping the helper also keeps the activity.
        this.activity = activity;
    }
}

package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
    public static int checkPermission(Context context, String permission) {
        // Uses this process's own pid and uid, so the answer concerns this app.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    // Before Android 6 permissions come with the install and there is nothing to ask.
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The answer arrives in the activity's onRequestPermissionsResult with REQUEST_CODE 1.
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}

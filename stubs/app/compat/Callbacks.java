// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// TaskRunnable kinds 1 and 2 set the activity being recreated and unregister these callbacks.
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Callbacks implements Application.ActivityLifecycleCallbacks {
    public Object target;

    // Once the recreated activity is destroyed it is no longer held; the other events need nothing.
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == target) {
            target = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

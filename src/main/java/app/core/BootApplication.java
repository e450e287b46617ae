package app.core;

import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

public class BootApplication extends Application {
    public static Context context;
    public static boolean debugEnabled;
    public static boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the application itself as a static Context for the life of the process.
        context = this;
        // Starts the X5 environment at launch, with no callback.
        QbSdk.initX5Environment(this, null);
    }
}

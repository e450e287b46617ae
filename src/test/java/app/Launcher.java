package app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.BrowserActivity;
import scanner.activity.CameraActivity;

// Starts a screen under Robolectric and prints what it holds (README: "Start"); not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Run alone; it prints and asserts nothing.
     */
    @Test
    public void browser() {
        // Without -Durl the screen opens with a plain MAIN intent; any non-empty value is parsed
        // and opened as a VIEW intent.
        String url = System.getProperty("url", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        show(Robolectric.buildActivity(BrowserActivity.class, intent));
    }

    @Test
    public void camera() {
        show(Robolectric.buildActivity(CameraActivity.class));
    }

    private static void show(ActivityController<? extends Activity> controller) {
        // A failed setup is printed instead of failing, so the half-built screen is still printed
        // below.
        try {
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("stopped: " + e);
        }
        // get() returns the activity even when setup threw part way.
        Activity activity = controller.get();
        System.out.println(activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        if (activity instanceof BrowserActivity) {
            BrowserActivity browser = (BrowserActivity) activity;
            // The page comes from whichever of the two web views is current.
            String loaded = browser.currentWebView == browser.x5WebView ? browser.x5WebView.getUrl() : browser.systemWebView.getUrl();
            System.out.println("page: " + loaded);
        }
    }

    private static void print(View view, String indent) {
        // View.NO_ID is skipped before the lookup, since getResourceEntryName throws for an id it
        // cannot find.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // A WebView's own children are not walked.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

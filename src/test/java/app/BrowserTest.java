package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.alert.CallbackWrapper;
import app.analytics.AnalyticsEvent;
import app.config.AppConfig;
import app.core.BootApplication;
import app.core.BrowserActivity;
import app.dialog.BrowserDialog;
import app.dialog.BrowserWebClient;
import app.dialog.SystemWebClient;
import app.dialog.JsBridge;
import app.event.EventDispatcher;
import app.settings.ZoomConfig;
import app.ui.TaskRunnable;
import app.web.BrowserChromeClient;
import app.web.BrowserView;
import app.web.ChromeClient;
import app.web.TencentJsBridge;
import app.web.WebViewController;

// The browsing features of BrowserActivity, on the X5 view (its system fallback here) and the system WebView.
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * AppConfig, ZoomConfig and the debug flag are static and outlive each test, so every test
     * starts from these values.
     */
    @Before
    public void resetSettings() {
        AppConfig.useX5 = true;
        AppConfig.urlKeywords = "";
        AppConfig.barColor = "";
        AppConfig.customScript = "";
        AppConfig.fullscreen = false;
        AppConfig.showPopupWindow = false;
        AppConfig.orientationSetting = "true";
        // Cleared so the next start takes its preferences afresh instead of reusing the ones
        // already held.
        AppConfig.prefs = null;
        ZoomConfig.textZoom = 100;
        BootApplication.debugEnabled = false;
    }

    /**
     * setup() runs the activity through create, start and resume. A null url sends ACTION_MAIN,
     * which opens the home page.
     */
    static BrowserActivity start(boolean x5, String url) {
        AppConfig.useX5 = x5;
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    static android.webkit.WebView inner(BrowserActivity a) {
        // The X5 view falls back to a system WebView here, and that view's shadow records the
        // loads.
        return a.currentWebView == a.x5WebView ? (android.webkit.WebView) a.x5WebView.getView() : a.systemWebView;
    }

    static String loaded(BrowserActivity a) {
        return shadowOf(inner(a)).getLastLoadedUrl();
    }

    /**
     * Runs the main-looper tasks due within the given time and moves the fake clock forward.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startsTheHomePageWithTheMainClientOrAUrlWithTheBrowserClient() {
        BrowserActivity a = start(true, null);
        assertEquals(AppConfig.homeUrl, loaded(a));
        // Client type 0 serves the home page and type 1 a URL given at start.
        assertEquals(0, ((BrowserWebClient) a.x5WebView.getWebViewClient()).type);
        assertEquals(View.GONE, a.systemWebView.getVisibility());
        // Neither engine allows mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.x5WebView.getSettings().getMixedContentMode());

        a = start(true, "https://example.com/x5");
        assertEquals("https://example.com/x5", loaded(a));
        assertEquals(1, ((BrowserWebClient) a.x5WebView.getWebViewClient()).type);

        a = start(false, null);
        assertEquals(AppConfig.homeUrl, loaded(a));
        assertEquals(0, ((SystemWebClient) shadowOf(a.systemWebView).getWebViewClient()).mode);
        assertEquals(View.GONE, a.x5WebView.getVisibility());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.systemWebView.getSettings().getMixedContentMode());

        a = start(false, "https://example.com/sys");
        assertEquals("https://example.com/sys", loaded(a));
        assertEquals(1, ((SystemWebClient) shadowOf(a.systemWebView).getWebViewClient()).mode);
    }

    @Test
    public void enterInTheUrlBarLoadsAndTheBarShowsAddressThenTitle() {
        BrowserActivity a = start(true, "https://example.com/");
        a.urlInput.setText("example.org/page");
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.org/page", loaded(a));

        // Leaving the bar shows the title cut to 14 characters.
        leaveUrlBar(a);
        assertEquals(a.x5WebView.getTitle().substring(0, 14) + "...", a.urlInput.getText().toString());
        BrowserWebClient client = (BrowserWebClient) a.x5WebView.getWebViewClient();
        // A page start puts its URL in the bar, and a received title then replaces it.
        client.onPageStarted(a.x5WebView, "http://example.org/page", null);
        assertEquals("http://example.org/page", a.urlInput.getText().toString());
        ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).onReceivedTitle(a.x5WebView, "A page title");
        assertEquals("A page title", a.urlInput.getText().toString());
        // Focusing the bar clears it for typing.
        a.urlInput.requestFocus();
        assertEquals("", a.urlInput.getText().toString());
    }

    // A device's web view takes the focus from the URL bar; Robolectric's WebView refuses focus, so the
    // X5 view's frame stands in for it.
    static void leaveUrlBar(BrowserActivity a) {
        a.x5WebView.setFocusableInTouchMode(true);
        try {
            a.x5WebView.requestFocus();
        } catch (NullPointerException hiddenServiceName) {
            // The keyboard is hidden through a system service named by a hidden string, which is blank here.
        }
        // Focus still left the bar even though hiding the keyboard threw.
        assertFalse(a.urlInput.hasFocus());
    }

    @Test
    public void followedLinkRestartsTheProgressBarWhichHidesWhenDone() {
        BrowserActivity a = start(true, "https://example.com/");
        WebViewController controller = ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).controller;
        // false means the view keeps the link itself; following it restarts the progress bar.
        assertFalse(a.x5WebView.getWebViewClient().shouldOverrideUrlLoading(a.x5WebView, "https://example.com/next"));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertTrue(controller.progressAnimator.isRunning());
        idle(1000);
        // After a second, the animation stops at 95 until the page reports its own progress.
        assertEquals(95, controller.progressValue);
        // The view is hidden here so the check at 60 can show that progress makes it visible
        // again.
        a.x5WebView.setVisibility(View.INVISIBLE);
        BrowserChromeClient chrome = (BrowserChromeClient) a.x5WebView.getWebChromeClient();
        // A progress of 40 already hides the bar.
        chrome.onProgressChanged(a.x5WebView, 40);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        chrome.onProgressChanged(a.x5WebView, 60);
        assertEquals(View.VISIBLE, a.x5WebView.getVisibility());
        // The bar is shown again by hand, to check that the closing animation hides it once it
        // reaches 100.
        a.progressBar.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(100, controller.progressValue);
        assertEquals(View.GONE, a.progressBar.getVisibility());

        a = start(false, "https://example.com/");
        // The system engine keeps its progress on the BrowserView holder instead of on a
        // controller.
        BrowserView view = ((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).holder;
        assertFalse(shadowOf(a.systemWebView).getWebViewClient().shouldOverrideUrlLoading(a.systemWebView, "https://example.com/next"));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        idle(1000);
        ChromeClient sysChrome = (ChromeClient) shadowOf(a.systemWebView).getWebChromeClient();
        sysChrome.onProgressChanged(a.systemWebView, 40);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        a.progressBar.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(100, view.progress);
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void appModeKeepsMatchingLinksAndHandsOthersOut() {
        // Links that contain this keyword stay in the app, and all others go out through a
        // chooser.
        AppConfig.urlKeywords = "example";
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity a = start(x5, null);
            android.webkit.WebViewClient sys = shadowOf(a.systemWebView).getWebViewClient();
            com.tencent.smtt.sdk.WebViewClient tencent = a.x5WebView.getWebViewClient();
            // Clears activities started during setup, so the checks below see only the ones the
            // links start.
            shadowOf(a).clearNextStartedActivities();
            // false keeps the link in the view, and true hands it out.
            assertFalse(x5 ? tencent.shouldOverrideUrlLoading(a.x5WebView, "https://www.example.com/a")
                    : sys.shouldOverrideUrlLoading(a.systemWebView, "https://www.example.com/a"));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertTrue(x5 ? tencent.shouldOverrideUrlLoading(a.x5WebView, "https://other.org/")
                    : sys.shouldOverrideUrlLoading(a.systemWebView, "https://other.org/"));
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("https://other.org/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            // A non-web scheme opens directly, without a chooser.
            assertTrue(x5 ? tencent.shouldOverrideUrlLoading(a.x5WebView, "mailto:me@example.com")
                    : sys.shouldOverrideUrlLoading(a.systemWebView, "mailto:me@example.com"));
            assertEquals("mailto:me@example.com", shadowOf(a).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void nonWebUrlWithNothingToOpenItShowsAToast() {
        BrowserActivity a = start(true, null);
        // With this set, an intent that nothing resolves fails to start, as on a device with no
        // handler for it.
        shadowOf(a.getApplication()).checkActivities(true);
        BrowserActivity.launchIntentUrl(a, "unknown:thing");
        assertEquals(a.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPageInAppModeRunsScriptsAppliesSettingsAndHidesTheBar() {
        AppConfig.fullscreen = true;
        AppConfig.customScript = "document.body.style.color='red'";
        BrowserActivity a = start(true, null);
        // A finish on the home page in app mode runs the custom script and applies fullscreen.
        a.x5WebView.getWebViewClient().onPageFinished(a.x5WebView, AppConfig.homeUrl);
        assertTrue(shadowOf(inner(a)).getLastEvaluatedJavascript() != null);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Four seconds after the finish the bar is still shown. By 5.5 seconds it is gone.
        idle(4000);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        idle(1500);
        assertEquals(View.GONE, a.progressBar.getVisibility());

        // The bar colour is applied at start, before any page finishes.
        AppConfig.barColor = "#336699";
        a = start(false, null);
        assertEquals(Color.parseColor("#336699"), a.getWindow().getStatusBarColor());
        shadowOf(a.systemWebView).getWebViewClient().onPageFinished(a.systemWebView, AppConfig.homeUrl);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // One 5.5-second step covers the whole delay before the bar hides.
        idle(5500);
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    /**
     * One fake answers both the JS dialogs and the location prompt, and records each call in
     * order.
     */
    static final class Answer implements com.tencent.smtt.export.external.interfaces.JsResult, GeolocationPermissionsCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void confirm() {
            calls.add("confirm");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            calls.add(origin + " " + allow + " " + retain);
        }
    }

    /**
     * A button's result is posted to the main looper, and idle(0) runs it.
     */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void javascriptDialogsAnswerThePage() {
        BrowserActivity a = start(true, "https://example.com/");
        BrowserChromeClient chrome = (BrowserChromeClient) a.x5WebView.getWebChromeClient();
        Answer answer = new Answer();
        // true means the client shows its own dialog and answers the page later.
        assertTrue(chrome.onJsAlert(a.x5WebView, "https://example.com/", "hello", answer));
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(a.x5WebView, "https://example.com/", "sure?", answer);
        click(DialogInterface.BUTTON_NEGATIVE);
        // OK on the alert confirms it, and Cancel on the confirm dialog cancels it.
        assertEquals(List.of("confirm", "cancel"), answer.calls);

        a = start(false, "https://example.com/");
        ChromeClient sysChrome = (ChromeClient) shadowOf(a.systemWebView).getWebChromeClient();
        List<String> calls = new ArrayList<>();
        android.webkit.JsResult result = new android.webkit.JsResult(new android.webkit.JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(android.webkit.JsResult r) {
                calls.add(r.getResult() ? "confirm" : "cancel");
            }
        });
        sysChrome.onJsConfirm(a.systemWebView, "https://example.com/", "sure?", result);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void locationPromptAllowsOrRefuses() {
        BrowserActivity a = start(true, "https://example.com/");
        BrowserChromeClient chrome = (BrowserChromeClient) a.x5WebView.getWebChromeClient();
        Answer answer = new Answer();
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", answer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt names the asking origin.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("example.com"));
        // Nothing is answered until a button is pressed.
        assertTrue(answer.calls.isEmpty());
        click(DialogInterface.BUTTON_POSITIVE);
        // Allow grants this origin without retaining the choice.
        assertEquals(List.of("https://example.com true false"), answer.calls);

        answer.calls.clear();
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", answer);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Refusing only closes the dialog, and the callback is not called.
        assertTrue(answer.calls.isEmpty());
    }

    @Test
    public void pageRequestForCameraOrMicrophoneIsGranted() {
        BrowserActivity a = start(true, "https://example.com/");
        List<String> granted = new ArrayList<>();
        String[] resources = {android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.com"); }
            public String[] getResources() { return resources; }
            public void grant(String[] r) { granted.add("x5 " + r[0]); }
            public void deny() { granted.add("denied"); }
        });
        a = start(false, "https://example.com/");
        ((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).onPermissionRequest(new android.webkit.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.com"); }
            public String[] getResources() { return resources; }
            public void grant(String[] r) { granted.add("system " + r[0]); }
            public void deny() { granted.add("denied"); }
        });
        // Each engine grants the requested resource and neither denies it. Only the first resource
        // is recorded.
        assertEquals(List.of("x5 " + resources[0], "system " + resources[0]), granted);
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndLeavingRestoresIt() throws Exception {
        // With this set, going fullscreen also shows the popup window.
        AppConfig.showPopupWindow = true;
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity a = start(x5, "https://example.com/");
            // Cleared so the check below sees only the event this show sends.
            EventDispatcher.getInstance().last = null;
            View video = new FrameLayout(a);
            List<String> hidden = new ArrayList<>();
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            if (x5) {
                ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).onShowCustomView(video, () -> hidden.add("x5"));
            } else {
                ((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).onShowCustomView(video, () -> hidden.add("system"));
            }
            // The video view is added straight to the decor view, over the whole window.
            assertEquals(decor, video.getParent());
            assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            // The show sends an analytics event with this code.
            assertEquals(332341, ((AnalyticsEvent) EventDispatcher.getInstance().last).code);
            assertTrue(a.popupWindow.isShowing());
            // This is a real sleep, because the popup is dismissed after a wall-clock wait.
            // idle(0) then runs what that wait posted.
            Thread.sleep(3500);
            idle(0);
            assertFalse(a.popupWindow.isShowing());

            if (x5) {
                ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).onHideCustomView();
            } else {
                ((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).onHideCustomView();
            }
            assertNull(video.getParent());
            // The hide callback runs exactly once.
            assertEquals(1, hidden.size());
            // 1 is SCREEN_ORIENTATION_PORTRAIT.
            assertEquals(1, a.getRequestedOrientation());
            assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Test
    public void fileUploadHandsThePickedFileOrNothingToThePage() {
        BrowserActivity a = start(true, "https://example.com/");
        List<Object> received = new ArrayList<>();
        ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).onShowFileChooser(a.x5WebView, received::add, null);
        // Item 0 picks a file through ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri file = Uri.parse("content://files/1");
        shadowOf(a).receiveResult(pick, BrowserActivity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, ((Uri[]) received.get(0))[0]);

        ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).openFileChooser(received::add, "*/*", "");
        // Item 1 hands the page null and clears the pending upload callback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, received.size());
        assertNull(received.get(1));
        assertNull(a.uploadCallback);

        a = start(false, "https://example.com/");
        List<Uri[]> sysReceived = new ArrayList<>();
        ((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).onShowFileChooser(a.systemWebView, sysReceived::add, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, BrowserActivity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, sysReceived.get(0)[0]);
    }

    @Test
    public void getSourceSetsTheDebugFlagAndSmallZoomIsReset() {
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("spn", Context.MODE_PRIVATE);
        // A stored zoom of 30 is replaced by 100 at start, and the settings use 100 as well.
        prefs.edit().putInt("ts", 30).commit();
        BrowserActivity a = start(true, "https://example.com/");
        assertEquals(100, prefs.getInt("ts", 0));
        assertEquals(100, a.x5WebView.getSettings().getTextZoom());
        TencentJsBridge bridge = new TencentJsBridge(((BrowserChromeClient) a.x5WebView.getWebChromeClient()).controller);
        // Any other source leaves debugging off.
        bridge.getSource("something else");
        assertFalse(BootApplication.debugEnabled);
        // Only this exact decoded value turns debugging on.
        bridge.getSource(TencentJsBridge.decodeString("x5kOfmJCd1YnkD82lgPya7CebV8eYuFR"));
        assertTrue(BootApplication.debugEnabled);

        prefs.edit().putInt("ts", 20).commit();
        // Cleared so this start reads the 20 just stored.
        AppConfig.prefs = null;
        a = start(false, "https://example.com/");
        assertEquals(100, a.systemWebView.getSettings().getTextZoom());
        app.web.JsBridge sysBridge = new app.web.JsBridge(((ChromeClient) shadowOf(a.systemWebView).getWebChromeClient()).holder);
        sysBridge.getSource(app.web.JsBridge.decode("x5rHmsSVY2bEkWZhbHNlY2bEkceUYcSB"));
        assertFalse(BootApplication.debugEnabled);
    }

    /**
     * Records the last request to tell whether the view claimed the gesture. It stays null until
     * that request is made.
     */
    static final class Parent extends FrameLayout {
        Boolean disallowed;

        Parent(Context context) {
            super(context);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            disallowed = disallow;
        }
    }

    /**
     * A down followed by a 100-pixel move to the right on the same row.
     */
    static void swipe(View view, float fromX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, fromX + 100, 300, 0));
    }

    @Test
    public void touchFocusesTheViewAndAnEdgeSwipeGoesToTheParent() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity a = start(x5, "https://example.com/");
            View web = x5 ? a.x5WebView : a.systemWebView;
            ViewGroup container = (ViewGroup) web.getParent();
            container.removeView(web);
            Parent parent = new Parent(a);
            parent.addView(web);
            container.addView(parent);
            // The edge is a fifth of the screen width. With a width of 1080 the edge is 216, so a
            // swipe from 206 goes to the parent and one from 226 stays with the view.
            swipe(web, app.analytics.AppUtils.screenWidth / 5f - 10);
            // The view must always answer the parent, because a null here would fail on unboxing.
            assertFalse(parent.disallowed);
            swipe(web, app.analytics.AppUtils.screenWidth / 5f + 10);
            assertTrue(parent.disallowed);
        }
        // A touch on the page takes the focus from the URL bar.
        BrowserActivity a = start(true, "https://example.com/");
        a.x5WebView.setFocusableInTouchMode(true);
        long now = SystemClock.uptimeMillis();
        try {
            // The touch goes to the inner view, which hands the focus to the X5 frame.
            a.x5WebView.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        } catch (NullPointerException hiddenServiceName) {
            // Leaving the URL bar hides the keyboard through a system service named by a hidden string.
        }
        assertTrue(a.x5WebView.hasFocus());
        assertFalse(a.urlInput.hasFocus());
    }

    @Test
    public void taskRunnablesLoadWebUrlsAndHandOthersToTheSystem() {
        BrowserActivity a = start(true, "https://example.com/");
        // Codes 7, 8 and 9 each load a web URL into the current view, whichever owner runs them.
        new TaskRunnable(a, 7, "https://example.com/seven").run();
        assertEquals("https://example.com/seven", loaded(a));
        new TaskRunnable(new CallbackWrapper(a), 8, "https://example.com/eight").run();
        assertEquals("https://example.com/eight", loaded(a));
        new TaskRunnable(new BrowserDialog(a), 9, "https://example.com/nine").run();
        assertEquals("https://example.com/nine", loaded(a));

        shadowOf(a.getApplication()).clearNextStartedActivities();
        // A non-web URL is started through the application, and the start is posted, so the looper
        // is run first.
        new TaskRunnable(new CallbackWrapper(a), 8, "tel:123").run();
        idle(0);
        assertEquals("tel:123", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        new TaskRunnable(new BrowserDialog(a), 9, "geo:0,0").run();
        idle(0);
        assertEquals("geo:0,0", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void x5OnlyBridgeCallsStopAtTheMissingCore() {
        BrowserActivity a = start(true, "https://example.com/");
        JsBridge bridge = new JsBridge(a);
        bridge.onCustomButtonClicked();
        bridge.onX5ButtonClicked();
        bridge.onPageVideoClicked();
        bridge.onLiteWndButtonClicked();
        // No X5 extension exists here, so each call stops quietly without a toast.
        assertNull(a.x5WebView.getX5WebViewExtension());
        assertNull(ShadowToast.getLatestToast());
    }
}

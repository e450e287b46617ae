package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.analytics.AppUtils;
import app.config.AppConfig;
import app.core.BrowserActivity;
import app.task.CallbackTask;
import app.ui.ActionClickListener;
import app.web.DownloadTask;
import app.web.JsBridge;
import app.web.TencentJsBridge;

// Downloads, the image menu and their dialogs, as a user meets them in BrowserActivity.
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * 20000 bytes, so the slow handler can stop at exactly half, 10000 bytes.
     */
    static final byte[] BODY = new byte[20000];
    /**
     * The GIF89a signature and a 1x1 size, enough for the content to be recognised as a GIF.
     */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0};

    HttpServer server;
    String base;
    /**
     * Holds the slow response at its half. tearDown releases it so a blocked handler can finish
     * before the server stops.
     */
    final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        AppUtils.fileNames = null;
        AppConfig.useX5 = true;
        Arrays.fill(BODY, (byte) 7);
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.bin", ex -> {
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY);
            }
        });
        // Sends half, then the rest once the test releases it.
        server.createContext("/files/slow.bin", ex -> {
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY, 0, BODY.length / 2);
                out.flush();
                // Blocks until the test releases the second half.
                release.await();
                out.write(BODY, BODY.length / 2, BODY.length / 2);
            } catch (InterruptedException e) {
                ex.close();
            }
        });
        server.createContext("/files/missing.bin", ex -> {
            // -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    BrowserActivity start(boolean x5) {
        AppConfig.useX5 = x5;
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The android view that holds the shadow's listeners and interfaces, for either engine.
    static WebView webView(BrowserActivity activity) {
        return activity.currentWebView == activity.x5WebView ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, running the main looper between polls
     * because the download finishes on another thread.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // Dialog buttons answer through the main looper.
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // WebView.performLongClick goes to the engine, which Robolectric leaves out; a device's engine
    // hands the press back to the view's long-click listener, which this calls.
    static boolean longPress(View view) {
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static String confirmFor(BrowserActivity activity, String url) {
        // A CallbackTask with code 3 opens the download confirm.
        new CallbackTask(activity, activity, url, 3).run();
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Confirms the download of url and waits for the saved-file dialog.
    AlertDialog downloadThroughPanel(BrowserActivity activity, String url) throws InterruptedException {
        new CallbackTask(activity, activity, url, 3).run();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.toolbarView.getVisibility());
        // The first button stays disabled while a download runs.
        assertFalse(activity.firstButton.isEnabled());
        // Waits until a new dialog replaces the confirm.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void downloadLinkAsksWithTheStoredNameOnBothEngines() {
        for (boolean x5 : new boolean[]{true, false}) {
            ShadowAlertDialog.reset();
            shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            BrowserActivity activity = start(x5);
            android.webkit.DownloadListener listener = shadowOf(webView(activity)).getDownloadListener();
            // Without the storage permission nothing is shown, but the Content-Disposition name is
            // still stored. The next call, with no disposition, uses that name.
            listener.onDownloadStart(base + "get?id=" + x5, "", "attachment; filename=\"report.pdf\"", "", 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            grantStorage();
            listener.onDownloadStart(base + "get?id=" + x5, "", "", "", 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Download report.pdf?", message(ShadowAlertDialog.getLatestAlertDialog()));
        }
    }

    @Test
    public void confirmedDownloadSavesTheFileAndShowsTheSavedDialog() throws Exception {
        grantStorage();
        BrowserActivity activity = start(true);
        AlertDialog saved = downloadThroughPanel(activity, base + "report.bin");
        // The button shows 100% once the whole body is saved.
        assertEquals("100%", activity.firstButton.getText().toString());

        String text = message(saved);
        assertTrue(text.startsWith("Saved to "));
        File file = new File(text.substring("Saved to ".length()));
        assertTrue(Arrays.equals(BODY, Files.readAllBytes(file.toPath())));
        java.util.List<Intent> broadcasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast carries the saved file's URI.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Uri.fromFile(file), broadcast.getData());

        press(saved, DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.isShowing());
    }

    @Test
    public void panelButtonsStopTheDownload() throws Exception {
        grantStorage();
        BrowserActivity activity = start(false);
        new CallbackTask(activity, activity, base + "slow.bin", 3).run();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // 50% means the first 10000 of the 20000 bytes have arrived.
        waitFor(() -> "50%".equals(activity.firstButton.getText().toString()));

        // Stopping re-enables the first button and disables the second.
        activity.secondButton.performClick();
        assertTrue(activity.firstButton.isEnabled());
        assertFalse(activity.secondButton.isEnabled());
        // Once stopped, the rest of the body arriving brings up no saved dialog and no toast.
        release.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        // The first button starts again and is disabled while it runs. The third button hides the
        // panel.
        activity.firstButton.performClick();
        assertFalse(activity.firstButton.isEnabled());
        activity.thirdButton.performClick();
        assertEquals(View.GONE, activity.toolbarView.getVisibility());
    }

    @Test
    public void failedDownloadShowsTheMessage() throws Exception {
        grantStorage();
        BrowserActivity activity = start(true);
        new CallbackTask(activity, activity, base + "missing.bin", 3).run();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the HTTP status code.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
    }

    // The page's down(url, name) with a data: URL, through the bridge each engine's controller adds.
    @Test
    public void pageDownSavesDataUrlOnBothEngines() throws Exception {
        grantStorage();
        String data = "data:image/gif;base64," + Base64.encodeToString(GIF, Base64.NO_WRAP);
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5);
            // Reads the shadow's field of added interfaces. Either bridge kind may be present,
            // depending on the engine.
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(webView(activity)), "javascriptInterfaces");
            for (Object bridge : bridges.values()) {
                if (bridge instanceof JsBridge) {
                    ((JsBridge) bridge).down(data, "page" + x5 + ".png");
                } else if (bridge instanceof TencentJsBridge) {
                    ((TencentJsBridge) bridge).down(data, "page" + x5 + ".png");
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The saved name takes its extension from the content, not from the name given.
            String text = ShadowToast.getTextOfLatestToast();
            assertTrue(text, text.startsWith("Saved to ") && text.endsWith(".gif"));
            File file = new File(text.substring("Saved to ".length()));
            assertTrue(Arrays.equals(GIF, Files.readAllBytes(file.toPath())));
            // The saved path is handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        }
    }

    // Each failure ends in a toast and saves nothing.
    @Test
    public void downloadTaskErrorPaths() {
        grantStorage();
        BrowserActivity activity = start(true);
        String data = "data:image/gif;base64," + Base64.encodeToString(GIF, Base64.NO_WRAP);
        // Registers gif so the MIME lookup resolves it here.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        String[][] cases = {
                {data, "../outside.gif"},        // outside the folder
                {data, "nodot"},                 // no extension
                {"data:x/unknown;base64,AAAA", ""}, // a type with no extension
                {data, ""},                      // a name built from the hidden characters
        };
        for (String[] c : cases) {
            int shown = ShadowToast.shownToastCount();
            new DownloadTask(activity, c[1], c[0], 0).run();
            // Each case shows exactly one toast.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved"));
        }
        // Relative names resolve against the working directory, where nothing must appear.
        assertFalse(new File("../outside.gif").exists());
        assertFalse(new File("nodot").exists());
    }

    @Test
    public void downloadTaskWithoutPermissionSavesNothing() {
        BrowserActivity activity = start(true);
        int shown = ShadowToast.shownToastCount();
        // Without the storage permission, the task asks for it and shows no toast.
        new DownloadTask(activity, "denied.gif", "data:image/gif;base64,R0lGODlh", 1).run();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertFalse(new File("denied.gif").exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    // The download confirm's name: a stored Content-Disposition name wins (the first one stored
    // stays); else the URL, as the hidden markers leave it, cut to ".." and its last 40 characters.
    @Test
    public void confirmNamingRules() {
        grantStorage();
        BrowserActivity activity = start(true);
        AppUtils.putFileName("http://h/a.bin", "attachment; filename=\"first.pdf\"");
        // The second name for the same URL is ignored.
        AppUtils.putFileName("http://h/a.bin", "attachment; filename=\"second.pdf\"");
        AppUtils.putFileName("http://h/b.bin", "plain-name.txt");
        assertEquals("Download first.pdf?", confirmFor(activity, "http://h/a.bin"));
        assertEquals("Download plain-name.txt?", confirmFor(activity, "http://h/b.bin"));
        // A short URL is shown whole.
        assertEquals("Download http://h/dir/c.bin?", confirmFor(activity, "http://h/dir/c.bin"));
        String longUrl = "http://example.org/some/long/path/to/the/file/archive.zip";
        // 57 characters, so '..' is followed by the last 40, which start at the 'g' of
        // example.org.
        assertEquals("Download .." + longUrl.substring(longUrl.length() - 40) + "?", confirmFor(activity, longUrl));
        // A name with no slash is shown whole.
        assertEquals("Download nopath?", confirmFor(activity, "nopath"));
        // Cancel closes the confirm without showing the panel.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertEquals(View.GONE, activity.toolbarView.getVisibility());
    }

    // Long-press on an image shows the four-item menu on both engines; anything else shows nothing.
    @Test
    public void imageMenuOnBothEngines() {
        grantStorage();
        String image = base + "pic.png";
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5);
            WebView view = webView(activity);
            shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
            ShadowAlertDialog.reset();
            // A press that is not on an image is not consumed, and no menu opens.
            assertFalse(longPress(view));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            // Each of the four items is picked once. Item 0 comes last so its download confirm is
            // the latest dialog.
            int[] choices = {2, 1, 3, 0};
            for (int choice : choices) {
                assertTrue(longPress(view));
                AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
                ListView items = menu.getListView();
                assertEquals(4, items.getCount());
                shadowOf(items).performItemClick(choice);
                assertFalse(menu.isShowing());
            }
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(image, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(image, shadowOf(view).getLastLoadedUrl());
            // Save opened the download confirm.
            assertEquals("Download " + image + "?", message(ShadowAlertDialog.getLatestAlertDialog()));
        }
    }

    @Test
    public void showMessageFromActivityAndOtherContext() {
        BrowserActivity activity = start(true);
        // From an activity, the toast appears only after the looper runs. From the application
        // context it shows at once.
        AppUtils.showMessage(activity, "from the screen");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from the screen", ShadowToast.getTextOfLatestToast());
        AppUtils.showMessage(RuntimeEnvironment.getApplication(), "from the app");
        assertEquals("from the app", ShadowToast.getTextOfLatestToast());

        // Copying the URL field asks for the clipboard by a hidden name and stops there.
        EditText field = activity.urlInput;
        field.setText("copied");
        ActionClickListener copy = new ActionClickListener(activity, field);
        assertThrows(NullPointerException.class, () -> copy.onClick(field));
    }
}

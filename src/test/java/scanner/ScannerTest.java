package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.activity.PostedTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.scanner.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import capture.CameraManager;
import decode.DecodeThread;
import dispatch.Dispatcher;
import geometry.ScanPoint;
import scanner.activity.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    static final String TEXT = "https://example.com/scanned";

    /**
     * Runs before and after each test, so a camera left in the static CameraManager fields never
     * reaches the next test.
     */
    @Before
    @After
    public void resetCamera() {
        CameraManager.instance = null;
        CameraManager.camera = null;
    }

    // Records what the viewfinder draws.
    static final class RecordingCanvas extends Canvas {
        final List<String> calls = new ArrayList<>();

        /**
         * The fixed 320×470 size gives the mask known edges, such as "rect 0,0,320,<frame top>".
         */
        @Override
        public int getWidth() {
            return 320;
        }

        @Override
        public int getHeight() {
            return 470;
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // The colour is unpadded hex, so 0x60000000 is recorded as "60000000" and 0x00ffffff
            // would lose its leading zeros.
            calls.add("rect " + (int) left + "," + (int) top + "," + (int) right + "," + (int) bottom + " " + Integer.toHexString(paint.getColor()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add("text " + text + " " + (int) x + "," + (int) y);
        }

        @Override
        public void drawOval(RectF oval, Paint paint) {
            calls.add("oval " + (int) oval.left + "," + (int) oval.top + "," + (int) oval.right);
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            calls.add("circle " + (int) x + "," + (int) y + " " + (int) radius);
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so results
     * posted there run; then asserts the condition one last time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Runs what the Dispatcher holds, then what it posted to the UI thread.
    static void flushDispatcher() throws InterruptedException {
        // The test thread blocks until the dispatcher reaches the countdown; the main looper is
        // idled only after that.
        CountDownLatch done = new CountDownLatch(1);
        Dispatcher.getInstance().post(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Encodes TEXT as a size×size matrix; set modules are dark.
     */
    static BitMatrix qrCode(int size) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
    }

    @Test
    public void openingTheScreenShowsTheViewfinderAndItsDrawing() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        assertNotNull(activity.galleryButton);
        assertNotNull(activity.flashButton);
        assertNotNull(activity.helpText);
        String hint = activity.getString(R.string.scan_hint);
        assertEquals(hint, activity.viewfinder.hintText);

        // create() has already made the CameraManager instance, whose framing rect fixes every
        // position below.
        Rect frame = CameraManager.instance.framingRect();
        activity.viewfinder.points.add(new ScanPoint(10, 20));
        RecordingCanvas canvas = new RecordingCanvas();
        activity.viewfinder.onDraw(canvas);
        // Mask above the frame, the frame's top edge, a corner, the hint, the scan line, the point.
        assertTrue(canvas.calls.contains("rect 0,0,320," + frame.top + " 60000000"));
        // The top edge is 2 px tall and reaches one pixel past frame.right.
        assertTrue(canvas.calls.contains("rect " + frame.left + "," + frame.top + "," + (frame.right + 1) + "," + (frame.top + 2) + " ffffffff"));
        // A corner mark is 8 px wide and 40 px tall.
        assertTrue(canvas.calls.contains("rect " + frame.left + "," + frame.top + "," + (frame.left + 8) + "," + (frame.top + 40) + " ff00c853"));
        // The hint is centred on the frame, 40 px above its top.
        assertTrue(canvas.calls.contains("text " + hint + " " + frame.centerX() + "," + (frame.top - 40)));
        assertTrue(canvas.calls.contains("oval " + (frame.left + 20) + "," + frame.top + "," + (frame.right - 20)));
        // Point positions are offsets from the frame's top-left corner: (10, 20) with the frame at
        // left 40, top 60 gives a circle at 50,80, radius 6.
        assertTrue(canvas.calls.contains("circle " + (frame.left + 10) + "," + (frame.top + 20) + " 6"));
    }

    @Test
    public void cameraScanEndsWithTheCodeText() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).create().start();
        CameraActivity activity = controller.get();
        // onResume asks for a system service by a hidden (blank) name and gets none.
        assertThrows(NullPointerException.class, controller::resume);

        // The host then creates the preview surface, which onResume asked to hear of.
        SurfaceView surface = activity.findViewById(R.id.preview_view);
        // The surface callbacks are called by hand, with the shadow's fake holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is opened when the surface is created, so this field is only set from here
        // on.
        Camera camera = CameraManager.camera;
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        DecodeThread thread = activity.decodeHandler.thread;
        assertTrue(thread.isAlive());

        // A frame without a code asks for the next one.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One YUV 4:2:0 frame holds width×height luma bytes plus half as many chroma bytes:
        // 640×480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A flat mid-grey frame, with no code in it.
        java.util.Arrays.fill(frame, (byte) 0x80);
        shadowCamera.invokePreviewCallback(frame);
        // The second callback buffer is the request for the next frame.
        waitFor(() -> shadowCamera.getAddedCallbackBuffers().size() == 2);
        assertFalse(activity.isFinishing());

        // A frame with a QR code in the middle ends the screen with its text.
        BitMatrix code = qrCode(150);
        // Centres the 150×150 code in the preview.
        int left = (size.width - 150) / 2;
        int top = (size.height - 150) / 2;
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                // Only the luma plane (the first width×height bytes) is written, at
                // row×width+column; dark modules are 0 and light ones 0xff, and the chroma stays
                // 0x80.
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        shadowCamera.invokePreviewCallback(frame);
        waitFor(activity::isFinishing);
        ShadowActivity shadowActivity = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadowActivity.getResultCode());
        assertEquals(TEXT, shadowActivity.getResultIntent().getStringExtra("SCAN_RESULT"));
        // Points found while decoding are still held after the screen finishes.
        assertFalse(activity.viewfinder.points.isEmpty());

        // Pausing stops the preview and the thread, and releases the camera.
        controller.pause();
        assertFalse(shadowCamera.isPreviewing());
        assertTrue(shadowCamera.isReleased());
        assertFalse(thread.isAlive());
        assertNull(activity.decodeHandler);
        assertNull(CameraManager.camera);
    }

    @Test
    public void galleryScanReadsThePicture() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // The gallery request goes out with request code 100.
        assertEquals(100, asked.requestCode);

        // The picture's path is looked up by a hidden column name, so none is found: a message.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The dialog is shown as soon as the result arrives, before the dispatcher runs the
        // lookup.
        assertTrue(activity.progressDialog.isShowing());
        flushDispatcher();
        assertNull(activity.imagePath);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(org.scanner.R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With a path to a picture of a code, the same run ends like a camera scan.
        BitMatrix code = qrCode(200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Written to the working folder and deleted at the end.
        File picture = new File("scanner-qr.png");
        ImageIO.write(image, "png", picture);
        // The path is set directly, so the failing lookup above plays no part this time.
        activity.imagePath = picture.getAbsolutePath();
        // Shown by hand again, since the run hides it when it ends.
        activity.progressDialog.show();
        Dispatcher.getInstance().post(new PostedTask(12, activity));
        flushDispatcher();
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(TEXT, shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        picture.delete();
    }

    @Test
    public void flashAndHelpButtons() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        // Each click toggles flashOn and swaps the button background to match.
        activity.flashButton.performClick();
        assertTrue(activity.flashOn);
        assertEquals(R.drawable.flash_on, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());

        activity.flashButton.performClick();
        assertFalse(activity.flashOn);
        assertEquals(R.drawable.flash_off, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());

        activity.helpText.performClick();
        // A click on the help text sets it to the viewfinder's hint.
        assertEquals(activity.viewfinder.hintText, activity.helpText.getText().toString());
    }
}

package capture;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.scanner.R;

import java.io.IOException;

// Opens the camera, runs its preview and hands single frames to the decode thread.
public final class CameraManager {
    public static CameraManager instance;
    /**
     * The camera is static, so it outlives a manager; openPreview reuses an open camera rather
     * than opening it again.
     */
    public static Camera camera;

    public final Context context;
    public final PreviewState previewState = new PreviewState();
    public final FrameState frameState = new FrameState();
    public boolean previewing;
    // Frames come one a request (a callback buffer each), so stopping leaves no callback to remove.
    public boolean previewCallbackEnabled = true;

    public CameraManager(Application application) {
        context = application;
    }

    public void openPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns the first back-facing camera, or null when there is none, and
            // then the next line throws.
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21, the default preview format: 12 bits a pixel.
        frameState.length = size.width * size.height * 3 / 2;
        frameState.buffer = new byte[frameState.length];
        // In with-buffer mode, frames arrive only in buffers given to addCallbackBuffer, so none
        // comes until requestPreviewFrame.
        camera.setPreviewCallbackWithBuffer(previewState);
        camera.startPreview();
        previewing = true;
    }

    // The square the code is read in, centred on the screen.
    public Rect framingRect() {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // A screen of 1080x1920 gives side 648, left 216 and top 636.
        int side = Math.min(screen.widthPixels, screen.heightPixels) * 3 / 5;
        int left = (screen.widthPixels - side) / 2;
        int top = (screen.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    // The one-shot preview request: the next frame goes to handler as R.id.decode.
    public void requestPreviewFrame(Handler handler) {
        // Before openPreview no frame is requested, and the caller then hears nothing back.
        if (camera != null && previewing) {
            previewState.callback = handler;
            previewState.count = 1;
            // The one buffer is reused on every request. That holds only while each request comes
            // after the previous frame has been decoded.
            camera.addCallbackBuffer(frameState.buffer);
        }
    }

    // Hands a frame to callback while count frames are still asked for.
    public static final class PreviewState implements Camera.PreviewCallback {
        public Handler callback;
        public int count;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (callback != null && count > 0) {
                // count drops before sending, so a count of 1 yields exactly one frame per
                // request.
                count--;
                Camera.Size size = camera.getParameters().getPreviewSize();
                // arg1 carries the width and arg2 the height, the order DecodeThread.decode reads
                // them in.
                Message.obtain(callback, R.id.decode, size.width, size.height, data).sendToTarget();
            }
        }
    }

    // The buffer the camera writes a frame into, and its length in bytes.
    public static final class FrameState {
        public byte[] buffer;
        public int length;
    }
}

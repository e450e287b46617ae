package decode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;

import org.scanner.R;

import java.util.Collection;

import capture.CameraManager;
import scanner.activity.CameraActivity;

/**
 * The scan on the UI thread: starts the DecodeThread and asks for the first frame; a code ends the screen,
 * a miss asks for the next frame. state: 1 previewing, 2 succeeded, 3 done (set by CameraActivity.onPause).
 */
public final class DecodeHandler extends Handler {
    public final CameraActivity activity;
    public final DecodeThread thread;
    public int state;

    public DecodeHandler(CameraActivity activity, Collection<BarcodeFormat> formats, String characterSet) {
        // The main looper makes handleMessage and finish() run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        thread = new DecodeThread(activity, this, formats, characterSet);
        thread.start();
        try {
            // This waits until the thread's handler exists. Requesting sooner would store a null
            // callback, and onPreviewFrame would then drop the frame.
            thread.latch.await();
        } catch (InterruptedException ignored) {
        }
        state = 1;
        CameraManager.instance.requestPreviewFrame(thread.handler);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            state = 2;
            returnResult(activity, (String) message.obj);
        } else if (message.what == R.id.decode_failed && state == 1) {
            CameraManager.instance.requestPreviewFrame(thread.handler);
        }
    }

    // Ends the scanner with the code's text as its result (the extra zxing's scan intents use).
    public static void returnResult(Activity activity, String text) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        activity.finish();
    }
}

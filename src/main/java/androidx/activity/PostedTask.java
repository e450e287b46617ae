package androidx.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.alert.CallbackWrapper;
import app.core.BrowserActivity;
import app.dialog.BrowserDialog;
import app.ui.TaskRunnable;
import decode.DecodeHandler;
import scanner.activity.CameraActivity;

/**
 * Work posted by kind. 10 and 11: obj is a TaskRunnable (kind 8 / 9) whose URL the browser could not
 * load, opened outside. 12: obj is the CameraActivity whose picture (imagePath) is read for a QR code.
 */
public final class PostedTask implements Runnable {
    /**
     * Selects the branch in run(); any other value does nothing.
     */
    public final int kind;
    public final Object obj;
    // Kind 12: the code's text, or null when the picture holds none.
    public String text;

    public PostedTask(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                TaskRunnable task = (TaskRunnable) obj;
                // Kind 10: task.target must be a CallbackWrapper whose owner is a Context, and
                // task.payload the URL String, or a cast throws.
                BrowserActivity.launchIntentUrl((Context) ((CallbackWrapper) task.target).owner, (String) task.payload);
                return;
            }
            case 11: {
                TaskRunnable task = (TaskRunnable) obj;
                // Kind 11: task.target must be a BrowserDialog; its browser is the Context the URL
                // is opened from.
                BrowserActivity.launchIntentUrl(((BrowserDialog) task.target).browser, (String) task.payload);
                return;
            }
            case 12: {
                CameraActivity activity = (CameraActivity) obj;
                // Kind 12 runs twice on the same instance: first off the main thread to read the
                // code, then on the UI thread to report it. The field text carries the result
                // between the runs, so this same object must be reposted. Started on the main
                // thread, it skips reading and reports no code.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // On the Dispatcher's thread: read the picture, then end on the UI thread.
                    Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath);
                    // A missing or unreadable file gives null, so text stays null and the toast
                    // follows.
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // One int per pixel: a 4000 x 3000 picture takes 12,000,000 ints, about 48
                        // MB.
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        // A picture with no readable code throws ReaderException, which leaves
                        // text null.
                        try {
                            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
                        } catch (ReaderException e) {
                        }
                    }
                    activity.runOnUiThread(this);
                    return;
                }
                activity.progressDialog.dismiss();
                if (text != null) {
                    DecodeHandler.returnResult(activity, text);
                } else {
                    Toast.makeText(activity, org.scanner.R.string.scan_no_code, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

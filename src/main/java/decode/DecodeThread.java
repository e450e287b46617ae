package decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import org.scanner.R;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import capture.CameraManager;
import geometry.ScanPoint;
import scanner.activity.CameraActivity;

// Decodes preview frames on its own looper and answers the DecodeHandler; handler is ready once latch is down.
public final class DecodeThread extends Thread implements Handler.Callback, ResultPointCallback {
    public final CameraActivity activity;
    public final DecodeHandler owner;
    public final MultiFormatReader reader = new MultiFormatReader();
    public final CountDownLatch latch = new CountDownLatch(1);
    public Handler handler;
    // Crop pixels to framing-rect pixels, for the points shown in the viewfinder.
    public float scaleX;
    public float scaleY;

    public DecodeThread(CameraActivity activity, DecodeHandler owner, Collection<BarcodeFormat> formats, String characterSet) {
        this.activity = activity;
        this.owner = owner;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Without given formats, only QR codes are read.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats != null ? formats : EnumSet.of(BarcodeFormat.QR_CODE));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader then reports candidate points to foundPossibleResultPoint while it decodes.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
        reader.setHints(hints);
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler must be set before countDown, since DecodeHandler uses it as soon as the
        // latch opens.
        handler = new Handler(Looper.myLooper(), this);
        latch.countDown();
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // quit drops pending decode messages, and run returns once loop ends.
            Looper.myLooper().quit();
        }
        return true;
    }

    // Reads the part of the frame under the framing rect, scaled from screen to frame size.
    public void decode(byte[] data, int width, int height) {
        Rect frame = CameraManager.instance.framingRect();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps the integer ratio from rounding to 0. A 1080x1920
        // screen and a 640x480 frame give left 128, top 159 and a crop of 384 by 162.
        int left = frame.left * width / screen.widthPixels;
        int top = frame.top * height / screen.heightPixels;
        int cropWidth = frame.width() * width / screen.widthPixels;
        int cropHeight = frame.height() * height / screen.heightPixels;
        // With those numbers, scaleX = 648 / 384 = 1.6875 and scaleY = 648 / 162 = 4.
        scaleX = (float) frame.width() / cropWidth;
        scaleY = (float) frame.height() / cropHeight;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
        Result result = null;
        try {
            // ReaderException means no readable code in this frame; result stays null and a miss
            // is reported.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
        } finally {
            // reset runs in finally so the reader's state never carries into the next frame, on a
            // hit or a miss.
            reader.reset();
        }
        if (result != null) {
            Message.obtain(owner, R.id.decode_succeeded, result.getText()).sendToTarget();
        } else {
            Message.obtain(owner, R.id.decode_failed).sendToTarget();
        }
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // This runs on the decode thread, during decodeWithState.
        activity.viewfinder.points.add(new ScanPoint(point.getX() * scaleX, point.getY() * scaleY));
    }
}

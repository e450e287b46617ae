package scanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import styles.Styleables;

import capture.CameraManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import geometry.ScanPoint;

public final class ViewfinderView extends View {
    /**
     * This is the time interval when refreshing the viewfinder.
     */
    private static final int REFRESH_MILLISECONDS = 10;

    public static int scanLineTop;
    public static int scanLineBottom;

    public final int gradientColor;

    public final int cornerColor;
    public final int frameColor;
    public final int maskColor;
    public Collection lastPoints;
    public final Paint paint;
    public final int textColor;
    public final String hintText;
    public final float textSize;
    public HashSet points;


    public final int dotColor;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleables.viewfinderView);
        gradientColor = styledAttributes.getColor(5, 0xff00);
        cornerColor = styledAttributes.getColor(0, 0xff00);
        frameColor = styledAttributes.getColor(1, 0xffffff);
        dotColor = styledAttributes.getColor(8, 0xc0ffff00);
        maskColor = styledAttributes.getColor(6, 0x60000000);
        // Read but not used.
        styledAttributes.getColor(7, 0xb0000000);
        textColor = styledAttributes.getColor(3, 0x90ffffff);
        hintText = styledAttributes.getString(2);
        textSize = styledAttributes.getFloat(4, 36);
        paint = new Paint();
        paint.setAntiAlias(true);
        points = new HashSet(5);
    }

    public static int dimColor(int color) {
        String colorStr = String.format("%08x", color);
        return Integer.valueOf("20" + colorStr.substring(2), 16);
    }

    public static String decodeString(String value) {
        try {
            value = new String(Base64.decode(value, Base64.DEFAULT)).split("\u00fc\u01d4\u0103")[1];
        } catch (Exception e) {
            return value;
        }

        Resources.getSystem();
        logIgnored("\\'", "\\'");
        value = value.replace("\\'", "'");

        TimeUnit.values();
        tag();
        logIgnored("\\n", "\\n");
        logIgnored("\n", "\n");
        value = value.replace("\\n", "\n");

        ViewConfiguration.getLongPressTimeout();
        logIgnored("\\r", "\\r");
        value = value.replace("\\r", "");

        return value;
    }

    public static void logIgnored(String reason, String value) {
    }

    public static String tag() {
        return "tcv1xlw9xezohjupzbiya6gc62kwt0ozaejvaznk7djk46";
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.instance.framingRect();
        if (frame == null) {
            return;
        }


        if (scanLineTop == 0 || scanLineBottom == 0) {
            scanLineTop = frame.top;
            scanLineBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint paint = this.paint;

        /**
         * Draw the exterior of the frame by four parts.
         */
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

        paint.setColor(cornerColor);
        canvas.drawRect(frame.left, frame.top, frame.left + 8, frame.top + 40, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 40, frame.top + 8, paint);

        canvas.drawRect(frame.right - 8, frame.top, frame.right, frame.top + 40, paint);
        canvas.drawRect(frame.right - 40, frame.top, frame.right, frame.top + 8, paint);

        canvas.drawRect(frame.left, frame.bottom - 8, frame.left + 40, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - 40, frame.left + 8, frame.bottom, paint);

        canvas.drawRect(frame.right - 8, frame.bottom - 40, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - 40, frame.bottom - 8, frame.right, frame.bottom, paint);

        /**
         * Draw the text hint on proper position.
         */
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(hintText, frame.left + frame.width() / 2, frame.top - 40, paint);

        /**
         * Draw the scan line.
         */
        paint.setColor(gradientColor);
        RadialGradient gradient = new RadialGradient(frame.left + frame.width() / 2, scanLineTop + 5, 360, gradientColor, dimColor(gradientColor), Shader.TileMode.MIRROR);
        paint.setShader(gradient);

        if (scanLineTop <= scanLineBottom) {
            canvas.drawOval(new RectF(frame.left + 20, scanLineTop, frame.right - 20, scanLineTop + 10), paint);

            scanLineTop = scanLineTop + 5;
        } else {
            scanLineTop = frame.top;

        }
        paint.setShader(null);
        /**
         *  Draw "points of interest" feedback as dots.
         */
        HashSet currentPoints = this.points;
        Collection previousPoints = this.lastPoints;
        if (currentPoints.isEmpty()) {
            this.lastPoints = null;
        } else {
            this.points = new HashSet(5);
            this.lastPoints = currentPoints;
            paint.setAlpha(255);
            paint.setColor(dotColor);
            Iterator iterator = currentPoints.iterator();
            while (iterator.hasNext()) {
                ScanPoint point = (ScanPoint) iterator.next();
                canvas.drawCircle(frame.left + point.x, frame.top + point.y, 6.0f, paint);
            }
        }
        if (previousPoints != null) {
            paint.setColor(dotColor);
            paint.setAlpha(127);
            Iterator iterator = previousPoints.iterator();
            while (iterator.hasNext()) {
                ScanPoint point = (ScanPoint) iterator.next();
                canvas.drawCircle(frame.left + point.x, frame.top + point.y, 3.0f, paint);
            }
        }
        /**
         * Request another update at the animation interval, repainting only the framing rectangle.
         */
        postInvalidateDelayed(REFRESH_MILLISECONDS, frame.left, frame.top, frame.right, frame.bottom);

    }
}

package scanner.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.PostedTask;

import base.BaseActivity;
import base.PermissionHelper;

import dispatch.Dispatcher;
import dispatch.ScanListener;

import capture.CameraManager;
import capture.ReflectHelper;

import org.scanner.R;

import decode.DecodeHandler;
import decode.DecodeThread;

import java.io.IOException;
import java.lang.reflect.Method;

import app.core.StringDecoder;
import scanner.view.ViewfinderView;

import listener.ButtonClickListener;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, ScanListener {

    public final PermissionHelper permissionHelper = new PermissionHelper(this);
    public DecodeHandler decodeHandler;
    public ViewfinderView viewfinder;
    public RelativeLayout galleryButton;
    public RelativeLayout flashButton;
    public TextView helpText;
    public boolean resumed;
    public boolean surfaceReady;
    public boolean flashOn = false;
    public String imagePath;
    public ProgressDialog progressDialog;

    public CameraActivity() {
        emptyString();
    }

    public final void toggleFlash() {
        if (CameraManager.camera == null)
            CameraManager.camera = Camera.open();

        Camera camera = CameraManager.camera;

        if (flashOn) {
            flashButton.setBackground(getResources().getDrawable(R.drawable.flash_on));
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(StringDecoder.decode(decodeString("")));
            camera.setParameters(parameter);
        } else {
            flashButton.setBackground(getResources().getDrawable(R.drawable.flash_off));
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode("off");
            camera.setParameters(parameter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        Application application = getApplication();

        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }

        viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
        galleryButton = (RelativeLayout) findViewById(R.id.gallery_button);
        flashButton = (RelativeLayout) findViewById(R.id.flash_button);
        helpText = (TextView) findViewById(R.id.help_text);

        galleryButton.setOnClickListener(new ButtonClickListener(this, 0));
        flashButton.setOnClickListener(new ButtonClickListener(this, 1));
        helpText.setOnClickListener(new ButtonClickListener(this, 2));

        surfaceReady = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            /**
             * The surface already exists, so init the camera here.
             */
            boolean opened = true;
            try {
                CameraManager.instance.openPreview(surfaceHolder);
            } catch (IOException | RuntimeException ioe) {
                opened = false;
                Toast.makeText(this, R.string.camera_error, Toast.LENGTH_SHORT).show();
            }

            if (opened && decodeHandler == null)
                decodeHandler = new DecodeHandler(this, null, null);
        } else {
            /**
             * Install the callback and wait for surfaceCreated() to init the camera.
             */
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        ((AudioManager) getSystemService(StringDecoder.decode(decodeString("")))).getRingerMode();

        resumed = true;
    }


    @Override
    public final void onPause() {
        super.onPause();
        if (flashOn) {
            flashOn = !flashOn;
            toggleFlash();
        }

        if (decodeHandler != null) {

            DecodeHandler handler = decodeHandler;
            handler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    if (!cameraManager.previewCallbackEnabled) {
                        camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    cameraManager.previewState.callback = null;
                    cameraManager.previewState.count = 0;
                    cameraManager.frameState.buffer = null;
                    cameraManager.frameState.length = 0;
                    cameraManager.previewing = false;
                }
            }
            DecodeThread thread = handler.thread;
            try {
                thread.latch.await();
            } catch (InterruptedException ignored) {
            }
            Message.obtain(thread.handler, R.id.quit).sendToTarget();
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
            handler.removeMessages(R.id.decode_succeeded);
            handler.removeMessages(R.id.decode_failed);

            decodeHandler = null;
        }

        if (CameraManager.camera != null) {
            Object target = ReflectHelper.target;
            if (target != null) {
                Object[] args = {Boolean.FALSE};
                Method method = ReflectHelper.method;
                ReflectHelper.invoke(method, target, args);
            }
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!surfaceReady) {
            surfaceReady = true;
            try {
                CameraManager.instance.openPreview(surfaceHolder);
            } catch (IOException | RuntimeException ioe) {
                Toast.makeText(this, R.string.camera_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (decodeHandler == null)
                decodeHandler = new DecodeHandler(this, null, null);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Uri uri = data.getData();
                String path = null;
                Cursor cursor;
                try {
                    String docId = DocumentsContract.isDocumentUri(this, uri) ? DocumentsContract.getDocumentId(uri) : uri.getLastPathSegment();
                    String[] split = docId.split(":");
                    String selection = null;
                    String[] selectionArgs = null;

                    if (split != null) {
                        String id = split.length > 1 ? split[1] : split[0];

                        String column = StringDecoder.decode(decodeString(""));
                        String[] projection;
                        projection = new String[]{column};
                        selection = StringDecoder.decode(decodeString(""));
                        selectionArgs = new String[]{id};
                        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        int pathIndex = cursor.getColumnIndex(projection[0]);
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(pathIndex);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                imagePath = path;

                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(this);
                }
                progressDialog.setMessage(StringDecoder.decode(decodeString("")));
                progressDialog.setCancelable(false);
                progressDialog.show();
                Dispatcher.getInstance().post(new PostedTask(12, this));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public static String emptyString() {
        return "";
    }

    public static void logIgnored(String reason, String value) {
    }

    public static String decodeString(String value) {
        try {
            Resources.getSystem();
            byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            java.util.Calendar.getInstance();
            String decodedString = new String(decodedBytes);

            emptyString();
            logIgnored("", "");
            String[] parts = decodedString.split("");
            android.os.SystemClock.elapsedRealtime();
            value = parts[1];
        } catch (Exception e) {
            emptyString();
            return value;
        }

        android.os.Looper.getMainLooper();

        emptyString();

        java.lang.Thread.currentThread();
        emptyString();
        logIgnored("'", "'");
        value = value.replace("\\'", "'");

        java.lang.Thread.currentThread();
        emptyString();

        java.lang.Thread.yield();
        emptyString();

        android.view.ViewConfiguration.getLongPressTimeout();
        value = value.replace("", "\n");
        java.util.Calendar.getInstance();
        emptyString();
        logIgnored("", "");
        emptyString();
        logIgnored("", "");
        value = value.replace("", "");

        java.lang.Runtime.getRuntime();
        emptyString();

        return value;
    }
}

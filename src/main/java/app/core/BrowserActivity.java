package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;

import app.R;
import app.analytics.AppUtils;
import app.analytics.SystemWebLongClickListener;
import app.analytics.TencentWebLongClickListener;
import app.config.AppConfig;
import app.dialog.BrowserWebClient;
import app.dialog.SystemWebClient;
import app.dialog.EnterKeyListener;
import app.dialog.JsBridge;
import app.permission.PermissionHelper;
import app.task.CallbackTask;
import app.ui.TitleFocusListener;
import app.util.Toaster;
import app.web.BrowserView;
import app.web.WebViewController;
import app.webview.GestureWebView;
import app.webview.TouchWebView;
import util.BitmapHelper;

// The browser screen: the X5 view or the system WebView, the URL bar and the download panel.
public class BrowserActivity extends Activity implements Handler.Callback, DialogInterface.OnClickListener,
        com.tencent.smtt.sdk.DownloadListener, android.webkit.DownloadListener {
    public static final int FILE_CHOOSER_REQUEST = 1;

    public Activity activity;
    public Context context;
    public EditText urlInput;
    public View toolbarView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public GestureWebView x5WebView;
    public TouchWebView systemWebView;
    public View currentWebView;
    public ProgressBar progressBar;
    public PopupWindow popupWindow;
    public Handler handler;
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;
    public android.webkit.ValueCallback<Uri[]> sysUploadCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        activity = this;
        context = this;
        // Bound to the main looper with this as the callback, so delayed messages such as the
        // five-second hide run on the UI thread in handleMessage.
        handler = new Handler(Looper.getMainLooper(), this);
        // The edge-swipe rule of the web views reads the screen width from here.
        AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;

        urlInput = (EditText) findViewById(R.id.url_input);
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        urlInput.setOnFocusChangeListener(new TitleFocusListener(this, 1));
        toolbarView = findViewById(R.id.toolbar_view);
        firstButton = (Button) findViewById(R.id.first_button);
        secondButton = (Button) findViewById(R.id.second_button);
        thirdButton = (Button) findViewById(R.id.third_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        x5WebView = (GestureWebView) findViewById(R.id.x5_web_view);
        systemWebView = (TouchWebView) findViewById(R.id.system_web_view);
        TextView popupText = new TextView(this);
        popupText.setText(R.string.app_name);
        popupWindow = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Uri data = getIntent().getData();
        // Only one of the two views is used; the other is hidden, and currentWebView records which
        // one loadUrl targets.
        if (AppConfig.useX5) {
            new WebViewController(this, x5WebView, progressBar, this);
            systemWebView.setVisibility(View.GONE);
            currentWebView = x5WebView;
            x5WebView.setOnLongClickListener(new TencentWebLongClickListener(this, x5WebView));
            x5WebView.setDownloadListener(this);
            x5WebView.addJavascriptInterface(new JsBridge(this), "Android");
            // Only a launch without a URL sets the mode-0 client here, the one that applies the
            // urlKeywords rule.
            if (data == null) {
                x5WebView.setWebViewClient(new BrowserWebClient(0, this));
            }
        } else {
            new BrowserView(this, systemWebView, progressBar, this);
            x5WebView.setVisibility(View.GONE);
            currentWebView = systemWebView;
            systemWebView.setOnLongClickListener(new SystemWebLongClickListener(this, systemWebView));
            systemWebView.setDownloadListener(this);
            if (data == null) {
                systemWebView.setWebViewClient(new SystemWebClient(0, this));
            }
        }
        if (!"".equals(AppConfig.barColor)) {
            // parseColor throws IllegalArgumentException on a malformed colour, which ends
            // onCreate.
            BitmapHelper.applyPageColor(this, Color.parseColor(AppConfig.barColor));
        }
        // Launched with a URL the activity browses it; launched alone it shows the home page.
        loadUrl(data != null ? data.toString() : AppConfig.homeUrl);
    }

    public void loadUrl(String url) {
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        if (currentWebView == x5WebView) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    public boolean checkAndLoad(Context ctx, String url) {
        if (!isWebUrl(ctx, url)) {
            return false;
        }
        loadUrl(url);
        return true;
    }

    public static boolean isWebUrl(Context ctx, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void launchIntentUrl(Context ctx, String url) {
        try {
            // With no app for the URL, a toast is shown instead of letting
            // ActivityNotFoundException escape.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toaster.show(ctx, ctx.getString(R.string.no_app));
        }
    }

    public static void openViaBrowserChooser(Context ctx, String url) {
        // Always offers a chooser, even when only one app could take the URL.
        ctx.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
    }

    // Shows the page's address or title, unless the user is typing in the bar.
    public void setPageTitle(String text) {
        // Typing in the bar is never overwritten by page titles or loading URLs.
        if (!urlInput.hasFocus()) {
            urlInput.setText(text);
        }
    }

    public void updateFullscreen(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void afterPageFinished() {
        // Reapplied after each page, so the fullscreen setting holds across navigations.
        updateFullscreen(AppConfig.fullscreen);
    }

    public boolean checkStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Returns false while the request is pending; the caller must try again once the user
        // answers.
        if (PermissionHelper.checkPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionHelper.requestPermissions(this, new String[]{permission});
        return false;
    }

    public void showOptionsDialog() {
        String[] items = new String[]{getString(R.string.choose_file), getString(R.string.cancel)};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, this).create();
        // Not cancelable, so the page's file request always gets an answer through onClick and its
        // callback is not left waiting.
        dialog.setCancelable(false);
        dialog.show();
    }

    // The options dialog: 0 chooses a file, anything else answers the page with nothing.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, FILE_CHOOSER_REQUEST);
        } else {
            // Any other choice answers the page as a cancelled chooser would: null to every
            // pending callback.
            onActivityResult(FILE_CHOOSER_REQUEST, RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        // A cancel or an empty result gives null; a pick gives one Uri, or a one-element array for
        // the array callbacks.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri[] uris = uri == null ? null : new Uri[]{uri};
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            // Each callback is cleared after one answer, so none receives a second value.
            uploadCallback = null;
        }
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(uris);
            uploadCallbackArray = null;
        }
        if (sysUploadCallback != null) {
            sysUploadCallback.onReceiveValue(uris);
            sysUploadCallback = null;
        }
    }

    // Message 0, sent five seconds after a page finished, hides the progress bar.
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            progressBar.setVisibility(View.GONE);
        }
        // Every message counts as handled, unknown ones included.
        return true;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The file name is recorded from the URL and Content-Disposition before the confirm is
        // shown.
        AppUtils.putFileName(url, contentDisposition);
        // This may be called off the UI thread, so the confirm is posted to it.
        runOnUiThread(new CallbackTask(this, this, url, 3));
    }
}

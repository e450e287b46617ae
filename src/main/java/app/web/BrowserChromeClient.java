/*
 * Handles browser UI events from the Tencent X5 WebView by routing them into a shared
 * WebViewController and the BrowserActivity that hosts it. JavaScript alerts and confirms, and
 * geolocation prompts, become AlertBuilder dialogs whose button listeners settle the pending
 * JsResult or permission callback. A fullscreen video view is attached to the activity's decor
 * view in onShowCustomView and removed again in onHideCustomView, and the two share
 * controller.customView and controller.customViewCallback. Page progress drives the progress bar
 * and the web view's visibility, page titles go to the host activity, and file choosers pass their
 * callback to the activity before it shows its options dialog.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.analytics.AnalyticsEvent;
import app.core.BootApplication;
import app.core.BrowserActivity;
import app.core.StringDecoder;
import app.dialog.AlertBuilder;
import app.ui.TaskRunnable;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.R;

import java.net.URL;
import java.util.Calendar;
import java.util.Collections;

import app.config.AppConfig;
import app.event.EventDispatcher;

public final class BrowserChromeClient extends WebChromeClient {
    /**
     * Every override reads this controller's context, webView, progress or custom-view fields. The
     * context is cast to Activity, and in several places to BrowserActivity, so any other kind of
     * context throws ClassCastException.
     */
    public final WebViewController controller;

    public BrowserChromeClient(WebViewController controller) {
        this.controller = controller;
        tag();
    }

    public static String tag() {
        return "eyfoo81p0xinhbtppyvz47jfl0r";
    }


    public static void checkpoint(String checkpoint, String expectedCheckpoint) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeString(String base64) {
        String payload;
        try {
            Calendar.getInstance();
            // Flag 0 is Base64.DEFAULT, the standard alphabet. Input that is not valid Base64
            // throws IllegalArgumentException, which the catch turns into returning the input as
            // is.
            byte[] data = Base64.decode(base64, 0);
            Parcel.obtain();
            String decoded = new String(data);
            tag();
            // split takes a regex, and this separator has no metacharacters, so it matches
            // literally. Only the second piece is kept, so any text after a second separator is
            // dropped. Input with no separator gives a one-element array, and parts[1] then throws
            // into the catch.
            String[] parts = decoded.split("ab\u0103");
            Calendar.getInstance();
            payload = parts[1];
        } catch (Exception ignored) {
            tag();
            return base64;
        }
        System.currentTimeMillis();
        tag();
        Collections.emptyList();
        tag();
        Calendar.getInstance();
        // The unescaping order is fixed: backslash-quote becomes a quote, backslash-n becomes a
        // real newline, and backslash-r is removed. For example, the characters it\'s\n\r become
        // it's followed by one newline.
        String unescapedQuotes = payload.replace("\\'", "'");
        Looper.getMainLooper();
        tag();
        checkpoint("\\n", "\\n");
        tag();
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");
        System.nanoTime();
        tag();
        tag();
        checkpoint("", "");
        String out = unescapedNewlines.replace("\\r", "");
        tag();
        return out;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated lazily, once, and cached on the controller, so later calls
        // return the same instance. Inflating with a null parent attaches no layout params until
        // the WebView adds the view.
        if (controller.customViewContainer == null) {
            controller.customViewContainer = LayoutInflater.from(controller.context).inflate(R.layout.video_loading, null);
        }
        tag();
        return controller.customViewContainer;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isUserGesture, boolean isRedirect, Message resultMsg) {
        // Defers to the default behaviour, so this client opens no new window itself.
        return super.onCreateWindow(view, isUserGesture, isRedirect, resultMsg);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        tag();
        // This runs outside the try, so an exception here propagates to the WebView instead of
        // denying the request.
        String prefix = StringDecoder.decode(decodeString("x5RkxIVhYsSDeDVwaXhJL3VuNGpEdWNTRDU3MlI1NnVaSU82ZmlNTzV4SU5pWnNTUmFixIPHmMO5xIU="));
        try {
            AlertBuilder builder = new AlertBuilder(controller.context);
            builder.title = controller.context.getString(R.string.alert_title);
            // A null or malformed page URL makes new URL throw. The catch then answers the request
            // with a denial.
            StringBuilder msg = new StringBuilder(prefix).append(new URL(controller.webView.getUrl()).getHost());
            tag();
            String raw = "ZsO6xIdhYsSDN3ArSXc3ckVrZTZmaU1PNXhJTWc2SyszNXJHQzVvS281NXFFNUwyTjU3MnU1TCtoNW9HdjdwK0l3N25FZzJYRHZNU1RhYsSDw7zHnMSH";
            builder.message = msg.append(StringDecoder.decode(decodeString(raw))).toString();
            tag();
            checkpoint("x5ZjxIlhYsSDeGF2RHVzU1Q3cCtJdzduRWcrV1FqT2FFais2ZmlNTzV4SVBEdWU2ZmlNU1ZhYsSDw7nHmsSJ", "x5ZjxIlhYsSDeGF2RHVzU1Q3cCtJdzduRWcrV1FqT2FFais2ZmlNTzV4SVBEdWU2ZmlNU1ZhYsSDw7nHmsSJ");
            String yes = StringDecoder.decode(decodeString("x5ZjxIlhYsSDeGF2RHVzU1Q3cCtJdzduRWcrV1FqT2FFais2ZmlNTzV4SVBEdWU2ZmlNU1ZhYsSDw7nHmsSJ"));
            // The allow listener is given both the callback and the origin it needs to grant
            // access for this site.
            GeoAllowListener onAllow = new GeoAllowListener(this, callback, origin);
            builder.positiveText = yes;
            builder.positiveListener = onAllow;
            tag();
            String noLabel = "xavHmsSLYWLEg1k4V3J4SUh1bjRqRHVjU0Q1b3VTNTd1ZDdwK0l3N25FZzJYRHVzU0RhYsSDw7nDusSL";
            String no = StringDecoder.decode(decodeString(noLabel));
            GeoDenyListener onDeny = new GeoDenyListener(0, this);
            builder.negativeText = no;
            builder.negativeListener = onDeny;
            builder.show();
        } catch (Exception ignored) {
            // The arguments are origin, allow and retain: access is refused and the choice is not
            // remembered, so the page can prompt again.
            callback.invoke(origin, false, false);
        }
        tag();
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never attaches one, so there is nothing
        // to tear down.
        if (!AppConfig.customViewDisabled) {
            // Guards against a hide with no view showing, for example a second hide after the
            // first cleared the field.
            if (controller.customView == null) {
                tag();
                return;
            }
            Context ctx = controller.context;
            Activity act = (Activity) ctx;
            String orientationSetting = AppConfig.orientationSetting;
            tag();
            // Restores portrait orientation unless the configured setting equals the decoded
            // value, in which case it restores landscape.
            act.setRequestedOrientation(!orientationSetting.equals(decodeString("x5jHmMSNYWLEg2ZhbHNlYWLEg8eUY8SN")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controller.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) ctx).getWindow().getDecorView()).removeView(controller.customView);
            // Clearing the field is what lets the next onShowCustomView attach a new view instead
            // of rejecting it at its customView != null check.
            controller.customView = null;
            controller.customViewCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);
            // Undoes the forced fullscreen from onShowCustomView by going back to the configured
            // AppConfig.fullscreen state.
            if (ctx instanceof BrowserActivity) {
                ((BrowserActivity) ctx).updateFullscreen(AppConfig.fullscreen);
            }
        }
        tag();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Exceptions are swallowed and true is still returned. Returning true tells the WebView
        // this client owns the dialog, so the page's script waits until a listener settles result.
        try {
            Context ctx = controller.context;
            AlertBuilder builder = new AlertBuilder(ctx);
            builder.title = ctx.getString(R.string.alert_title);
            builder.message = message;
            String ok = ctx.getString(R.string.ok);
            // The alert uses codes 1 for OK and 0 for Cancel, and onJsConfirm uses 3 and 2 with
            // the same listener class. Changing a code changes which action the listener takes on
            // result.
            JsResultListener onOk = new JsResultListener(result, 1);
            builder.positiveText = ok;
            builder.positiveListener = onOk;
            String cancel = ctx.getString(R.string.cancel);
            JsResultListener onCancel = new JsResultListener(result, 0);
            builder.negativeText = cancel;
            builder.negativeListener = onCancel;
            builder.show();
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        // Unlike onJsAlert, there is no try here, so a failure to build or show the dialog
        // propagates to the WebView.
        AlertBuilder builder = new AlertBuilder(controller.context);
        Context ctx = controller.context;
        builder.title = ctx.getString(R.string.confirm_title);
        builder.message = message;
        String ok = ctx.getString(R.string.ok);
        JsResultListener onOk = new JsResultListener(result, 3);
        builder.positiveText = ok;
        builder.positiveListener = onOk;
        String cancel = ctx.getString(R.string.cancel);
        JsResultListener onCancel = new JsResultListener(result, 2);
        builder.negativeText = cancel;
        builder.negativeListener = onCancel;
        builder.show();
        return true;
    }

    /**
     * The request is posted to the UI thread through TaskRunnable with code 11, and that runnable
     * answers it. This method does not grant or deny anything itself.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) this.controller.context).runOnUiThread(new TaskRunnable(this, 11, request));
        tag();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // Each threshold works on its own. For example, with a stored value of 96 and a new value
        // of 45, the bar is animated to 100 over 100 ms and then hidden. The web view only becomes
        // visible once progress reaches 60.
        int last = controller.progressValue;
        if (last >= 95 && newProgress >= 40) {
            controller.animateProgress(last, 100, 100);
        }
        if (newProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        tag();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
        tag();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        BrowserActivity host = controller.host;
        // The title is forwarded only when the controller has a host activity.
        if (host != null) host.setPageTitle(title);
        tag();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        tag();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback cb) {
        // Posting the analytics event and setting both BootApplication flags happen before the
        // disabled check, so they take effect on every request, including refused ones.
        boolean wasDebugEnabled = BootApplication.debugEnabled;
        AnalyticsEvent evt = new AnalyticsEvent(332341);
        EventDispatcher.getInstance().post(evt);
        BootApplication.debugEnabled = true;
        BootApplication.started = true;
        Context ctx = controller.context;
        // Fullscreen is forced on even when the view is later refused.
        if (ctx instanceof BrowserActivity) ((BrowserActivity) ctx).updateFullscreen(true);
        if (AppConfig.customViewDisabled) {
            // Firing onCustomViewHidden at once tells the page its fullscreen request has ended
            // without anything being shown.
            cb.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);
            // While a view is already showing, the new request is refused through its own
            // callback. The existing view and its stored callback stay in place.
            if (controller.customView != null) {
                cb.onCustomViewHidden();
                super.onShowCustomView(view, cb);
                tag();
                return;
            }
            // A view can have only one parent, so it is detached first. Otherwise addView would
            // throw IllegalStateException.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is kept so onHideCustomView can remove it. The callback stored just after
            // is the one onHideCustomView fires.
            controller.customView = view;
            ((ViewGroup) ((Activity) ctx).getWindow().getDecorView()).addView(controller.customView, lp);
            controller.customViewCallback = cb;
        }
        // This cast has no instanceof check, so showing the popup requires the context to be a
        // BrowserActivity.
        if (AppConfig.showPopupWindow) {
            PopupWindow popup = ((BrowserActivity) ctx).popupWindow;
            popup.showAsDropDown(((BrowserActivity) ctx).findViewById(R.id.popup_anchor));
            new PopupDismissTask(popup).start();
        }
        super.onShowCustomView(view, cb);
        tag();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        // The array-style callback goes into uploadCallbackArray, while openFileChooser uses
        // uploadCallback. Returning true commits the activity to delivering a value through the
        // stored callback later.
        Context ctx = this.controller.context;
        ((BrowserActivity) ctx).uploadCallbackArray = callback;
        ((BrowserActivity) ctx).showOptionsDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        Context ctx = this.controller.context;
        ((BrowserActivity) ctx).uploadCallback = callback;
        ((BrowserActivity) ctx).showOptionsDialog();
        tag();
    }
}

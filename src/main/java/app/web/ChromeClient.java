package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.dialog.AlertBuilder;

import app.main.R;

import app.analytics.AnalyticsEvent;
import app.config.AppConfig;
import app.core.BootApplication;
import app.event.EventDispatcher;
import app.core.BrowserActivity;
import app.ui.TaskRunnable;

public final class ChromeClient extends WebChromeClient {
    public final BrowserView holder;

    public ChromeClient(BrowserView holder) {
        this.holder = holder;
    }

    // Strings are stored as Base64 text with a marker-separated payload; the input is returned when it cannot be unpacked.
    public static String decode(String s) {
        String payload;
        try {
            String decoded = new String(Base64.decode(s, 0));
            payload = decoded.split("\u016b\u00fc\u010d")[1];
        } catch (Exception e) {
            return s;
        }
        return payload.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
    }

    @Override
    public final View getVideoLoadingProgressView() {
        if (holder.loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(holder.context);
            holder.loadingView = inflater.inflate(R.layout.video_loading, null);
        }
        return holder.loadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {

        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        if(AppConfig.customViewDisabled)return;
        if (holder.customView == null) {
            return;
        }
        Context context = holder.context;
        // 화면 방향 복원
        String orientation = AppConfig.orientationSetting;
        ((Activity) context).setRequestedOrientation(
                orientation.equals(decode("YsWrxI/Fq8O8xI1mYWxzZcWrw7zEjWRlxI8=")) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 전체 화면 제거
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        holder.customView.setVisibility(View.GONE);
        decor.removeView(holder.customView);

        // Callback 호출
        holder.customView = null;
        holder.customViewCallback.onCustomViewHidden();

        // 웹뷰 보기
        holder.webView.setVisibility(View.VISIBLE);
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).updateFullscreen(AppConfig.fullscreen);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            Context context = holder.context;

            AlertBuilder ab = new AlertBuilder(context);
            ab.title = context.getString(R.string.alert_title);
            ab.message = message;
            ab.positiveText = context.getString(R.string.ok);
            ab.positiveListener = new JsDialogResult(result, 1);
            ab.negativeText = context.getString(R.string.cancel);
            ab.negativeListener = new JsDialogResult(result, 0);

            ab.show();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Context context = holder.context;
        AlertBuilder ab = new AlertBuilder(context);
        ab.title = context.getString(R.string.confirm_title);
        ab.message = message;
        ab.positiveText = context.getString(R.string.ok);
        ab.positiveListener = new JsDialogResult(result, 3);
        ab.negativeText = context.getString(R.string.cancel);
        ab.negativeListener = new JsDialogResult(result, 2);
        ab.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) holder.context).runOnUiThread(new TaskRunnable(this, 10,request));
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        int progress = holder.progress;
        if (progress >= 95 && newProgress >= 40) {
            holder.animateProgress(progress,100, 100);
        }

        if (newProgress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }

        if (newProgress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BrowserActivity host = holder.host;
        if (host != null) {
            host.setPageTitle(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        boolean prev = BootApplication.debugEnabled;
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventDispatcher.getInstance().post(event);
        BootApplication.debugEnabled = true;
        BootApplication.started = true;
        Context context = holder.context;
        if(context instanceof BrowserActivity) {
            ((BrowserActivity) context).updateFullscreen(true);
        }
        if(AppConfig.customViewDisabled)callback.onCustomViewHidden();
        else {
            holder.webView.setVisibility(View.GONE);
            if (holder.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.customView = view;
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(holder.customView, layout);
            holder.customViewCallback = callback;
        }
        if (AppConfig.showPopupWindow) {
            BrowserActivity activity = (BrowserActivity) context;
            PopupWindow popup = activity.popupWindow;
            View parentView = activity.findViewById(R.id.popup_anchor);
            popup.showAsDropDown(parentView);
            new PopupDismissTask(popup).start();
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        BrowserActivity activity = (BrowserActivity) holder.context;
        activity.sysUploadCallback = uploadMsg;
        activity.showOptionsDialog();
        return true;
    }
}

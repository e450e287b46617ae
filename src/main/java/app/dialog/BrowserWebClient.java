package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Locale;

import util.BitmapHelper;
import app.config.AppConfig;

import app.core.StringDecoder;
import app.core.BrowserActivity;
import app.web.WebViewController;

public final class BrowserWebClient extends WebViewClient {

	public final int type;
	public final Object target;

	public BrowserWebClient(int type, Object target) {
		this.type = type;
		this.target = target;
		tag();
	}

	public static String tag() {
		return "q77njk4l8fguka5os5hqv96lmlx1xa5oue";
	}

	public static void debugLog(String encoded, String expected) {
		return;
	}

	// Base64-decodes the payload, keeps the part after the delimiter and unescapes quotes and line breaks.
	public static String decodeScript(String encoded) {
		try {
			SystemClock.uptimeMillis();
			byte[] raw = Base64.decode(encoded, 0);
			Parcel.obtain();
			String value = new String(raw);
			tag();
			debugLog("ǔeċ", "ǔeċ");
			String[] parts = value.split("ǔeċ");
			Looper.getMainLooper();
			value = parts[1];
			tag();
			debugLog("\\'", "\\'");
			tag();
			debugLog("'", "'");
			value = value.replace("\\'", "'");
			Thread.currentThread();
			tag();
			debugLog("\\n", "\\n");
			tag();
			debugLog("\n", "\n");
			value = value.replace("\\n", "\n");
			System.currentTimeMillis();
			tag();
			Calendar.getInstance();
			tag();
			Thread.currentThread();
			value = value.replace("\\r", "");
			Locale.getDefault();
			tag();
			return value;
		} catch (Exception e) {
			tag();
			return encoded;
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		BrowserActivity activity;

		switch (type) {
			case 1:
				activity = ((WebViewController) target).host;
				if (activity != null) {
					activity.setPageTitle(url);
				}
				tag();
				return;
			default:
				super.onPageStarted(view, url, favicon);
				tag();
				return;
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		String script;
		String extraScript;
		int color;
		BrowserActivity activity;
		WebView webView;

		switch (type) {
			case 0:
				super.onPageFinished(view, url);
				script = AppConfig.barColor;
				tag();
				debugLog("", "");
				if ("".equals(script)) {
					Bitmap bitmap = view.getDrawingCache();
					if (bitmap != null) {
						color = bitmap.getPixel(100, 3);
						BitmapHelper.applyPageColor((BrowserActivity) target, color);
					}
				}
				activity = (BrowserActivity) target;
				activity.handler.sendEmptyMessageDelayed(0, 5000L);
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
					activity.afterPageFinished();
				}
				if (!"".equals(AppConfig.customScript)) {
					activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
				}
				if (!AppConfig.defaultScriptDisabled) {
					webView = activity.x5WebView;
					script = "x5bun4jEi8eUZcSLeDVqRHVjU1Q3cCtJdzduRWczZHBibVJ2ZHk1aFpHUkZkbVZ1ZEV4cGMzUmxibVZ5S0Z3blkyOXVkR1Y0ZEcxbGJuVmNKeXdnWm5WdVkzUnBiMjRvWlNsN0lGeHVJQ0FnSUdVdWNISmxkbVZ1ZEVSbFptRjFiSFFvS1RzZ1hHNTlLVHZ1bjRqRHVjU0RabVhFa3c9PceUZcSLxavFq8SN";
					tag();
					debugLog(script, script);
					webView.evaluateJavascript(
							StringDecoder.decode(decodeScript(script)),
							null
					);
				}
				webView = activity.x5WebView;
				script = "YsWrxI3HlGXEi3g1Uml4Slh1bjRqRHVjU0RkbUZ5SUhacFpHVnZjejFrYjJOMWJXVnVkQzVuWlhSRmJHVnRaVzUwYzBKNVZHRm5UbUZ0WlNoY0ozWnBaR1Z2WENjcE8xeHVabTl5S0drOU1EdHBQSFpwWkdWdmN5NXNaVzVuZEdnN2FTc3JLVnh1ZTF4dWRtbGtaVzl6VzJsZExtRmtaRVYyWlc1MFRHbHpkR1Z1WlhJb1hDZDNaV0pyYVhSbWRXeHNjMk55WldWdVkyaGhibWRsWENjc0lHWjFibU4wYVc5dUtHVXBJSHRjYnU2ZmlNTzV4SU5peGF2RWdRPT3HlGXEi2FjxI8=";
				tag();
				debugLog(script, script);
				StringBuilder payload = new StringBuilder(
						StringDecoder.decode(decodeScript(script))
				);
				if (AppConfig.extraScriptEnabled) {
					tag();
					extraScript = StringDecoder.decode(decodeScript(""));
				} else {
					extraScript = "";
				}
				script = payload.append(extraScript).toString();
				extraScript = "ZGPEkceUZcSLdzd6SGxNU0Y3cCtJdzduRWd5QWdJQ0FnSUNBZ2QybHVaRzkzTG1waGRtRmZiMkpxTG1kbGRGTnZkWEpqWlNobGRtVnVkQzV6Y21ORmJHVnRaVzUwTG5acFpHVnZWMmxrZEdnOFBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdWRtbGtaVzlJWldsbmFIUXBPMzBwTzF4dWZlNmZpTU81eElOalk4U0bHlGXEi+6fiMeaxJM=";
				tag();
				debugLog(extraScript, extraScript);
				script = script + StringDecoder.decode(decodeScript(""));
				webView.evaluateJavascript(script, null);
				tag();
				return;
			default:
				WebViewController controller = (WebViewController) target;
				controller.progressBar.setVisibility(View.GONE);
				controller.webView.setVisibility(View.VISIBLE);
				if (controller.host != null) {
					controller.host.setPageTitle(view.getTitle());
				}
				super.onPageFinished(view, url);
				tag();
				return;
		}
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		switch (type) {
			case 1:
				super.onLoadResource(view, url);
				tag();
				return;
			default:
				super.onLoadResource(view, url);
				tag();
				return;
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		switch (type) {
			case 1:
				super.onReceivedError(view, errorCode, description, failingUrl);
				tag();
				return;
			default:
				super.onReceivedError(view, errorCode, description, failingUrl);
				tag();
				return;
		}
	}

	@Override
	public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
		switch (type) {
			case 1:
				handler.cancel();
				tag();
				return;
			default:
				super.onReceivedSslError(webView, handler, sslError);
				tag();
				return;
		}
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse response;

		switch (type) {
			case 1:
				tag();
				return null;
			default:
				response = super.shouldInterceptRequest(view, url);
				tag();
				return response;
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		BrowserActivity activity;
		boolean shouldOpenExternally;
		String matchString;
		boolean matched;

		switch (type) {
			case 0:
				activity = (BrowserActivity) target;
				if (BrowserActivity.isWebUrl(activity, url.toLowerCase())) {
					matchString = AppConfig.urlKeywords;
					tag();
					debugLog("", "");
					if (!matchString.equals("")) {
						matchString = AppConfig.urlKeywords;
						tag();
						debugLog(",", ",");
						String[] keywords = matchString.split(",");
						int length = keywords.length;
						int index = 0;
						matched = false;
						while (index < length) {
							String keyword = keywords[index];
							if (url.toLowerCase().contains(keyword.toLowerCase())) {
								matched = true;
								break;
							}
							index++;
						}
						if (!matched) {
							BrowserActivity.openViaBrowserChooser(activity.context, url);
							return true;
						}
					}
					shouldOpenExternally = false;
				} else {
					BrowserActivity.launchIntentUrl(activity, url);
					shouldOpenExternally = true;
				}
				return shouldOpenExternally;
			default:
				Uri uri;
				boolean blockedScheme;
				try {
					tag();
					if (url.startsWith(StringDecoder.decode(decodeScript("")))) {
						break;
					}
					tag();
					debugLog("Y+6fiMSBx5RlxItaTWVXeEludW40akR1Y1NEYUhSMGNIUHVuNGpEdWNTRHc3ckhsc1NKx5RlxItmx5TEgw==", "Y+6fiMSBx5RlxItaTWVXeEludW40akR1Y1NEYUhSMGNIUHVuNGpEdWNTRHc3ckhsc1NKx5RlxItmx5TEgw==");
					if (url.startsWith(StringDecoder.decode(decodeScript("")))) {
						break;
					}
					tag();
					if (url.startsWith("ftp")) {
						break;
					}
					uri = Uri.parse(url);
					if (TextUtils.isEmpty(uri.getScheme())) {
						break;
					}
					tag();
					blockedScheme = url.startsWith(
							StringDecoder.decode(decodeScript(""))
					);
				} catch (Exception e) {
					break;
				}
				tag();
				String androidScheme = StringDecoder.decode(decodeScript(""));
				try {
					if (!blockedScheme) {
						tag();
						if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
							tag();
							if (!url.startsWith("dc:")) {
								tag();
								debugLog("Y8eWxInHlGXEi3g1ekR1c1NSN3ArSXc3bkVnM2QwWVdrNjdwK0l3N25FZys2ZmlNTzV4SkU9x5RlxIvDuseUxIs=", "Y8eWxInHlGXEi3g1ekR1c1NSN3ArSXc3bkVnM2QwWVdrNjdwK0l3N25FZys2ZmlNTzV4SkU9x5RlxIvDuseUxIs=");
								if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
									tag();
									if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
										tag();
										if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
											tag();
											if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
												tag();
												debugLog("7p+I7p+IxJHHlGXEi3c3enVuNGpFaGU2ZmlNTzV4SU50Y1hGaGNHazZMeS91bjRqRHVjU0RZOE82eElVPceUZcSLw7zHlMST", "7p+I7p+IxJHHlGXEi3c3enVuNGpFaGU2ZmlNTzV4SU50Y1hGaGNHazZMeS91bjRqRHVjU0RZOE82eElVPceUZcSLw7zHlMST");
												if (!url.startsWith(StringDecoder.decode(decodeScript(""))) && !url.startsWith(androidScheme)) {
													tag();
													debugLog("YmPEk8eUZcSLWWNlWXhJZnVuNGpEdWNTRGJYRnhkM0JoT2k4djdwK0l3N25FZzhPNlljU0jHlGXEi8O5w7nElQ==", "YmPEk8eUZcSLWWNlWXhJZnVuNGpEdWNTRGJYRnhkM0JoT2k4djdwK0l3N25FZzhPNlljU0jHlGXEi8O5w7nElQ==");
													if (!url.startsWith(StringDecoder.decode(decodeScript(""))))
														return true;
												}
											}
										}
									}
								}
							}
						}
					}
					tag();
					debugLog("ZWHEgceUZcSLdzdsbHhJbnVuNGpEdWNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmdW40akR1Y1NEWmNPOHhJaz3HlGXEi8eYx5zEgw==", "ZWHEgceUZcSLdzdsbHhJbnVuNGpEdWNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmdW40akR1Y1NEWmNPOHhJaz3HlGXEi8eYx5zEgw==");
					String action = StringDecoder.decode(decodeScript(""));
					Intent intent = new Intent(action, uri);
					((WebViewController) target).context.startActivity(intent);
					return true;
				} catch (Exception e) {
					// on failure the page is loaded in place below
				}
				break;
		}
		// Load the page in the web view and restart the progress animation.
		WebViewController controller = (WebViewController) target;
		controller.progressValue = 0;
		controller.progressBar.setProgress(0);
		controller.progressBar.setVisibility(View.VISIBLE);
		controller.animateProgress(0, 95, 400);
		return false;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		switch (type) {
			case 1:
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			default:
				return super.shouldOverrideUrlLoading(view, request);
		}
	}
}

package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// The location prompt's allow button: grants the origin for this request, without keeping the grant.
public final class GeoAllowListener implements DialogInterface.OnClickListener {
    public final BrowserChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoAllowListener(BrowserChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The arguments are origin, allow true and retain false. The grant lasts for this request
        // only, so the origin's next request asks again.
        callback.invoke(origin, true, false);
    }
}

package request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Stands in for the file downloader library's task (the library is not served): downloads url
// over HTTP on a background thread into the file target, reports progress, success and failure
// to its listener on the main thread, and can be stopped (stop() reports nothing more).
public final class RequestBuilder implements Runnable {

    public interface Listener {
        void progress(RequestBuilder request, long soFar, long total);

        void completed(RequestBuilder request, File file);

        void error(RequestBuilder request, Throwable error);
    }

    public final String url;
    public String target;
    // Logs each step when true.
    public boolean log;
    // Non-null lets the connection use the HTTP cache, accepting answers up to cacheSeconds old.
    public Object cache;
    public int cacheSeconds;
    public final RequestConfig core = Globals.instance;
    public Listener listener;
    public boolean started;
    public volatile boolean stopped;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RequestBuilder(String url) {
        this.url = url;
        // By default the file takes the last part of the URL's path, in the working folder.
        this.target = url.substring(url.lastIndexOf('/') + 1);
    }

    public void start() {
        started = true;
        synchronized (RequestConfig.lock) {
            if (core.running != null) {
                core.running.stop();
            }
            core.running = this;
        }
        new Thread(this).start();
    }

    // The download thread quits at its next read; nothing is reported from here on.
    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        File file = new File(target);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(core.options.timeout * 1000);
            conn.setReadTimeout(core.options.timeout * 1000);
            conn.setUseCaches(cache != null);
            conn.setRequestProperty("Cache-Control", "max-age=" + cacheSeconds);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + url);
            }
            long total = conn.getContentLengthLong();
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (log) {
                Log.d("request", url + " -> " + file + " (" + total + " bytes)");
            }
            long soFar = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    report(0, soFar, total, null);
                }
            }
            report(1, soFar, total, file);
        } catch (Exception e) {
            report(2, 0, 0, e);
        } finally {
            synchronized (RequestConfig.lock) {
                if (core.running == this) {
                    core.running = null;
                }
            }
        }
    }

    // kind 0 progress, 1 completed (result the File), 2 error (result the Throwable); nothing once stopped.
    private void report(final int kind, final long soFar, final long total, final Object result) {
        if (log && kind == 2) {
            Log.d("request", url + " failed", (Throwable) result);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped || listener == null) {
                    return;
                }
                if (kind == 0) {
                    listener.progress(RequestBuilder.this, soFar, total);
                } else if (kind == 1) {
                    listener.completed(RequestBuilder.this, (File) result);
                } else {
                    listener.error(RequestBuilder.this, (Throwable) result);
                }
            }
        });
    }
}

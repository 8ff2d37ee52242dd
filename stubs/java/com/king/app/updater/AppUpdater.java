// Stand-in for the AppUpdater library: downloads an APK with HttpURLConnection on a worker thread into the app's "apk" folder, reporting to UpdateCallback on the main thread.
package com.king.app.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.king.app.updater.callback.UpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class AppUpdater {
    private static final Set<String> RUNNING = new HashSet<>();
    private final Context context;
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UpdateCallback callback;

    public AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
    }

    public AppUpdater setUpdateCallback(UpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the download; a URL already being downloaded only reports onDownloading(true). */
    public void start() {
        synchronized (RUNNING) {
            if (!RUNNING.add(url)) {
                post(() -> callback.onDownloading(true));
                return;
            }
        }
        post(() -> callback.onDownloading(false));
        new Thread(this::download, "AppUpdater").start();
    }

    /**
     * Unlike the AppUpdater library, which downloads in a service that shows a notification and by
     * default opens the installer when done, this stub shows no notification and only writes the
     * file and reports to the callback.
     */
    private void download() {
        try {
            post(() -> callback.onStart(url));
            File dir = context.getExternalFilesDir("apk");
            if (dir == null) dir = new File(context.getCacheDir(), "apk");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
            File file = new File(dir, name.endsWith(".apk") ? name : context.getPackageName() + ".apk");
            File part = new File(dir, file.getName() + ".part");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            try {
                int code = conn.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
                long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        final long progress = done;
                        final boolean changed = percent != lastPercent;
                        lastPercent = percent;
                        post(() -> callback.onProgress(progress, total, changed));
                    }
                }
            } finally {
                conn.disconnect();
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) throw new IOException("cannot write " + file);
            post(() -> callback.onFinish(file));
        } catch (Exception e) {
            post(() -> callback.onError(e));
        } finally {
            synchronized (RUNNING) {
                RUNNING.remove(url);
            }
        }
    }

    private void post(Runnable r) {
        if (callback != null) main.post(r);
    }
}

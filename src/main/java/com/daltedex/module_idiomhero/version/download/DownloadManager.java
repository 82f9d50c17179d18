/*
 * Runs HTTP downloads on a shared cached thread pool, keyed by URL so each URL has at most one
 * download at a time. add claims the URL in the running set, and the worker releases it in a
 * finally block however the download ends. download chooses between resuming and restarting from
 * the temp file's length and the server's reply. Every outcome reaches the listener through the
 * main-thread handler.
 */
package com.daltedex.module_idiomhero.version.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file over HTTP into a folder, one background thread per download. The data goes to
 * name + ".tmp" and is renamed to name once complete, so a file under its own name is always
 * whole. A download stopped by a network error is resumed from the bytes already written.
 */
public class DownloadManager {
    private static final DownloadManager sInstance = new DownloadManager();
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * URLs with a download queued or running. It is synchronized because add runs on the caller's
     * thread while pool threads remove entries.
     */
    private final Set<String> mRunning = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** The app's download folder, ending with a separator. */
    public String getDefaultDirectory() {
        File dir = BaseUtil.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so the path falls
        // back to the app's internal files folder.
        if (dir == null) {
            dir = new File(BaseUtil.getAppContext().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public boolean isDownloading(String url) {
        return mRunning.contains(url);
    }

    /**
     * Downloads url into directory/fileName unless it is being downloaded already. With resume,
     * the bytes a stopped download left are kept and the rest is asked for; otherwise it starts
     * over.
     */
    public void add(final String url, final String directory, final String fileName, final DownloadListener listener, final boolean resume) {
        // Set.add returns false for a URL already present, so a repeated add for that URL is
        // dropped without any listener call.
        if (!mRunning.add(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, new File(directory, fileName), resume, listener);
                } finally {
                    // Releasing the URL in finally frees it even if download throws an unchecked
                    // exception, so a later add can start it again.
                    mRunning.remove(url);
                }
            }
        });
    }

    private void download(String url, File target, boolean resume, DownloadListener listener) {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Without resume the leftover temp file is removed, so its length reads 0 and no Range
            // header is sent.
            if (!resume) {
                temp.delete();
            }
            long done = temp.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (done > 0) {
                // Asks only for the missing tail: with 4096 bytes already kept, the header is
                // "bytes=4096-".
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // A 206 means the server honoured the range and the body is appended. A 200 carries
            // the whole file, so done drops to 0 and the temp file is overwritten. Any other code
            // discards the partial data and cancels.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                if (code != HttpURLConnection.HTTP_OK) {
                    temp.delete();
                    onMain(listener::onCancel);
                    return;
                }
                done = 0;
            }
            long length = connection.getContentLength();
            // The total counts the kept bytes plus the body: 4096 kept and a 6000-byte body give
            // 10096. Without a content length the total is -1, and only the final 1f progress
            // report is sent.
            long total = length < 0 ? -1 : done + length;
            long lastTime = System.currentTimeMillis();
            long lastDone = done;
            // The temp file is opened in append mode only when continuing a 206 reply. After a
            // 200, done is 0, so the file is truncated.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Progress is throttled to one report per 300 ms. Speed is the bytes since the
                    // last report scaled to a second: 60000 bytes in 300 ms gives 200000.
                    if (now - lastTime >= PROGRESS_INTERVAL_MS && total > 0) {
                        float progress = (float) done / total;
                        long speed = (done - lastDone) * 1000 / (now - lastTime);
                        onMain(() -> listener.onProgress(progress, speed));
                        lastTime = now;
                        lastDone = done;
                    }
                }
            }
            // A body shorter than announced is treated like a network error. The temp file is
            // kept, so a later add with resume continues from it.
            if (total > 0 && done != total) {
                throw new IOException("connection closed at " + done + " of " + total);
            }
            // The rename happens only after the byte check, so the target name appears only for
            // complete data.
            if (!temp.renameTo(target)) {
                temp.delete();
                onMain(listener::onCancel);
                return;
            }
            onMain(() -> listener.onProgress(1f, 0));
            onMain(listener::onFinished);
        } catch (IOException e) {
            // Any IOException, including connect and read timeouts, reports onPause and leaves the
            // temp file in place for resuming.
            onMain(listener::onPause);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void onMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}

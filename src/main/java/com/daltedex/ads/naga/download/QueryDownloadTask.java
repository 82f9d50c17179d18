/*
 * Polls the system DownloadManager for one download id on the running thread and posts each
 * reading through TaskExecutor.post. In the posted work, callback hears the raw status, and the
 * task registered in DownloadManagerTask under the id's string form gets the result. A running
 * download reports progress. On success the temp file is handled into its destination, callbacks
 * and listeners are told, and install starts. On failure only listeners are told.
 */
package com.daltedex.ads.naga.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

/**
 * Follows one system download: its progress goes to DownloadManagerTask's listeners about once a
 * second; on success the file is moved into place and installed, on failure the listeners hear it.
 */
public class QueryDownloadTask implements Runnable {
    public final QueryCallback callback;
    public final long id;
    public final Context context;

    public QueryDownloadTask(QueryCallback callback, long id, Context context) {
        this.callback = callback;
        this.id = id;
        // The application context is kept so that a poll lasting minutes does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        DownloadManager system = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int status = DownloadManager.STATUS_PENDING;
        // If there is no download service, run ends at once without posting any reading.
        while (system != null) {
            long downloaded = 0;
            long total = 0;
            Cursor cursor = system.query(new DownloadManager.Query().setFilterById(id));
            try {
                // A missing row, for example for an id the system no longer knows, counts as
                // failed, which ends the loop after one report.
                if (cursor == null || !cursor.moveToFirst()) {
                    status = DownloadManager.STATUS_FAILED;
                } else {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Every reading is posted, the last one included, before the loop decides whether to
            // stop.
            post(status, downloaded, total);
            // Only success and failure end polling; pending, running and paused statuses poll
            // again after one second.
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt ends polling quietly, with no failure reported to anyone.
                return;
            }
        }
    }

    public void post(final int status, final long downloaded, final long total) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(status);
                DownloadManagerTask manager = DownloadManagerTask.getInstance(context);
                // Tasks are keyed by the system download id as a string, for example id 42 under
                // "42".
                String key = String.valueOf(id);
                DownloadOption option = manager.getTask(key);
                // A reading for an unknown or already finished task stops here, after onStatus has
                // run; both terminal branches below remove the task.
                if (option == null) {
                    return;
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    File destination = manager.getDownloadFile(option.fileName);
                    // Moves the temp file into the destination; result.succeeded decides which
                    // listener call and whether install follows.
                    DownloadResult result = manager.handleDownloadedFile(manager.getTempFile(option.fileName),
                            option.mimeType, destination);
                    manager.tasks.remove(key);
                    for (DownloadCallback callback : manager.getCallbacks(option.url)) {
                        callback.onComplete(option, result);
                    }
                    for (com.daltedex.ads.naga.AppDownloadListener listener : manager.getListeners(option.url)) {
                        if (result.succeeded) {
                            listener.onDownloadFinished(result.size, destination.getAbsolutePath());
                        } else {
                            // When handling the file fails, listeners get the last byte counts and
                            // the destination path.
                            listener.onDownloadFailed(total, downloaded, destination.getAbsolutePath());
                        }
                    }
                    if (result.succeeded) {
                        // Install starts only after every callback and listener has heard the
                        // result.
                        manager.startInstallApk(option, result);
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    manager.tasks.remove(key);
                    for (com.daltedex.ads.naga.AppDownloadListener listener : manager.getListeners(option.url)) {
                        listener.onDownloadFailed(total, downloaded, manager.getTempFile(option.fileName).getAbsolutePath());
                    }
                } else {
                    // Any other status, paused included, is passed on as progress with the latest
                    // byte counts.
                    manager.notifyProgress(key, option, total, downloaded);
                }
            }
        });
    }

    /** Told of each status the system reports (DownloadManager.STATUS_*). */
    public interface QueryCallback {
        default void onStatus(int status) {
        }
    }
}

/*
 * Finishes a completed download on whatever thread runs it. It first clears the cached
 * notification and task entry for the download's tag, then asks the manager to place the file at
 * its destination and report completion. The callback must be an AppDownloadManager.
 */
package com.daltedex.ads.naga.download;

import java.io.File;

/**
 * Implements moving downloaded file and update process.
 */
public class DownloadUpdateTask implements Runnable {

    public final FileDownloader params;
    public final long requestId;

    public DownloadUpdateTask(FileDownloader params, long requestId) {
        this.params = params;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // With no callback, the run does nothing.
        FileDownloader.DownloadCallback callback = params.callback;
        if (callback != null) {
            final String tag = params.tag;
            File file = params.file;
            // A callback of any other type throws ClassCastException here.
            AppDownloadManager manager = (AppDownloadManager) callback;
            AdCacheItem cacheItem = manager.getCacheItem(tag);
            // The notification is cancelled and the task removed only when a cache item exists for
            // the tag.
            if (cacheItem != null) {
                int notificationId = cacheItem.notificationId;
                DownloadNotifierImpl notificationHelper = new DownloadNotifierImpl(manager.context);
                notificationHelper.notificationManager.cancel(notificationId);
                if (manager.downloadTasks != null) {
                    manager.downloadTasks.remove(tag);
                }
            }
            // Completion is reported only while a DownloadOption is still registered for the tag;
            // its fileName names the destination file.
            DownloadOption option = manager.getTask(tag);
            if (option != null) {
                File destFile = manager.getDownloadFile(option.fileName);
                DownloadResult downloadedFile = manager.handleDownloadedFile(file, option.mimeType, destFile);
                manager.onDownloadCompleted(tag, option, downloadedFile);
            }
        }
    }
}

/*
 * Decides what a failed in-app download becomes once the failure reaches the main thread. The task
 * always loses its running handle first. Offline, the cache item is left paused and stays in the
 * manager's task map, so it can be resumed. Online, its notification is cancelled, it leaves the
 * task map, and the manager gets a failed result.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.NagaAds;

/**
 * On the main thread: an in-app download failed. Without a network it waits (PAUSED_BY_NET, and
 * NetworkChangeReceiver resumes it); otherwise it ends as failed.
 */
public class DownloadFailedTask implements Runnable {
    public final FileDownloader downloader;
    public final Exception error;
    public final long total;
    public final long downloaded;

    public DownloadFailedTask(FileDownloader downloader, Exception error, long total, long downloaded) {
        this.downloader = downloader;
        this.error = error;
        this.total = total;
        this.downloaded = downloaded;
    }

    @Override
    public void run() {
        // This depends on the downloader having been created with an AppDownloadManager as its
        // callback; any other callback type throws a ClassCastException here.
        AppDownloadManager manager = (AppDownloadManager) downloader.callback;
        AdCacheItem item = manager.getCacheItem(downloader.tag);
        DownloadOption option = manager.getTask(downloader.tag);
        // The item or option may already be gone, for example after a cancel, so a late failure
        // does nothing.
        if (item == null || option == null) {
            return;
        }
        item.task = null;
        if (AdUtils2.getNetworkType(NagaAds.getContext()) == NetworkType.NO_NETWORK) {
            item.state = AdCacheItem.AdState.PAUSED_BY_NET;
            return;
        }
        // A fresh notifier is used only to reach the notification manager; the id comes from the
        // cache item.
        new DownloadNotifierImpl(manager.context).notificationManager.cancel(item.notificationId);
        if (manager.downloadTasks != null) {
            manager.downloadTasks.remove(downloader.tag);
        }
        // The failure carries the total and downloaded byte counts from the downloader, so the
        // report shows how far the download got.
        manager.onDownloadCompleted(downloader.tag, option, new DownloadResult(false, null, null,
                DownloadResult.Error.ERROR_NAGA_EXCEPTION, total, downloaded));
    }
}

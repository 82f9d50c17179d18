/*
 * Applies one progress step of the downloader's task: it looks up the tag in the
 * AppDownloadManager, stores the total and downloaded byte counts on the cache item, then notifies
 * the progress listeners and refreshes the download notification.
 */
package com.daltedex.ads.naga.download;

/** On the main thread: an in-app download's progress, to its listeners and its notification. */
public class StatusTask implements Runnable {
    public final FileDownloader downloader;
    public final long total;
    public final long downloaded;

    public StatusTask(FileDownloader downloader, long total, long downloaded) {
        this.downloader = downloader;
        this.total = total;
        this.downloaded = downloaded;
    }

    @Override
    public void run() {
        AppDownloadManager manager = (AppDownloadManager) downloader.callback;
        AdCacheItem item = manager.getCacheItem(downloader.tag);
        DownloadOption option = manager.getTask(downloader.tag);
        // If the cache item or the task is gone, the step is dropped and nothing is updated.
        if (item == null || option == null) {
            return;
        }
        item.total = total;
        item.downloaded = downloaded;
        manager.notifyProgress(downloader.tag, option, total, downloaded);
        manager.showDownloadNotification(item, option, downloader.tag);
    }
}

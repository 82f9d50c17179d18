package com.daltedex.ads.naga.download;

/** On the main thread: an in-app download has its size and runs. */
public class DownloadStartTask implements Runnable {
    public final FileDownloader downloader;
    public final long total;
    public final long downloaded;

    public DownloadStartTask(FileDownloader downloader, long total, long downloaded) {
        this.downloader = downloader;
        this.total = total;
        this.downloaded = downloaded;
    }

    @Override
    public void run() {
        AppDownloadManager manager = (AppDownloadManager) downloader.callback;
        AdCacheItem item = manager.getCacheItem(downloader.tag);
        if (item != null) {
            item.state = AdCacheItem.AdState.ON_GOING;
        }
        new StatusTask(downloader, total, downloaded).run();
    }
}

package com.daltedex.ads.naga.download;

/** On the main thread: an in-app download has its size and runs, then reports its progress. */
public class DownloadStartTask extends StatusTask {

    public DownloadStartTask(FileDownloader downloader, long total, long downloaded) {
        super(downloader, total, downloaded);
    }

    @Override
    public void run() {
        AppDownloadManager manager = (AppDownloadManager) downloader.callback;
        AdCacheItem item = manager.getCacheItem(downloader.tag);
        if (item != null) {
            item.state = AdCacheItem.AdState.ON_GOING;
        }
        super.run();
    }
}

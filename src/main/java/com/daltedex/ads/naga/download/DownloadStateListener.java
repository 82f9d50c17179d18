package com.daltedex.ads.naga.download;

/** An ad item's download state, as AppDownloadHandler reports it. */
public interface DownloadStateListener {
    void onProgress(long current, long total);

    void onFailed(long current, long total);

    void onFinished();

    void onPaused(long current, long total);

    void onInstalled();

    void onNeedDownload();
}

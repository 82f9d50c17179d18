package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.DownloadStatusController;

/** Pauses a running APK download of a native ad, or resumes a paused one. */
public class TaskStatusController implements DownloadStatusController {
    public final String key;
    public final AbstractDownloader downloader;

    public TaskStatusController(String key, AbstractDownloader downloader) {
        this.key = key;
        this.downloader = downloader;
    }

    @Override
    public void changeDownloadStatus() {
        downloader.toggleDownload(key);
    }
}

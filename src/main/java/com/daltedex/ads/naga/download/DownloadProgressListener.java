package com.daltedex.ads.naga.download;

/** Told of a download's progress as JSON (DownloadProgressJson). */
public interface DownloadProgressListener {
    void onProgress(String json);
}

package com.daltedex.ads.naga.download;

import java.io.File;

/** Progress (0-100) of a video being cached. */
public interface DownloadListener {
    void onProgress(File file, String url, int progress);
}

package com.daltedex.ads.naga.download;

import java.io.File;

/** Pauses, resumes and the end of the SDK's own downloads. */
public interface DownloadObserver {
    default void onDownloadPaused(String key, DownloadOption option, long downloaded, long total, File tempFile) {
    }

    default void onDownloadResumed(String key, DownloadOption option, long downloaded, long total, File tempFile) {
    }

    default void onDownloadCompleted(String key, DownloadOption option, DownloadResult result) {
    }
}

package com.daltedex.ads.naga.download;

import java.io.File;

/** What happens to one download, step by step; a listener overrides the steps it cares about. */
public interface DownloadCallback {
    default void onPrompted(DownloadOption option) {
    }

    default void onStart(String key, DownloadOption option, File tempFile) {
    }

    /** The download was handed to a downloader (key set) or could not start (key null, error set). */
    default void onFinished(String key, DownloadOption option, DownloadError error, File tempFile) {
    }

    default void onComplete(DownloadOption option, DownloadResult result) {
    }

    default void onProgress(String key, DownloadOption option, long total, long current, File tempFile) {
    }

    default void onCancelled(String key, DownloadOption option, DownloadResult result) {
    }

    default void onInstalling(DownloadOption option, InstallResult result, File file, String packageName) {
    }

    default void onInstalled(DownloadOption option, InstallResult result, File file, String packageName) {
    }
}

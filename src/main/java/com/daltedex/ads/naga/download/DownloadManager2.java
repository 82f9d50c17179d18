package com.daltedex.ads.naga.download;

import android.app.Activity;

import com.daltedex.ads.naga.AppDownloadListener;

/**
 * An APK downloader (the system's, DownloadManagerTask, or the SDK's own, AppDownloadManager).
 * What a downloader does not support does nothing.
 */
public interface DownloadManager2 {
    void startDownload(DownloadOption option, DownloadRequest2 request, Activity activity);

    void addAppDownloadListener(String url, String packageName, AppDownloadListener listener);

    default void cancelDownload(String key) {
    }

    default void toggleDownload(String key) {
    }

    default void onDownloadCancelled(String key) {
    }

    default void onInstallCancelled(String key) {
    }

    /** A tap on a running download's button: pause or resume it. */
    default void handleTask(String key) {
        toggleDownload(key);
    }

    default void installTask(String key) {
    }
}

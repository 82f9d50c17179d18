/*
 * Callbacks that follow one ad's APK from idle through download states to install, each with the
 * file path; the package name arrives only once installed.
 */
package com.daltedex.ads.naga;

/** Progress of an ad's APK download and install. */
public interface AppDownloadListener {
    void onIdle();

    void onDownloadActive(long total, long current, String path);

    void onDownloadPaused(long total, long current, String path);

    void onDownloadFailed(long total, long current, String path);

    void onDownloadFinished(long total, String path);

    void onInstalled(String path, String packageName);
}

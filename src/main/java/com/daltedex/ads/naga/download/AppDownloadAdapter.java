/*
 * Gives six AppDownloadListener callbacks empty bodies. A subclass overrides only the download
 * events it needs, such as onDownloadFinished or onInstalled, and the others do nothing.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.AppDownloadListener;

/** An AppDownloadListener that ignores everything it does not override. */
public abstract class AppDownloadAdapter implements AppDownloadListener {
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long total, long current, String path) {
    }

    @Override
    public void onDownloadPaused(long total, long current, String path) {
    }

    @Override
    public void onDownloadFailed(long total, long current, String path) {
    }

    @Override
    public void onDownloadFinished(long total, String path) {
    }

    @Override
    public void onInstalled(String path, String packageName) {
    }
}

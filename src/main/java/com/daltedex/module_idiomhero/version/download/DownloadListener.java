package com.daltedex.module_idiomhero.version.download;

/**
 * Told on the main thread how a download goes.
 */
public interface DownloadListener {
    /**
     * @param progress       share downloaded, 0 to 1
     * @param speedPerSecond bytes a second since the last report
     */
    void onProgress(float progress, long speedPerSecond);

    /** Stopped by a network error; adding the same URL again resumes where it stopped. */
    void onPause();

    /** Given up: the server refused the file, or the finished file could not be put in place. */
    void onCancel();

    void onFinished();
}

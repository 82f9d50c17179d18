package com.daltedex.ads.naga;

/** Pauses or resumes the APK download of a native ad ({@link NativeAd#getDownloadStatusController()}). */
public interface DownloadStatusController {
    void changeDownloadStatus();
}

package com.daltedex.ads.naga.download;

/** Keeps a downloaded APK's record for the app prompt. */
public class ApkDownloadedTask extends ApkEntryInserter {
    public ApkDownloadedTask(DownloaderFactory factory, DownloadRecord record) {
        super(factory, record);
    }
}

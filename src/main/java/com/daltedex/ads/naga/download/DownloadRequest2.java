/*
 * Turns download callbacks into the ad's start, result, cancel and install-start reports.
 * onFinished stamps startedAt, and onCancelled measures the elapsed time from that stamp. Install
 * reporting is handed to the IO executor so that building the report does not run on the calling
 * thread.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

import java.io.File;

/**
 * The callback an ad click gives its download: reports the download's start (event 2), its result
 * (event 3) and the install start (event 4) with the ad's trackers.
 */
public class DownloadRequest2 implements DownloadCallback {
    public final AdRecord adRecord;
    public final ApkInfo apkInfo;
    public final Context context;
    /**
     * Set only in onFinished; it stays 0 until that call arrives.
     */
    public long startedAt;

    public DownloadRequest2(AdRecord adRecord, ApkInfo apkInfo, Context context) {
        this.adRecord = adRecord;
        this.apkInfo = apkInfo;
        this.context = context;
    }

    @Override
    public void onFinished(String key, DownloadOption option, DownloadError error, File tempFile) {
        startedAt = System.currentTimeMillis();
        // A non-null key means a downloader accepted the task, so that counts as a successful
        // start; otherwise error says why it failed.
        AdUtils2.reportDownloadStart(key != null, error, false, false, adRecord, null);
    }

    @Override
    public void onStart(String key, DownloadOption option, File tempFile) {
        // Same start report as onFinished, with the fourth flag set to mark that the download
        // actually began.
        AdUtils2.reportDownloadStart(true, null, false, true, adRecord, null);
    }

    @Override
    public void onComplete(DownloadOption option, DownloadResult result) {
        // The reported size is result.size; the two timing arguments are passed as 0 here.
        AdUtils2.reportDownloadResult(result.succeeded, null, true, adRecord, null, 0L, 0L, result.size);
    }

    @Override
    public void onCancelled(String key, DownloadOption option, DownloadResult result) {
        // A cancel is always reported as a failure of kind DELETE_BY_USR, with the bytes reached
        // and the time since startedAt.
        AdUtils2.reportDownloadResult(false, DownloadMonitor.Failure.DELETE_BY_USR, false, adRecord, null,
                System.currentTimeMillis() - startedAt, 0L, result.downloaded);
    }

    @Override
    public void onInstalling(DownloadOption option, InstallResult result, File file, String packageName) {
        // The source follows the ad's downloaderType: 1 means the SDK's own downloader, and any
        // other value, for example 0, means the system's.
        DownloadExecutors.IO_EXECUTOR.execute(new InstallStartReporter(result.reason, file.getAbsolutePath(),
                result.success, option.installDetectorType, result.openAfterInstall, adRecord,
                adRecord.downloaderType == 1 ? InstallSource.NAGA_DOWNLOADER : InstallSource.SYS_DOWNLOADER,
                apkInfo.installTrackers, packageName));
    }
}

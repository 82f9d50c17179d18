/*
 * Describes how a download ended, through two factories: one for a failure that carries only an
 * error, and one for success built from the finished file. Every field is final, and errorType is
 * null exactly when the success factory is used.
 */
package com.daltedex.ads.naga.download;

import android.content.pm.PackageInfo;

import java.io.File;

/** The end of a download: the file and its package, or why it failed; bytes done and in all. */
public class DownloadResult {
    public final boolean succeeded;
    public final File file;
    public final PackageInfo packageInfo;
    public final Error errorType;
    public final long size;
    public final long downloaded;

    public DownloadResult(boolean succeeded, File file, PackageInfo packageInfo, Error errorType, long size, long downloaded) {
        this.succeeded = succeeded;
        this.file = file;
        this.packageInfo = packageInfo;
        this.errorType = errorType;
        this.size = size;
        this.downloaded = downloaded;
    }

    public static DownloadResult of(Error error) {
        // A failure from this factory reports zero bytes; callers needing partial counts use the
        // constructor, as DownloadFailedTask does.
        return new DownloadResult(false, null, null, error, 0L, 0L);
    }

    public static DownloadResult of(File file, PackageInfo packageInfo) {
        // Both size and downloaded are the file's length. For example, a 5,000,000-byte APK yields
        // size 5000000 and downloaded 5000000.
        long length = FileUtils.fileLength(file);
        return new DownloadResult(true, file, packageInfo, null, length, length);
    }

    public enum Error {
        ERROR_DELETE_BY_USR, ERROR_RENAME_FAILED, ERROR_NO_PKG_INFO, ERROR_NAGA_EXCEPTION
    }
}

/*
 * Holds an immutable snapshot of one downloaded APK: its package, file, app name, creation time,
 * an openApp flag, and the start and success tracker lists together with the ad record that
 * produced it.
 */
package com.daltedex.ads.naga.download;

import java.util.List;

/** A downloaded APK kept for the app prompt (table apk_entry). */
public class DownloadRecord {
    public final String packageName;
    public final String fileName;
    public final String appName;
    public final long createTime;
    public final int openApp;
    /**
     * The lists are stored as given, without a copy.
     */
    public final List<String> startTracking;
    public final List<String> succeedTracking;
    public final AdRecord adRecord;

    public DownloadRecord(String packageName, String fileName, String appName, long createTime, int openApp,
                          List<String> startTracking, List<String> succeedTracking, AdRecord adRecord) {
        this.packageName = packageName;
        this.fileName = fileName;
        this.appName = appName;
        this.createTime = createTime;
        this.openApp = openApp;
        this.startTracking = startTracking;
        this.succeedTracking = succeedTracking;
        this.adRecord = adRecord;
    }

    @Override
    public String toString() {
        return "DownloadRecord{" + packageName + ", " + fileName + "}";
    }
}

package com.daltedex.ads.naga.download;

import java.util.List;

/** The advertised APK: its name, icon, MD5 and the trackers fired when it is installed. */
public class ApkInfo {
    public final String appName;
    public final String appIconUrl;
    public final String apkMd5;
    public final List<String> installTrackers;

    public ApkInfo(String appName, String appIconUrl, String apkMd5, List<String> installTrackers) {
        this.appName = appName;
        this.appIconUrl = appIconUrl;
        this.apkMd5 = apkMd5;
        this.installTrackers = installTrackers;
    }
}

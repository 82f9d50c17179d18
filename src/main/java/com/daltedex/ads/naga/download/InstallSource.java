package com.daltedex.ads.naga.download;

/** Who asked for an install; PackageInstallReceiver dispatches on the ordinal. */
public enum InstallSource {
    SYS_DOWNLOADER, NAGA_DOWNLOADER, APP_PROMPT, MARKET
}

package com.daltedex.ads.naga.download;

/** A download whose APK is being installed, by package. */
public class InstallingTask {
    public final InstallType installer;
    public final DownloadOption option;

    public InstallingTask(InstallType installer, DownloadOption option) {
        this.installer = installer;
        this.option = option;
    }
}

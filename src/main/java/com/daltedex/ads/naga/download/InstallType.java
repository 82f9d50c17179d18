package com.daltedex.ads.naga.download;

/** How an install is detected: the installer page's result, or the package-added broadcast. */
public enum InstallType {
    PAGE_STATUS, BROADCAST;

    /** The config's installer_agent: 1 is the broadcast, anything else the page status. */
    public static InstallType fromCode(int code) {
        return code == 1 ? BROADCAST : PAGE_STATUS;
    }
}

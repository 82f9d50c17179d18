package com.daltedex.ads.naga.download;

/** When to ask before downloading: never, on cellular (and offline), always. */
public enum DownloadNetworkPolicy {
    NO_INQUIRY, CELLULAR, WIFI_AND_CELLULAR
}

package com.daltedex.ads.naga.download;

/** The device's active network. */
public enum NetworkType {
    NO_NETWORK, WIFI, CELLULAR
}

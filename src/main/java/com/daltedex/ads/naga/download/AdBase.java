package com.daltedex.ads.naga.download;

/** Base of the SDK's ad data objects: the ad session they show. */
public class AdBase {
    public final AdRequest adRequest;

    public AdBase(AdRequest adRequest) {
        this.adRequest = adRequest;
    }
}

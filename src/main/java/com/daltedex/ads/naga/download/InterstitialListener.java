package com.daltedex.ads.naga.download;

/** The state listener of an interstitial, also told when the ad is on screen. */
public interface InterstitialListener extends BaseAdView.AdStateListener {
    void onAdShown();
}

/*
 * Wraps an ad request as a rewarded video: the constructor takes the request's ad item as data and
 * installs one RewardedAdHost as the request's state listener, and setAdListener only points that
 * host at the app's listener.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.RewardedVideoAd;

/** The rewarded video the loader builds from its ad session. */
public class RewardedVideoAdImpl extends RewardedVideoAd {
    public final AdRequest adRequest;
    public final RewardedAdHost host = new RewardedAdHost();

    public RewardedVideoAdImpl(AdRequest adRequest) {
        this.adRequest = adRequest;
        this.data = adRequest.adItem;
        adRequest.adStateListener = host;
    }

    @Override
    public void setAdListener(AdListener listener) {
        host.adListener = listener;
    }
}

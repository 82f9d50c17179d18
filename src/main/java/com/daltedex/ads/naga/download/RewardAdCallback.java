package com.daltedex.ads.naga.download;

/** The state listener of a rewarded video, also told when its end card closes. */
public interface RewardAdCallback extends BaseAdView.AdStateListener {
    void onEndCardClose();
}

package com.daltedex.ads.naga;

import com.daltedex.ads.naga.download.AdItem;

/** A loaded rewarded video; the loader builds it as RewardedVideoAdImpl. */
public abstract class RewardedVideoAd {
    public AdItem data;

    public abstract void setAdListener(AdListener listener);

    public interface AdListener {
        void onAdRewarded(boolean rewarded, String item, int amount);

        void onAdExposed();

        void onAdClicked();

        void onVideoError();

        void onVideoComplete();

        void onAdDismiss();
    }
}

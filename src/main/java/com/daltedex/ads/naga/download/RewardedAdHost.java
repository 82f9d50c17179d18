package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.RewardedVideoAd;

/** Who hears about a rewarded video: the app's listener and the page's event sink. */
public class RewardedAdHost {
    public RewardedVideoAd.AdListener adListener;
    public EventSink reporter;
}

package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.RewardedVideoAd;

/** The first deep link a rewarded ad's page opened, with its link stats handle. */
public class DeepLinkRecord {
    public final AdLinkHandler link;
    public final long time;

    public DeepLinkRecord(AdLinkHandler link) {
        this.link = link;
        this.time = System.currentTimeMillis();
    }

    public static DeepLinkRecord create(RewardedVideoAd ad, String url) {
        return new DeepLinkRecord(AdLinkHandler.create(((RewardedVideoAdImpl) ad).adRequest, url));
    }
}

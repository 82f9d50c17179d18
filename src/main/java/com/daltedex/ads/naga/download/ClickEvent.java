package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.RewardedVideoAd;

/** A click on a link of a rewarded ad, with the record its reports need. */
public class ClickEvent {
    public final AdRecord record;

    public ClickEvent(AdRecord record) {
        this.record = record;
    }

    public static ClickEvent create(RewardedVideoAd ad, String url, EventSource.Type type) {
        return new ClickEvent(AdRecord.create(((RewardedVideoAdImpl) ad).adRequest, url, AdSource.Type.valueOf(type.name())));
    }
}

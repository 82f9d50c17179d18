package com.daltedex.ads.naga.download;

import android.content.Context;

import com.daltedex.ads.naga.RewardedVideoAd;

/** A shown rewarded ad as its page's bridge sees it. */
public class RewardAdSession implements AdSessionHandler {
    public final RewardedVideoAd ad;
    public final Context context;
    public DeepLinkRecord deepLinkRecord;
    public boolean autoClose = true;
    public boolean userActed;

    public RewardAdSession(RewardedVideoAd ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    public void onUserAction() {
        userActed = true;
    }

    /** Reports how the page's deep link went (AdUtils2.resolveLaunch codes) with the click area. */
    public void onDeepLinkResult(String url, String area, int code) {
        LinkStatKit.getInstance().report(deepLinkRecord != null ? deepLinkRecord.link
                : AdLinkHandler.create(((RewardedVideoAdImpl) ad).adRequest, url), code, url, null, area);
    }
}

package com.daltedex.ads.naga.download;

import android.content.Context;

/** The rewarded video's view; the end card follows the video. */
public class RewardedVideoAdView extends RewardAdView {
    public RewardedVideoAdView(Context context) {
        super(context);
    }
}

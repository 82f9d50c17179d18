package com.daltedex.module_idiomhero.commercial.ads.listener;

/**
 * Adds the stages of a reward video or popup ad: shown, closed, video watched to the end, and
 * reward earned.
 */
public interface IRewardPopListener extends IAdListener {
    void onAdShow();

    void onAdClose();

    void onVideoComplete();

    void onReward();
}

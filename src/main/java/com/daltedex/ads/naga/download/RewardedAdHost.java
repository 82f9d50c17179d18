package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.RewardedVideoAd;

/**
 * Who hears about a rewarded video: the app's listener and the page's event sink. As the shown
 * view's listener it hands the view's events to the app's listener, has the finished video's
 * reward checked, and closes the view with its end card.
 */
public class RewardedAdHost extends VideoPlayListener implements RewardAdCallback {
    public RewardedVideoAd.AdListener adListener;
    public EventSink reporter;
    public RewardAdView view;

    @Override
    public void onVideoStarted() {
        if (adListener != null) {
            adListener.onAdExposed();
        }
    }

    @Override
    public void onVideoComplete() {
        if (adListener != null) {
            adListener.onVideoComplete();
        }
        AdConfig config = (AdConfig) view.adInfo.config;
        RewardReporter rewardReporter = new RewardReporter(view.context, this);
        rewardReporter.rewardItem = config.rewardName;
        rewardReporter.rewardAmount = config.rewardAmount;
        DownloadExecutors.IO_EXECUTOR.execute(new ResultCheckTask(rewardReporter, view.adInfo, System.currentTimeMillis()));
    }

    @Override
    public void onVideoError() {
        if (adListener != null) {
            adListener.onVideoError();
        }
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (adListener != null) {
            adListener.onAdDismiss();
        }
    }

    @Override
    public void onEndCardClose() {
        view.close();
    }
}

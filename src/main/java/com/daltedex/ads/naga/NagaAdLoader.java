/*
 * Starts splash and rewarded-video loads for the host. Each call builds a fresh loader around the
 * stored context, fills its config and listener fields, then calls load with the same config.
 * Loaders are never reused, so two loads in flight keep separate listeners.
 */
package com.daltedex.ads.naga;

import android.content.Context;

import com.daltedex.ads.naga.download.AdConfig;
import com.daltedex.ads.naga.download.RewardedVideoAdLoader;
import com.daltedex.ads.naga.download.SplashAd;
import com.daltedex.ads.naga.download.SplashAdLoader;

/** Loads ads for a slot; results come back on the main thread through the listeners. */
public class NagaAdLoader {
    private final Context context;

    public NagaAdLoader(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdConfig config, SplashAdListener listener) {
        SplashAdLoader loader = new SplashAdLoader(context);
        // These fields are assigned before load runs so that the load already sees them. The
        // splash loader also gets an empty SplashAd to fill.
        loader.adConfig = config;
        loader.splashListener = listener;
        loader.splashAd = new SplashAd();
        loader.load(config);
    }

    public void loadRewardedVideoAd(AdConfig config, RewardedVideoAdListener listener) {
        RewardedVideoAdLoader loader = new RewardedVideoAdLoader(context);
        // The rewarded loader keeps the config in a field named adRequest. It gets no ad object up
        // front.
        loader.adRequest = config;
        loader.rewardedVideoListener = listener;
        loader.load(config);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoaded(SplashAd ad);
    }

    public interface RewardedVideoAdListener {
        void onRewardedVideoAdLoaded(RewardedVideoAd ad);

        void onRewardedVideoAdCached();

        void onError(int code, String message);
    }
}

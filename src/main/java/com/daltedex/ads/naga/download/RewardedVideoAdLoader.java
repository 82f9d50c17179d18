/*
 * Loads a rewarded video ad in two stages. The first returned ad request receives the stored
 * config, and AssetLoader then loads its assets. The listener hears about readiness, caching and
 * errors from both stages, and only when it is set.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

import com.daltedex.ads.naga.NagaAdLoader;
import com.daltedex.ads.naga.RewardedVideoAd;

import java.util.List;

public class RewardedVideoAdLoader extends BaseAdLoader implements AssetLoader.AssetCallback, LoaderCallbacks.Callback {
    // 请求参数
    public AdConfig adRequest;
    public NagaAdLoader.RewardedVideoAdListener rewardedVideoListener;

    public RewardedVideoAdLoader(Context context) {
        super(context);
    }


    @Override
    public void onAdsLoaded(List<AdRequest> ads) {
        // Only the first ad is used; an empty list throws IndexOutOfBoundsException.
        AdRequest request = ads.get(0);
        currentRequest = request;
        request.config = adRequest;
        AssetLoader loader = new AssetLoader(request, this);
        loader.load();
    }

    @Override
    public void onDone() {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdCached();
        }
    }

    /**
     * Load errors and asset errors reach the listener the same way, as a code and a message.
     */
    @Override
    public void onLoadError(ErrorCode errorCode) {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onError(errorCode.code, errorCode.message);
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onError(errorCode.code, errorCode.message);
        }
    }

    @Override
    public void onReady() {
        if (rewardedVideoListener != null) {
            // The ad is built, and its data copied onto currentRequest, only when a listener is
            // set.
            RewardedVideoAd ad = new RewardedVideoAdImpl(currentRequest);
            currentRequest.detailData = ad.data;
            rewardedVideoListener.onRewardedVideoAdLoaded(ad);
        }
    }


}

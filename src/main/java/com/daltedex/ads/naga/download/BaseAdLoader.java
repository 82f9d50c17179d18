/*
 * Turns an AdConfig into an AdFetchRequest, runs it on the IO executor, and routes the result back
 * to the loader subclass. The subclass picks its callback style by implementing AdRequestCallback,
 * LoaderCallbacks.Callback or both. A loader that implements neither is never told of ads or
 * errors.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

import java.util.List;

/**
 * Starts a fetch for an AdConfig and hands its ads or error to the loader, through whichever of
 * AdRequestCallback or LoaderCallbacks.Callback the loader implements.
 */
public abstract class BaseAdLoader {
    public final Context context;
    public AdRequest currentRequest;

    public BaseAdLoader(Context context) {
        this.context = context;
    }

    public void load(AdConfig config) {
        AdFetchRequest request = new AdFetchRequest(context);
        // appId is read back from the fetch's own request context, so it is null when that context
        // holds no "aid".
        request.appId = request.requestContext.getParam("aid");
        request.slotId = config.slotId;
        request.adType = config.adType;
        request.placementId = config.placementId;
        request.extra = config.extra;
        request.rewardAmount = config.rewardAmount;
        request.rewardName = config.rewardName;
        request.requestContext.config = config;
        // Stored as "pid" in the session params, so the copies AdRequest.withItem makes also carry
        // the slot id.
        request.requestContext.params.put("pid", config.slotId);
        request.listener = new AdRequestListenerImpl(new AdRequestListenerImpl.Callback() {
            @Override
            public void onLoaded(List<AdRequest> ads) {
                // The two checks are independent, so a loader implementing both interfaces hears
                // each result twice, once through each.
                if (BaseAdLoader.this instanceof AdRequestCallback) {
                    ((AdRequestCallback) BaseAdLoader.this).onAdRequestLoaded(ads);
                }
                if (BaseAdLoader.this instanceof LoaderCallbacks.Callback) {
                    ((LoaderCallbacks.Callback) BaseAdLoader.this).onAdsLoaded(ads);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (BaseAdLoader.this instanceof AdRequestCallback) {
                    ((AdRequestCallback) BaseAdLoader.this).onAdError(errorCode);
                }
                if (BaseAdLoader.this instanceof LoaderCallbacks.Callback) {
                    ((LoaderCallbacks.Callback) BaseAdLoader.this).onLoadError(errorCode);
                }
            }
        });
        // load returns at once; FetchTask runs on DownloadExecutors.IO_EXECUTOR and reports
        // through the listener set above.
        DownloadExecutors.IO_EXECUTOR.execute(request.new FetchTask());
    }
}

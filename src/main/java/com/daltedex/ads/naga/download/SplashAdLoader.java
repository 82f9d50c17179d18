/*
 * Drives the loading of a splash ad. A loaded request list starts an AdLoadTask on the IO
 * executor, with this loader as its callback. A ready view is stored on splashAd before the ad
 * goes to splashListener. Request, view and preload errors all go to that listener's onError, and
 * onDone and onReady do nothing.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.naga.NagaAdLoader;

import java.util.List;

public class SplashAdLoader extends BaseAdLoader implements AssetLoader.AssetCallback, AdRequestCallback, AdViewCallback
{
    public NagaAdLoader.SplashAdListener splashListener;
    public AdConfig adConfig;
    public SplashAd splashAd;

    public SplashAdLoader(Context context) {
        super(context);
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onAdError(ErrorCode errorCode) {
        if (splashListener != null) {
            splashListener.onError(errorCode.code, errorCode.message);
        }
    }

    @Override
    public void onViewError(ErrorCode code) {
        if (splashListener != null) {
            splashListener.onError(code.code, code.message);
        }
    }

    @Override
    public void onError(ErrorCode code) {
        // Only this error path replaces the error's own message, with text that carries just the
        // numeric code.
        String message = "SplashAd onPreloadError code : " + code.code;
        if (splashListener != null) {
            splashListener.onError(code.code, message);
        }
    }

    @Override
    public void onViewReady(AdViewHolder holder) {
        // The holder's view is stored on both splashAd and its viewHolder before the listener
        // receives the ad, so the listener can read either one.
        View view = splashAd.view = holder.getView();
        splashAd.viewHolder.view = view;
        splashListener.onSplashAdLoaded(splashAd);
    }

    @Override
    public void onAdRequestLoaded(List<AdRequest> requests) {
        // Only the first request is used, and get(0) throws on an empty list. A null request, or
        // one without an adItem, starts no task.
        AdRequest request = requests.get(0);

        if (request != null && request.adItem != null) {
            DownloadExecutors.IO_EXECUTOR.execute(new AdLoadTask(request, this));
        }
    }
}

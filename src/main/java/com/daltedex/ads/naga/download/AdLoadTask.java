/*
 * A Runnable whose run only hands the work on to TaskExecutor. That work creates the ad view and
 * reports the result or the error to the splash loader.
 */
package com.daltedex.ads.naga.download;

/** Builds a splash ad's view on the main thread and tells the loader. */
public class AdLoadTask implements Runnable {
    public final AdRequest request;
    public final SplashAdLoader loader;

    public AdLoadTask(AdRequest request, SplashAdLoader loader) {
        this.request = request;
        this.loader = loader;
    }

    @Override
    public void run() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The view is wrapped in an AdViewHolder before the loader sees it.
                    loader.onViewReady(new AdViewHolder(AdUtils2.createAdView(loader.context, request)));
                } catch (Exception e) {
                    // An AdException keeps its own error code. Any other exception is reported as
                    // CREATE_AD_ERROR.
                    loader.onViewError(e instanceof AdException ? ((AdException) e).errorCode : ErrorCode.CREATE_AD_ERROR);
                }
            }
        });
    }
}

package com.daltedex.ads.naga.download;

import java.util.List;

/** The listener a loader gives its fetch: forwards ads and errors to the loader's callback. */
public class AdRequestListenerImpl implements AdRequestListener {
    public final Callback callback;

    public AdRequestListenerImpl(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdsLoaded(List<AdRequest> ads) {
        if (callback != null) {
            callback.onLoaded(ads);
        }
    }

    public interface Callback {
        void onLoaded(List<AdRequest> ads);

        void onError(ErrorCode errorCode);
    }
}

package com.daltedex.ads.naga.download;

import java.util.List;

/** Callbacks of the loaders that preload assets before they answer. */
public class LoaderCallbacks {
    public interface Callback {
        void onAdsLoaded(List<AdRequest> ads);

        void onLoadError(ErrorCode errorCode);
    }
}

package com.daltedex.ads.naga.download;

import java.util.List;

/** A loader told of its fetch's ads or error. */
public interface AdRequestCallback {
    void onAdRequestLoaded(List<AdRequest> requests);

    void onAdError(ErrorCode errorCode);
}

package com.daltedex.ads.naga.download;

import java.util.List;

/** Receives the ads of a fetch. */
public interface AdRequestListener {
    void onAdsLoaded(List<AdRequest> ads);
}

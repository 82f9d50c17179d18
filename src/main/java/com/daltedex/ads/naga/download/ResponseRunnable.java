package com.daltedex.ads.naga.download;

import java.util.ArrayList;
import java.util.List;

/** Hands the usable ads of a response to the request's listener, on the main thread. */
public class ResponseRunnable implements Runnable {
    public final AdFetchRequest request;
    public final AdResponse response;

    public ResponseRunnable(AdFetchRequest request, AdResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        List<AdRequest> ads = new ArrayList<>();
        for (AdItem item : response.payload.items) {
            item.response = request.response;
            ads.add(request.requestContext.withItem(item));
        }
        if (request.listener != null) {
            request.listener.onAdsLoaded(ads);
        }
    }
}

package com.daltedex.ads.naga.download;

import android.content.Context;

/** Runs an ad's actions: a URL with the area it came from opens through the ad's click handling. */
public class AdController {
    public final Context context;
    public final AdRequest request;
    public final AdItem adItem;

    public AdController(Context context, AdRequest request) {
        this.context = context;
        this.request = request;
        this.adItem = request.adItem;
    }

    public void handleAction(String url, String area) {
        if (url != null) {
            AdUtils2.handleAdClick(url, request, context);
        }
    }
}

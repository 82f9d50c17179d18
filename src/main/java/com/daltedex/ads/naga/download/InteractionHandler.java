package com.daltedex.ads.naga.download;

import android.content.Context;

import com.daltedex.ads.naga.browser.BrowserActivity;

/** Opens an ad's interaction page (detail.interactionUrl) in the SDK's browser. */
public class InteractionHandler {
    public final Context context;
    public final AdRequest request;
    public final AdItem item;

    public InteractionHandler(Context context, AdRequest request, AdItem item) {
        this.context = context;
        this.request = request;
        this.item = item;
    }

    /** html, when given, is shown instead of loading the URL. */
    public void show(String html) {
        String url = item.detail.interactionUrl;
        AdUtils2.startActivitySafely(context,
                BrowserActivity.createIntent(context, url, DownloadRequest.create(request, url), html));
    }
}

/*
 * Groups an AdRecord with the impression and click URL lists for one download. The fields are
 * final and set once in the constructor, and the lists are stored as passed, not copied.
 */
package com.daltedex.ads.naga.download;

import android.support.annotation.NonNull;

import java.util.List;

public class TrackingUrls {
    public final AdRecord tracker;

    public final List<String> impressionUrls;

    public final List<String> clickUrls;


    public TrackingUrls(@NonNull AdRecord adSource, List<String> impressionUrls, List<String> clickUrls) {
        this.tracker = adSource;
        this.impressionUrls = impressionUrls;
        this.clickUrls = clickUrls;
    }
}

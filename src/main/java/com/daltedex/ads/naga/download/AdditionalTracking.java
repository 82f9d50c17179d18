package com.daltedex.ads.naga.download;

import java.util.List;

/** Extra tracker URLs a page may hand an ad (AdTrackingListener). */
public class AdditionalTracking {
    public List<String> impressionUrls;
    public List<String> clickUrls;
}

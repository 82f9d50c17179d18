package com.daltedex.ads.naga.download;

import java.util.List;

/** A deep link (or market link) of an ad, its package and the trackers fired when it opens. */
public class DeepLink {
    public String url;
    public String bundle;
    public List<String> trackers;
    public List<String> marketPackages;
}

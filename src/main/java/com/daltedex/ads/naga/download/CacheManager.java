package com.daltedex.ads.naga.download;

/** Gives the SDK's disk cache (AdUtils2.diskCache) to the tasks that fill it. */
public class CacheManager {
    public static CacheHandle getHandle() {
        return AdUtils2.diskCache;
    }

    public static class CacheKey {
        public final String url;

        public CacheKey(String url) {
            this.url = url;
        }
    }
}

package com.daltedex.ads.naga.download;

/** Small string values by key. */
public interface CacheStore {
    String get(String key);

    void put(String key, String value);
}

package com.daltedex.ads.naga.download;

import java.util.concurrent.ConcurrentHashMap;

/** A CacheStore that lives as long as the process. */
public class MemoryCacheStore implements CacheStore {
    public final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    @Override
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, String value) {
        values.put(key, value);
    }
}

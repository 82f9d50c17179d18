package com.daltedex.ads.naga.download;

import java.io.InputStream;

/** A cache seen through a key generator: each key is renamed before it reaches the cache. */
public class KeyedCacheHandle implements CacheHandle {
    public final CacheHandle cache;
    public final FileKeyGenerator keyGenerator;

    public KeyedCacheHandle(CacheHandle cache, FileKeyGenerator keyGenerator) {
        this.cache = cache;
        this.keyGenerator = keyGenerator;
    }

    @Override
    public boolean put(String key, InputStream input) {
        return cache != null && cache.put(keyGenerator.generate(key), input);
    }

    @Override
    public String getFilePath(String key) {
        return cache != null ? cache.getFilePath(keyGenerator.generate(key)) : null;
    }
}

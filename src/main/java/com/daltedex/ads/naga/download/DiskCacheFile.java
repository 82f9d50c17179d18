package com.daltedex.ads.naga.download;

import java.io.File;

/** One URL's place in a cache. */
public class DiskCacheFile {
    public final CacheHandle handle;
    public final CacheManager.CacheKey key;

    public DiskCacheFile(CacheHandle handle, CacheManager.CacheKey key) {
        this.handle = handle;
        this.key = key;
    }

    /** Whether the URL's file is in the cache; a given path is checked instead when not null. */
    public boolean isCached(String path) {
        return new File(path != null ? path : handle.getFilePath(key.url)).isFile();
    }
}

package com.daltedex.ads.naga.download;

import java.io.InputStream;

/** A store of downloaded files by key. */
public interface CacheHandle {
    boolean put(String key, InputStream input);

    String getFilePath(String key);
}

/*
 * A cache base with a fixed size limit; a zero or negative limit is rejected when the cache is
 * constructed.
 */
package com.daltedex.ads.naga.download;

public class LimitedSizeCache extends BaseCache {
    public final long maxSize;

    public LimitedSizeCache(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }
}

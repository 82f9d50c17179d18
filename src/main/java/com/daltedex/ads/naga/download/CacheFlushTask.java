/*
 * Runnable that writes one CacheEntry's data to the disk cache under a key built from its url. It
 * does nothing when no cache handle exists or the entry is already cached.
 */
package com.daltedex.ads.naga.download;

public class CacheFlushTask implements Runnable {

    public final CacheEntry item;

    /**
     * The CacheManager argument is not kept; only the entry is stored.
     */
    public CacheFlushTask(CacheManager cacheManager, CacheEntry item) {
        this.item = item;
    }

    @Override
    public void run() {
        CacheEntry cacheEntry = item;
        String key = cacheEntry.key;
        String url = cacheEntry.url;
        DiskCacheFile diskCache = null;
        CacheHandle handle = CacheManager.getHandle();
        if (handle != null) {
            diskCache = new DiskCacheFile(handle, new CacheManager.CacheKey(url));
        }
        if (diskCache == null) {
            return;
        }
        // Write errors are printed and swallowed, so the runnable always ends normally.
        if (!diskCache.isCached(null)) {
            try {
                String msg = "flooring cache " + key;
                AdUtils2.writeToCache(key, diskCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Creates the process-wide VideoCache on the first get, under the class lock so concurrent first
 * calls build only one; contexts passed later are ignored.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

/** The one VideoCache of the process, in AdUtils2.getVideoCacheDir. */
public class VideoCacheProvider {
    public static VideoCache cache;

    public static synchronized VideoCache get(Context context) {
        if (cache == null) {
            cache = new VideoCache(new VideoCacheConfig(AdUtils2.getVideoCacheDir(context)));
        }
        return cache;
    }
}

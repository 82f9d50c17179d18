package com.daltedex.ads.naga.download;

import java.io.File;

/** Where cached videos go and how their files are named. */
public class VideoCacheConfig {
    public final File cacheDir;
    public final FileKeyGenerator fileNameGenerator = new FileKeyGenerator("video");

    public VideoCacheConfig(File cacheDir) {
        this.cacheDir = cacheDir;
    }
}

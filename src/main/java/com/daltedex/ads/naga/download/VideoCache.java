/*
 * Maps each video URL to one file in the configured cache directory, named by the config's
 * generator. isCached tests only that the file exists as a regular file, and getLoader returns a
 * VideoLoader aimed at that same file.
 */
package com.daltedex.ads.naga.download;

import java.io.File;

/** Videos fetched ahead of playing, one file per URL. */
public class VideoCache {
    public final VideoCacheConfig config;

    public VideoCache(VideoCacheConfig config) {
        this.config = config;
    }

    public File fileOf(String url) {
        return new File(config.cacheDir, config.fileNameGenerator.generate(url));
    }

    public boolean isCached(String url) {
        return fileOf(url).isFile();
    }

    public void touchFile(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public VideoLoader getLoader(String url) {
        return new VideoLoader(url, fileOf(url));
    }
}

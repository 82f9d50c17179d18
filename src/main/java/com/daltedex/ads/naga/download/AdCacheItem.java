/*
 * Holds the shared, mutable state of one in-app download, read and updated in place by the code
 * that runs and pauses it.
 */
package com.daltedex.ads.naga.download;

/** One running in-app download: its progress, transfer, state and notification id. */
public class AdCacheItem {
    public long downloaded;
    public long total;
    public FileDownloader task;
    public AdState state;
    public int notificationId;

    public AdCacheItem(long downloaded, long total, FileDownloader task, AdState state, int notificationId) {
        this.downloaded = downloaded;
        this.total = total;
        this.task = task;
        this.state = state;
        this.notificationId = notificationId;
    }

    public enum AdState {
        /**
         * The two paused states keep apart a pause caused by the network and one made by the user.
         */
        INIT, ON_GOING, PAUSED_BY_NET, PAUSED_BY_USER
    }
}

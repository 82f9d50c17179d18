/*
 * Records a system download's progress as two mutable byte counters, which are updated in place
 * rather than replaced.
 */
package com.daltedex.ads.naga.download;

/** A system download's progress. */
public class DownloadState {
    public long downloaded;
    public long total;

    public DownloadState(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}

/*
 * Holds the shared named thread pool for download IO work.
 */
package com.daltedex.ads.naga.download;

public class DownloadExecutors {

    public static final NamedThreadPoolExecutor IO_EXECUTOR = new NamedThreadPoolExecutor("naga-ads-io");
}

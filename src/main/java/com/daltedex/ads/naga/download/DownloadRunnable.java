/*
 * Carries everything known about a download decision and, when run, sends one start report from
 * it. run reads only the space check, the cancel reason, the existing-file flag, the ad record and
 * the start trackers. It is a Runnable so that callers can post the report to an executor.
 */
package com.daltedex.ads.naga.download;

import java.util.List;

/** Reports a download's start (event 2) for a link whose download was decided elsewhere. */
public class DownloadRunnable implements Runnable {
    public final String downloadLink;
    public final String finalUrl;
    public final CancelReason cancelReason;
    public final boolean hasEnoughSpace;
    public final InstallType installType;
    public final AdRecord adRecord;
    public final InstallSource installSource;
    public final boolean useExisted;
    public final List<String> startedTrackers;

    public DownloadRunnable(String downloadLink, String finalUrl, CancelReason cancelReason, boolean hasEnoughSpace,
                            InstallType installType, AdRecord adRecord, InstallSource installSource, boolean useExisted,
                            List<String> startedTrackers) {
        this.downloadLink = downloadLink;
        this.finalUrl = finalUrl;
        this.cancelReason = cancelReason;
        this.hasEnoughSpace = hasEnoughSpace;
        this.installType = installType;
        this.adRecord = adRecord;
        this.installSource = installSource;
        this.useExisted = useExisted;
        this.startedTrackers = startedTrackers;
    }

    @Override
    public void run() {
        // The start counts as successful only with enough space and no cancel reason. For example,
        // enough space but a non-null cancelReason is reported as a failed start. No DownloadError
        // is passed, and the given start trackers are handed through.
        AdUtils2.reportDownloadStart(hasEnoughSpace && cancelReason == null, null, useExisted, false, adRecord,
                startedTrackers);
    }
}

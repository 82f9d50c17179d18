/*
 * Reports how an install attempt went: whether it succeeded, an optional cancel reason, a flag
 * stored as openAfterInstall, and which installer type was involved. started is always equal to
 * success.
 */
package com.daltedex.ads.naga.download;

/** Whether the installer started (and why not), and whether the app was installed before. */
public class InstallResult {
    public final boolean success;
    public final boolean started;
    public final CancelReason reason;
    public final boolean openAfterInstall;
    public final InstallType installer;

    public InstallResult(boolean success, CancelReason reason, boolean installed) {
        // Defaults the installer type to PAGE_STATUS.
        this(success, reason, installed, InstallType.PAGE_STATUS);
    }

    public InstallResult(boolean success, CancelReason reason, boolean installed, InstallType installer) {
        this.success = success;
        this.started = success;
        this.reason = reason;
        this.openAfterInstall = installed;
        this.installer = installer;
    }

    public static InstallResult success(boolean installed) {
        // The success results from this factory and from of carry no cancel reason.
        return new InstallResult(true, null, installed);
    }

    public static InstallResult of(boolean installed) {
        return success(installed);
    }
}

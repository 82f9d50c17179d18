/*
 * Turns an Entry into a PackageInstallReceiver.PendingMarketAction and queues it on the receiver's
 * shared INSTANCE, so the install outcome is handled there once the package appears. The tracker
 * keeps no state of its own; its single instance only forwards the Entry's fields.
 */
package com.daltedex.ads.naga.download;

/** Waits for an app opened in the market to be installed (PackageInstallReceiver) and reports it. */
public class InstallTracker {
    public static final InstallTracker instance = new InstallTracker();

    public void track(Entry entry) {
        // Only the click event's record is passed, so entry.clickEvent must be non-null.
        // installInfo is not forwarded, and null takes that slot.
        PackageInstallReceiver.INSTANCE.addPendingAction(new PackageInstallReceiver.PendingMarketAction(
                entry.packageName, entry.source, entry.openAfterInstall, entry.clickEvent.record, null, entry.autoOpen));
    }

    public static class Entry {
        public final String packageName;
        public final InstallSource source;
        public final boolean openAfterInstall;
        public final ClickEvent clickEvent;
        public final String installInfo;
        public final boolean autoOpen;

        public Entry(String packageName, InstallSource source, boolean openAfterInstall, ClickEvent clickEvent,
                     String installInfo, boolean autoOpen) {
            this.packageName = packageName;
            this.source = source;
            this.openAfterInstall = openAfterInstall;
            this.clickEvent = clickEvent;
            this.installInfo = installInfo;
            this.autoOpen = autoOpen;
        }
    }
}

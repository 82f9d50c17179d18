/*
 * Keeps per-package lists of actions to run once a package appears on the device. Callers queue
 * PendingActions with addPendingAction, and register subscribes the shared INSTANCE to
 * package-added and package-replaced broadcasts. Both broadcasts go to dispatchPendingActions,
 * which routes each queued action by the ordinal of its InstallSource. It then drops that
 * package's list, so each queued action runs at most once.
 */
package com.daltedex.ads.naga.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public final class PackageInstallReceiver extends BroadcastReceiver {

    /**
     * Keyed by package name; each list keeps insertion order and accepts duplicates, because
     * addPendingAction never checks equals.
     */
    public final ArrayMap<String, List<PendingAction>> pendingActions = new ArrayMap<>();

    public static final PackageInstallReceiver INSTANCE = new PackageInstallReceiver();

    /**
     * The package data scheme is required because these broadcasts carry a package: URI, and a
     * filter without a scheme does not match intents that have data. An IllegalArgumentException
     * from registration is ignored.
     */
    public static void register(Context context) {
        try {
            PackageInstallReceiver receiver = INSTANCE;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(receiver, intentFilter);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Added and replaced packages are handled the same way.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String packageName = getPackageNameFromIntent(intent);
            dispatchPendingActions(context, packageName);
            String message = "broadcast pkgName installed:" + packageName;
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            String packageName = getPackageNameFromIntent(intent);
            dispatchPendingActions(context, packageName);
            String message = "broadcast pkgName replaced: " + packageName;
        }
    }

    /**
     * Returns the text after the package: prefix; for example, package:com.example.app gives
     * com.example.app. A null intent or any other data form gives null.
     */
    public static String getPackageNameFromIntent(Intent intent) {
        if (intent != null) {
            String dataStr = intent.getDataString();
            if (dataStr != null && dataStr.startsWith("package:")) {
                return dataStr.substring("package:".length());
            }
        }
        return null;
    }

    public final void dispatchPendingActions(Context context, String packageName) {
        List<PendingAction> actions = pendingActions.get(packageName);
        if (actions != null) {
            for (PendingAction action : actions) {
                if (action == null) {
                    continue;
                }
                // dispatch by the ordinal of the action's InstallSource
                switch (action.source.ordinal()) {
                    case 0:
                        DownloadManagerTask.getInstance(context).onApkInstalled(packageName, InstallResult.of(action.openAfterInstall));
                        break;
                    case 1:
                        AppDownloadManager.getInstance(context).onApkInstalled(packageName, InstallResult.of(action.openAfterInstall));
                        break;
                    case 2:
                        // This branch always passes InstallResult.of(false) and ignores the
                        // action's openAfterInstall.
                        DownloaderFactory.INSTANCE.onPackageInstalled(packageName, InstallResult.of(false), context);
                        break;
                    case 3:
                        // A plain PendingAction with this source is skipped.
                        if (action instanceof PendingMarketAction) {
                            PendingMarketAction marketAction = (PendingMarketAction) action;
                            // Reports a successful install, detected by broadcast, for the market
                            // source.
                            AdUtils2.reportInstallResult(true,
                                    InstallType.BROADCAST, null, marketAction.adInfo, marketAction.trackUrls,
                                    InstallSource.MARKET, marketAction.openAfterInstall, packageName, null);
                            // reportInstall gates both the detect report and launching the app.
                            if (marketAction.reportInstall) {
                                AdUtils2.reportInstallDetect(marketAction.adInfo, "market", packageName);
                                AdUtils2.launchApp(context, packageName);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs even when no list was found, so the package key never outlives a broadcast.
        pendingActions.remove(packageName);
    }

    /**
     * Creates the list on first use for a package, then appends to it.
     */
    public void addPendingAction(@NonNull PendingAction action) {
        List<PendingAction> actions = pendingActions.get(action.packageName);
        if (actions == null) {
            actions = new ArrayList<>();
            pendingActions.put(action.packageName, actions);
        }
        actions.add(action);
    }

    /**
     * Equality and hash depend only on packageName, so actions for one package with different
     * sources or flags compare equal; a null packageName makes hashCode throw.
     */
    public static class PendingAction {

        public final String packageName;
        public final InstallSource source;
        public final boolean openAfterInstall;

        public PendingAction(String packageName, InstallSource source, boolean openAfterInstall) {
            this.packageName = packageName;
            this.source = source;
            this.openAfterInstall = openAfterInstall;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof PendingAction) {
                PendingAction other = (PendingAction) obj;
                return other.packageName.equals(packageName);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return packageName.hashCode();
        }
    }

    /**
     * Adds the ad record, tracking urls and the reportInstall flag used by the market branch;
     * equality is still by package name alone.
     */
    public static class PendingMarketAction extends PendingAction {

        @NonNull
        public final AdRecord adInfo;
        public final List<String> trackUrls;
        public final boolean reportInstall;

        public PendingMarketAction(String packageName, InstallSource source,
                                   boolean openAfterInstall, @NonNull AdRecord adInfo,
                                   @Nullable List<String> trackUrls, boolean reportInstall) {
            super(packageName, source, openAfterInstall);
            this.adInfo = adInfo;
            this.trackUrls = trackUrls;
            this.reportInstall = reportInstall;
        }

    }

}

/*
 * Presents a downloaded app's DownloadRecord as an AppNativeAd: the package name and title come
 * from the record, and the icon is parsed from the APK at the record's file name. onExposed
 * reports a native show event. onClicked reports a click, adds the record to DownloaderFactory's
 * pending records, tries to install the APK and reports the outcome, adding a start_install event
 * when installation began.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.daltedex.ads.naga.AppNativeAd;
import com.daltedex.ads.naga.NagaAds;

import java.io.File;
import java.util.HashMap;

public class AppNativeAdImpl implements AppNativeAd {
    @NonNull
    public final DownloadRecord adEntry;
    public AdListener adListener;

    public AppNativeAdImpl(@NonNull DownloadRecord downloadTask) {
        adEntry = downloadTask;
    }

    @Override
    public String getPackageName() {
        return adEntry.packageName;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Pointing sourceDir and publicSourceDir at the archive path lets loadIcon read the icon from
     * the APK file. Any failure, including an unparsable archive for which getPackageArchiveInfo
     * returns null, yields a null icon.
     */
    @Override
    public Drawable getIcon() {
        Context context = NagaAds.getContext();
        String sourceFile = adEntry.fileName;
        Drawable iconDrawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getPackageArchiveInfo(sourceFile, PackageManager.GET_ACTIVITIES).applicationInfo;
            appInfo.sourceDir = sourceFile;
            appInfo.publicSourceDir = sourceFile;
            iconDrawable = appInfo.loadIcon(pm);
        } catch (Throwable ignore) {
        }
        return iconDrawable;
    }

    @Override
    public String getTitle() {
        return adEntry.appName;
    }

    @Override
    public void onClicked(View view) {

        // The view's context is preferred, and NagaAds.getContext is the fallback.
        Context context = (view != null) ? view.getContext() : null;

        DownloaderFactory factory = DownloaderFactory.INSTANCE;
        factory.pendingRecords.add(adEntry);
        if (context == null) {
            context = NagaAds.getContext();
        }

        AdRecord adRecord = adEntry.adRecord;
        String adId = adEntry.packageName;
        HashMap<String, String> value = AdUtils2.buildActionParams(adRecord.link, "click");
        value.put("pkg_name", adId);
        AdUtils2.reportAppPrompt(value);

        // The record's installer type code selects how installation is detected.
        InstallType installDetectType = InstallType.fromCode(adEntry.adRecord.installerType);
        InstallResult result = AdUtils2.installApk(context, adEntry.packageName, new File(adEntry.fileName),
                installDetectType, InstallSource.APP_PROMPT);
        // The start report is queued on the IO executor whether or not installation started,
        // carrying the reason and the started flag.
        DownloadExecutors.IO_EXECUTOR.execute(new InstallStartReporter(result.reason, adEntry.fileName,
                result.started, installDetectType, result.openAfterInstall, adEntry.adRecord, InstallSource.APP_PROMPT,
                adEntry.startTracking, adEntry.packageName));
        // start_install is reported only when installation actually began.
        if (result.started) {
            HashMap<String, String> installValue = AdUtils2.buildActionParams(adEntry.adRecord.link, "start_install");
            installValue.put("pkg_name", adEntry.packageName);
            AdUtils2.reportAppPrompt(installValue);
        }
    }

    @Override
    public void onExposed(View view) {
        AdRecord adRecord = adEntry.adRecord;
        HashMap<String, String> value = AdUtils2.buildActionParams(adRecord.link, "show");
        value.put("show_method", "native");
        value.put("pkg_name", adEntry.packageName);
        AdUtils2.reportAppPrompt(value);
    }
}

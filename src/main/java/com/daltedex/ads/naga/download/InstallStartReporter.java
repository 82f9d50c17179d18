/*
 * Reports the start of an APK install as event 4 through EventReporter. The record link's stat
 * params are extended with success, install type, installed flag, the APK's MD5 signature, install
 * source and, when known, an error code. When the start succeeded and tracking URLs were given, a
 * TrackingEvent is also sent. Its signature, source and package name params are each added only
 * when non-empty.
 */
package com.daltedex.ads.naga.download;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class InstallStartReporter implements Runnable {
    public final CancelReason result;
    public final String apkPath;

    public final boolean succeeded;
    public final InstallType installType;
    public final boolean installed;
    public final AdRecord record;
    public final InstallSource source;
    public final List trackingUrls;
    public final String pkgName;

    public InstallStartReporter(CancelReason result, String apkPath, boolean succeeded, InstallType installType, boolean installed, AdRecord record, InstallSource source, List trackingUrls, String pkgName) {
        this.result = result;
        this.apkPath = apkPath;

        this.succeeded = succeeded;
        this.installType = installType;
        this.installed = installed;
        this.record = record;
        this.source = source;
        this.trackingUrls = trackingUrls;
        this.pkgName = pkgName;
    }

    @Override
    public void run() {
        ErrorCode errorCode = null;

        // Only ERROR_NO_INSTALLER maps to an error code; any other reason sends no error fields.
        if (result != null) {
            if (result == CancelReason.ERROR_NO_INSTALLER) {
                errorCode = ErrorCode.ERROR_NO_INSTALLER;
            }
        }

        String signature = null;
        if (apkPath != null) {
            // The signature is the hex MD5 of the APK file; with no path it stays null and is
            // stored as a null param value.
            signature = FileUtils.bytesToHex(FileUtils.computeMd5(new File(apkPath)));
        }

        String installTypeName = installType.name();
        HashMap<String, String> params = AdUtils2.buildStatParams(record.link);
        params.put("download_install_start_succeed", String.valueOf(succeeded));
        params.put("download_install_start_install_type", installTypeName);
        params.put("download_install_start_install_installed", String.valueOf(installed));
        params.put("download_install_start_signature", signature);
        params.put("install_source", source.name().toLowerCase());
        if (errorCode != null) {
            params.put("download_install_start_error_code", String.valueOf(errorCode.code));
            params.put("download_install_start_error_msg", errorCode.message);
        }
        EventReporter.Holder.INSTANCE.reportEvent(4, params, record);

        // Tracking URLs fire only for a successful start, and the source name is lower-cased the
        // same way as install_source.
        if (succeeded && trackingUrls != null) {
            TrackingEvent event = new TrackingEvent(trackingUrls);
            if (!TextUtils.isEmpty(signature)) {
                event.params.put(TrackKey.SIGNATURE, signature);
            }

            String from = source.name().toLowerCase();
            if (!TextUtils.isEmpty(from)) {
                event.params.put(TrackKey.FROM, from);
            }

            if (!TextUtils.isEmpty(pkgName)) {
                event.params.put(TrackKey.PKG_NAME, pkgName);
            }
            event.send();
        }
    }
}

/*
 * Holds one download's settings, copied from a DownloadConfigBuilder: the url, target file name,
 * MIME type, notification text and visibility, install-detection type, network policy and tracking
 * urls. Fields copied from the builder are final. createdAt, updatedAt and expireTime are not set
 * by the constructor and start at 0.
 */
package com.daltedex.ads.naga.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Download config object
 */
public class DownloadOption {

    @NonNull
    public final String url;
    @Nullable
    public final String notificationTitle;
    @Nullable
    public final String notificationDesc;
    /**
     * Filled from builder.isAutoInstall().
     */
    public final boolean notificationClickable;
    @NonNull
    public final VisibilityState notificationVisible;
    @NonNull
    public final DownloadNetworkPolicy downloadInquiry;
    @NonNull
    public final InstallType installDetectorType;
    @NonNull
    public final TrackingUrls callback;
    @NonNull
    public final String fileName;
    @Nullable
    public final String mimeType;

    public long createdAt;
    public long updatedAt;
    public long expireTime;

    /**
     * Filled from builder.getVersionCode().
     */
    @NonNull
    public final int openApp;

    /**
     * Reads each builder getter once; no value is checked against its NonNull annotation, so a
     * null from the builder is stored as is.
     */
    public DownloadOption(@NonNull DownloadConfigBuilder builder) {
        this.notificationTitle = builder.getTitle();
        this.notificationDesc = builder.getDescription();
        this.notificationVisible = builder.getNotificationVisibility();
        this.openApp = builder.getVersionCode();
        this.url = builder.getApkUrl();
        this.installDetectorType = builder.getInstallDetectorType();
        this.notificationClickable = builder.isAutoInstall();
        this.downloadInquiry = builder.getInquiryType();
        this.fileName = builder.getFileName();
        this.mimeType = builder.getMimeType();
        this.callback = builder.getPromptConfig();
    }

    /**
     * Only VISIBILITY_VISIBLE and VISIBILITY_VISIBLE_NOTIFY_COMPLETED count as visible; every
     * other state hides the notification.
     */
    public boolean isNotificationVisible() {
        return this.notificationVisible == VisibilityState.VISIBILITY_VISIBLE ||
                this.notificationVisible == VisibilityState.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out callback and the three timestamps.
        return "DownloadOption{" +
                "openApp='" + openApp + '\'' +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", notificationVisible=" + notificationVisible +
                ", installDetectorType=" + installDetectorType +
                ", notificationClickable=" + notificationClickable +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationDesc='" + notificationDesc + '\'' +
                ", downloadInquiry=" + downloadInquiry +
                '\'' +
                '}';
    }

}

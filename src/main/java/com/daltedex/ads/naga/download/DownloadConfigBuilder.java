/*
 * Mutable holder of everything needed to start an APK download. createDefault fills the policy
 * defaults. fromResponse overwrites them from the ad detail and the numeric settings in the
 * request's config. build checks the required fields and wraps the holder in a DownloadOption. The
 * getters return the fields unchanged, so changes made after build are visible to anything still
 * holding this builder.
 */
package com.daltedex.ads.naga.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DownloadConfigBuilder {

    @NonNull
    public String apkUrl;
    @NonNull
    public int versionCode;
    @NonNull
    public String fileName;
    @Nullable
    public String mimeType;
    @NonNull
    public VisibilityState notificationVisibility;
    @NonNull
    public DownloadNetworkPolicy inquiryType;
    @NonNull
    public InstallType installDetectorType;
    @Nullable
    public String title;
    @Nullable
    public String description;
    public TrackingUrls promptConfig;

    /**
     * Defaults used by createDefault: page-status install detection, a hidden notification and no
     * network inquiry.
     */
    public static final InstallType DEFAULT_INSTALL_DETECTOR = InstallType.PAGE_STATUS;
    public static final VisibilityState DEFAULT_NOTIFICATION_VISIBILITY = VisibilityState.VISIBILITY_HIDDEN;
    public static final DownloadNetworkPolicy DEFAULT_INQUIRY_TYPE = DownloadNetworkPolicy.NO_INQUIRY;

    public TrackingUrls getPromptConfig() {
        return promptConfig;
    }

    @NonNull
    public DownloadNetworkPolicy getInquiryType() {
        return inquiryType;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }


    @NonNull
    public InstallType getInstallDetectorType() {
        return installDetectorType;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * Leaves apkUrl, fileName and promptConfig unset, and build checks all three, so a caller must
     * fill them first. isAutoInstall starts true here but fromResponse always overwrites it.
     */
    public static DownloadConfigBuilder createDefault() {
        DownloadConfigBuilder builder = new DownloadConfigBuilder();
        builder.installDetectorType = DEFAULT_INSTALL_DETECTOR;
        builder.notificationVisibility = DEFAULT_NOTIFICATION_VISIBILITY;
        builder.title = "下载";
        builder.inquiryType = DEFAULT_INQUIRY_TYPE;
        builder.isAutoInstall = true;
        builder.description = "";
        return builder;
    }

    @NonNull
    public DownloadOption build() {
        // Checks run in this order, each with a message naming the field. versionCode, mimeType,
        // title and description are not checked.
        AdUtils2.checkNotNullWithMessage(this, "builder is null");
        AdUtils2.checkNotNullWithMessage(apkUrl, "apk url is null");
        AdUtils2.checkNotNullWithMessage(notificationVisibility, "notification visible is null");
        AdUtils2.checkNotNullWithMessage(installDetectorType, "install detector type is null");
        AdUtils2.checkNotNullWithMessage(inquiryType, "download inquiry type is null");
        AdUtils2.checkNotNullWithMessage(fileName, "file name is null");
        AdUtils2.checkNotNullWithMessage(promptConfig, "app prompt config is null");
        return new DownloadOption(this);
    }

    /**
     * Requires adContext.adItem.detail and adContext.config to be non-null, since both are read
     * without checks. The title and description from the detail replace the defaults even when
     * they are null.
     */
    public static DownloadConfigBuilder fromResponse(@NonNull AdRequest adContext, @NonNull String downloadUrl, @NonNull EventReporter.Type2 landingType) {
        AdDetail detail = adContext.adItem.detail;
        int versionCode = detail.versionCode;
        ConfigData configData = adContext.config;
        DownloadNetworkPolicy inquiryType;
        VisibilityState visibility;
        boolean isAutoInstall;
        InstallType installerAgent;
        int policy = configData.getInt("downloader_confirm_policy");
        // downloader_confirm_policy 0 means no inquiry and 1 means cellular; any other value, for
        // example 2, falls to WIFI_AND_CELLULAR.
        switch (policy) {
            case 1:
                inquiryType = DownloadNetworkPolicy.CELLULAR;
                break;
            case 0:
                inquiryType = DownloadNetworkPolicy.NO_INQUIRY;
                break;
            default:
                inquiryType = DownloadNetworkPolicy.WIFI_AND_CELLULAR;
        }
        int notifyType = configData.getInt("downloader_notify_type");
        // downloader_notify_type 0 hides the notification. Values 1, 2 and anything else show it,
        // and only 2 also turns on auto install.
        switch (notifyType) {
            case 0:
                visibility = VisibilityState.VISIBILITY_HIDDEN;
                isAutoInstall = false;
                break;
            case 1:
                visibility = VisibilityState.VISIBILITY_VISIBLE;
                isAutoInstall = false;
                break;
            case 2:
                visibility = VisibilityState.VISIBILITY_VISIBLE;
                isAutoInstall = true;
                break;
            default:
                visibility = VisibilityState.VISIBILITY_VISIBLE;
                isAutoInstall = false;
        }
        installerAgent = InstallType.fromCode(configData.getInt("installer_agent"));
        String title = detail.title;
        String description = detail.description;
        // The file name is derived from the download URL with the APK mime type, and the same type
        // is stored as mimeType below.
        String fileName = WebUtils.buildFileName(downloadUrl, "application/vnd.android.package-archive");
        DownloadConfigBuilder builder = DownloadConfigBuilder.createDefault();
        builder.apkUrl = downloadUrl;
        builder.versionCode = versionCode;
        builder.fileName = fileName;
        builder.mimeType = "application/vnd.android.package-archive";
        builder.isAutoInstall = isAutoInstall;
        builder.notificationVisibility = visibility;
        builder.installDetectorType = installerAgent;
        builder.inquiryType = inquiryType;
        builder.title = title;
        builder.description = description;
        AdDetail ad = adContext.adItem.detail;
        // Prompt tracking pairs a new AdRecord for this URL and landing type with the ad's
        // impression and click URL lists.
        TrackingUrls config = new TrackingUrls(
                AdRecord.create(adContext, downloadUrl, landingType),
                ad.impressionUrls,
                ad.clickUrls
        );
        builder.promptConfig = config;

        return builder;
    }

    public boolean isAutoInstall() {
        return isAutoInstall;
    }

    public boolean isAutoInstall;

    @NonNull
    public VisibilityState getNotificationVisibility() {
        return notificationVisibility;
    }

    @NonNull
    public int getVersionCode() {
        return versionCode;
    }

    @NonNull
    public String getApkUrl() {
        return apkUrl;
    }
}

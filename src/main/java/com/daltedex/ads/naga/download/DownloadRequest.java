/*
 * Immutable bundle of what a download needs: target package and version, four integer policy
 * values read from the request's config, app display info, an ad record and optional cache
 * entries. It is Parcelable so it can be passed between components. create maps an AdRequest into
 * it, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.daltedex.ads.naga.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class DownloadRequest implements Parcelable {
    public final String packageName;
    public final int versionCode;
    public final int installerAgent;
    public final int notifyType;
    public final int confirmPolicy;
    public final int trackingLevel;
    public final AppInfo appInfo;
    @NonNull
    public final AdRecord webConfig;
    /**
     * May be null. writeTypedList writes null as a length of -1, and createTypedArrayList reads
     * that back as null.
     */
    public final List<CacheEntry> items;

    public DownloadRequest(String packageName, int versionCode, int installerAgent, int notifyType, int confirmPolicy, int trackingLevel, AppInfo appInfo, @NonNull AdRecord webConfig, @Nullable List<CacheEntry> items) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.installerAgent = installerAgent;
        this.notifyType = notifyType;
        this.confirmPolicy = confirmPolicy;
        this.trackingLevel = trackingLevel;
        this.appInfo = appInfo;
        this.webConfig = webConfig;
        this.items = items;
    }

    /**
     * Package, version, app info and cache entries come from the ad's detail, and the four ints
     * come from config by key. The AdRecord is created for the given url and tagged
     * EventReporter.Source.WEB.
     */
    public static DownloadRequest create(AdRequest request, String url) {
        ConfigData configData = request.config;
        return new DownloadRequest(
                request.adItem.detail.packageName,
                request.adItem.detail.versionCode,

                configData.getInt("installer_agent"),
                configData.getInt("downloader_notify_type"),
                configData.getInt("downloader_confirm_policy"),
                configData.getInt("browser_tracking_level"),

                new AppInfo(request.adItem.detail.appName, request.adItem.detail.appVersion, request.adItem.detail.appDeveloper, request.adItem.detail.appPrivacyUrl),
                AdRecord.create(request, url, EventReporter.Source.WEB),
                request.adItem.detail.cacheEntries
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. The Parcel constructor reads the same nine values in the
     * same order; a field added to only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.installerAgent);
        dest.writeInt(this.notifyType);
        dest.writeInt(this.confirmPolicy);
        dest.writeInt(this.trackingLevel);
        dest.writeParcelable(this.appInfo, 0);
        dest.writeParcelable(this.webConfig, 0);
        dest.writeTypedList(this.items);
    }

    public DownloadRequest(Parcel in) {
        this.packageName = in.readString();
        this.versionCode = in.readInt();
        this.installerAgent = in.readInt();
        this.notifyType = in.readInt();
        this.confirmPolicy = in.readInt();
        this.trackingLevel = in.readInt();
        // Each concrete class's loader is passed so the nested Parcelables can be found when
        // unparceling.
        this.appInfo = in.readParcelable(AppInfo.class.getClassLoader());
        this.webConfig = in.readParcelable(AdRecord.class.getClassLoader());
        this.items = in.createTypedArrayList(CacheEntry.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DownloadRequest> CREATOR = new Parcelable.Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel source) {
            return new DownloadRequest(source);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}

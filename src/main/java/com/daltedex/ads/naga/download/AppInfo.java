/*
 * Holds the app details as a Parcelable, so they can travel in an Intent or Bundle. writeToParcel
 * and CREATOR must agree on the order of the four strings.
 */
package com.daltedex.ads.naga.download;

import android.os.Parcel;
import android.os.Parcelable;

/** The advertised app's name, version, developer and privacy page, shown on the landing page. */
public class AppInfo implements Parcelable {
    public final String appName;
    public final String appVersion;
    public final String appDeveloper;
    public final String appPrivacyUrl;

    public AppInfo(String appName, String appVersion, String appDeveloper, String appPrivacyUrl) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appDeveloper = appDeveloper;
        this.appPrivacyUrl = appPrivacyUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the strings back in exactly this order, so adding or reordering a
        // field means changing both places.
        dest.writeString(appName);
        dest.writeString(appVersion);
        dest.writeString(appDeveloper);
        dest.writeString(appPrivacyUrl);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads fill appName, appVersion,
            // appDeveloper and appPrivacyUrl in write order. Null fields survive the round trip.
            return new AppInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}

/*
 * Carries one ad link's request identifiers as immutable fields. create reads them from an
 * AdRequest's parameters. The class is Parcelable, so the identifiers can travel in an Intent or
 * Bundle. writeToParcel and CREATOR must keep the same field order.
 */
package com.daltedex.ads.naga.download;

import android.os.Parcel;
import android.os.Parcelable;

/** The request identifiers that every stat about one ad link carries. */
public class AdLinkHandler implements Parcelable {
    public final String url;
    public final String requestId;
    public final String appId;
    public final String placementId;
    public final String channel;
    public final String oaid;
    public final String ids;
    public final String reportInfo;
    /**
     * A counter that create always starts at 0.
     */
    public final int round;
    public final String metaInfo;

    public AdLinkHandler(String url, String requestId, String appId, String placementId, String channel,
                         String oaid, String ids, String reportInfo, int round, String metaInfo) {
        this.url = url;
        this.requestId = requestId;
        this.appId = appId;
        this.placementId = placementId;
        this.channel = channel;
        this.oaid = oaid;
        this.ids = ids;
        this.reportInfo = reportInfo;
        this.round = round;
        this.metaInfo = metaInfo;
    }

    /**
     * Maps request parameter keys to fields: aid to appId, pid to placementId, ch to channel,
     * oaid, ids, report_info and me to metaInfo.
     */
    public static AdLinkHandler create(AdRequest request, String url) {
        return new AdLinkHandler(url, request.requestId, request.getParam("aid"), request.getParam("pid"),
                request.getParam("ch"), request.getParam("oaid"), request.getParam("ids"),
                request.getParam("report_info"), 0, request.getParam("me"));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is eight strings, one int, then one string. createFromParcel reads in
        // that exact order. A reordering here alone would shift values into the wrong fields
        // without any error.
        dest.writeString(url);
        dest.writeString(requestId);
        dest.writeString(appId);
        dest.writeString(placementId);
        dest.writeString(channel);
        dest.writeString(oaid);
        dest.writeString(ids);
        dest.writeString(reportInfo);
        dest.writeInt(round);
        dest.writeString(metaInfo);
    }

    public static final Creator<AdLinkHandler> CREATOR = new Creator<AdLinkHandler>() {
        @Override
        public AdLinkHandler createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so each read lines up with the matching
            // write above.
            return new AdLinkHandler(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public AdLinkHandler[] newArray(int size) {
            return new AdLinkHandler[size];
        }
    };
}

/*
 * Bundles what a click report needs into a Parcelable: the source type, the downloader and
 * installer agent types, and the link's identifiers. The three create overloads all end in the
 * last one, which reads the agents from the request's config or the global config.
 */
package com.daltedex.ads.naga.download;

import android.os.Parcel;
import android.os.Parcelable;

/** What a click report needs: the link's identifiers, where it came from, the agents in use. */
public class AdRecord implements Parcelable {
    public final AdSource.Type source;
    public final int downloaderType;
    public final int installerType;
    public final AdLinkHandler link;

    public AdRecord(AdSource.Type source, int downloaderType, int installerType, AdLinkHandler link) {
        this.source = source;
        this.downloaderType = downloaderType;
        this.installerType = installerType;
        this.link = link;
    }

    public static AdRecord create(AdRequest request, String url, EventReporter.Type2 type) {
        // Converts by constant name. valueOf throws IllegalArgumentException when AdSource.Type
        // has no constant with the same name as the Type2 value.
        return create(request, url, AdSource.Type.valueOf(type.name()));
    }

    public static AdRecord create(AdRequest request, String url, EventReporter.Source source) {
        // The source argument is not used; this overload always records WEB.
        return create(request, url, AdSource.Type.WEB);
    }

    public static AdRecord create(AdRequest request, String url, AdSource.Type source) {
        // A request without its own config falls back to the SDK's current global config.
        ConfigData config = request.config != null ? request.config : ConfigManager.getInstance().getConfig();
        return new AdRecord(source, AdUtils2.getDownloaderAgent(config), config.getInt("installer_agent"),
                AdLinkHandler.create(request, url));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The source is written as its ordinal. Reordering the AdSource.Type constants changes
        // what a written ordinal reads back as.
        dest.writeInt(source.ordinal());
        dest.writeInt(downloaderType);
        dest.writeInt(installerType);
        // The link is written with flags 0 and read back through AdLinkHandler's class loader.
        dest.writeParcelable(link, 0);
    }

    public static final Creator<AdRecord> CREATOR = new Creator<AdRecord>() {
        @Override
        public AdRecord createFromParcel(Parcel in) {
            // values() at the ordinal reverses the write. An ordinal out of range throws
            // ArrayIndexOutOfBoundsException.
            return new AdRecord(AdSource.Type.values()[in.readInt()], in.readInt(), in.readInt(),
                    (AdLinkHandler) in.readParcelable(AdLinkHandler.class.getClassLoader()));
        }

        @Override
        public AdRecord[] newArray(int size) {
            return new AdRecord[size];
        }
    };
}

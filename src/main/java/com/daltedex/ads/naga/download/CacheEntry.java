/*
 * Holds a cache key and URL as a Parcelable, so an entry can be passed in an Intent or Bundle.
 */
package com.daltedex.ads.naga.download;

import android.os.Parcel;
import android.os.Parcelable;

/** A file an ad asks to keep in the cache: its key and URL. */
public class CacheEntry implements Parcelable {
    public String key;
    public String url;

    public CacheEntry() {
    }

    /**
     * Reads key then url, the order writeToParcel writes them. Changing one side without the other
     * swaps or misreads the fields.
     */
    public CacheEntry(Parcel in) {
        key = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(url);
    }

    public static final Creator<CacheEntry> CREATOR = new Creator<CacheEntry>() {
        @Override
        public CacheEntry createFromParcel(Parcel source) {
            return new CacheEntry(source);
        }

        @Override
        public CacheEntry[] newArray(int size) {
            return new CacheEntry[size];
        }
    };
}

/*
 * Holds an is_ok flag and the integer from "can_exchange_fight". Gson fills it from JSON, and it
 * can be flattened into an Android Parcel. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them: byte first, then int.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZeroLevelUploadInfo implements Parcelable {

    @SerializedName(value = "is_ok")
    public boolean isOk;

    @SerializedName(value = "can_exchange_fight")
    public int canExchangeFight;

    /**
     * Android finds this public static CREATOR field by name to rebuild instances. newArray
     * returns an array of nulls for the caller to fill.
     */
    public static final Creator<ZeroLevelUploadInfo> CREATOR = new Creator<ZeroLevelUploadInfo>() {
        @Override
        public ZeroLevelUploadInfo createFromParcel(Parcel source) {
            return new ZeroLevelUploadInfo(source);
        }

        @Override
        public ZeroLevelUploadInfo[] newArray(int size) {
            return new ZeroLevelUploadInfo[size];
        }
    };

    protected ZeroLevelUploadInfo(Parcel in) {
        // The boolean travels as one byte, written as 1 or 0. Any nonzero byte reads back as true.
        this.isOk = in.readByte() != 0;
        this.canExchangeFight = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isOk ? 1 : 0));
        dest.writeInt(this.canExchangeFight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ZeroLevelUploadInfo{" +
                "isOk=" + isOk +
                ", canExchangeFight=" + canExchangeFight +
                '}';
    }
}

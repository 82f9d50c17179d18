/*
 * Holds one prize, a count and a title, filled by Gson from the JSON keys count and title and
 * passed between Android components as a Parcelable. The generate methods turn the pair into
 * display text. Three of them print the float count as it is, while generateLuckContent casts it
 * to int first.
 */
package com.daltedex.module_idiomhero.benefit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BenefitRewardPrize implements Parcelable {

    @SerializedName("count")
    public float count; // 奖品碎片的数量
    @SerializedName("title")
    public String title; // 描述

    public String generateRewardContent() {
        // count is a float, so %s prints its decimal part: title X with count 3 gives X碎片*3.0.
        return String.format("%s碎片*%s", title, count);
    }

    public String generateLuckContent() {
        // The int cast truncates, so a count of 2.7 shows as X*2 and 0.5 shows as X*0.
        return String.format("%s*%s", title, (int) count);
    }

    public String generateSignRewardContent() {
        return String.format("今日获得%s碎片*%s，\n明天签到可继续领取碎片哦～", title, count);
    }

    public String generateLastSignRewardContent() {
        return String.format("今日获得%s碎片*%s", title, count);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: count first, then
        // title.
        dest.writeFloat(this.count);
        dest.writeString(this.title);
    }

    public BenefitRewardPrize() {
    }

    protected BenefitRewardPrize(Parcel in) {
        this.count = in.readFloat();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<BenefitRewardPrize> CREATOR = new Parcelable.Creator<BenefitRewardPrize>() {
        @Override
        public BenefitRewardPrize createFromParcel(Parcel source) {
            return new BenefitRewardPrize(source);
        }

        @Override
        public BenefitRewardPrize[] newArray(int size) {
            return new BenefitRewardPrize[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

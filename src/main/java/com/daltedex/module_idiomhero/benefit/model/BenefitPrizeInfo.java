package com.daltedex.module_idiomhero.benefit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A prize of the benefit centre: pieces collected (count) toward totalCount, or luck toward
 * totalLuckCnt. status is one of BenefitConstant.STATUS_PRIZE_*.
 */
public class BenefitPrizeInfo implements Serializable {
    @SerializedName("prize_id")
    public int prizeId;
    @SerializedName("title")
    public String title;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("status")
    public int status;
    @SerializedName("count")
    public float count;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("total_lucky_cnt")
    public int totalLuckCnt;
    /** Chosen in a list on the device; not sent by the server. */
    public transient boolean isSelected;
}

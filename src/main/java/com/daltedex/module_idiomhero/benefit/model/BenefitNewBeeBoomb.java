package com.daltedex.module_idiomhero.benefit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A prize the new-user task can still award.
 */
public class BenefitNewBeeBoomb {
    @SerializedName("prize_id")
    public int prizeId;
    @SerializedName("title")
    public String title;
    @SerializedName("img_url")
    public String imgUrl;
}

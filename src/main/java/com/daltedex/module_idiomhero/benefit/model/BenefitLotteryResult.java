package com.daltedex.module_idiomhero.benefit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer to a reward request: the prizes granted, or a reason why none was.
 */
public class BenefitLotteryResult {
    @SerializedName("list")
    public List<BenefitRewardPrize> list;
    @SerializedName("reason")
    public String reason;
    @SerializedName("status")
    public int status;

    public boolean hasReward() {
        return list != null && !list.isEmpty();
    }
}

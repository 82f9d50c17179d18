package com.daltedex.module_idiomhero.benefit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The new-user task's prizes and how many awards are left today.
 */
public class BenefitNewBeeBoombResult {
    @SerializedName("list")
    public List<BenefitNewBeeBoomb> list;
    @SerializedName("left_award_times")
    public int leftAwardTimes;
    /** The server has no real award left to give. */
    @SerializedName("is_reward_real_none")
    public boolean isRewardRealNone;
}

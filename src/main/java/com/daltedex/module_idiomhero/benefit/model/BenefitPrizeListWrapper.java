package com.daltedex.module_idiomhero.benefit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The benefit centre's prize list with the user's luck and super-chip counts.
 */
public class BenefitPrizeListWrapper {
    @SerializedName("list")
    public List<BenefitPrizeInfo> list = new ArrayList<>();
    @SerializedName("level_reward_list")
    public List<Integer> levelRewardList;
    @SerializedName("lucky_controller")
    public int luckyController;
    @SerializedName("lucky_can_exchange")
    public int luckyCanExchange;
    /** Luck exchanges left today. */
    @SerializedName("lucky_today_left")
    public int luckyTodayLeft;
    @SerializedName("chip_can_exchange")
    public int chipCanExchange;
    @SerializedName("chip_total")
    public int chipTotal;

    /** An entry made on the device, such as the luck entry appended to the list. */
    public static BenefitPrizeInfo newBean(String title, int count, int status) {
        BenefitPrizeInfo info = new BenefitPrizeInfo();
        info.title = title;
        info.count = count;
        info.status = status;
        return info;
    }
}

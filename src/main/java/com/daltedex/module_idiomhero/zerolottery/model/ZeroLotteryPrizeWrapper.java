/*
 * Gson envelope whose prize_info key holds one ZeroLotteryPrizeInfo.
 */
package com.daltedex.module_idiomhero.zerolottery.model;

import com.google.gson.annotations.SerializedName;

public class ZeroLotteryPrizeWrapper {
    @SerializedName("prize_info")
    public ZeroLotteryPrizeInfo prizeInfo;
}

/*
 * Task counters that Gson fills from the JSON keys in the annotations, such as the sign-in count,
 * today's sign-in flag and the exchange numbers. mock() returns one instance filled with fixed
 * values and writes nothing.
 */
package com.daltedex.module_idiomhero.zerolottery.model;

import com.google.gson.annotations.SerializedName;

public class ZeroLotteryTaskInfo {
    public static ZeroLotteryTaskInfo mock() {
        ZeroLotteryTaskInfo info = new ZeroLotteryTaskInfo();
        info.signin = 14;
        info.hasSignToday = false;
        info.view = 1;
        info.perExchangeNum = 5;
        info.canExchangeFight = 62;
        info.prizeId = 1;
        return info;
    }

    @SerializedName("signin")
    public int signin;
    @SerializedName("is_today_signin")
    public boolean hasSignToday;
    @SerializedName("view")
    public int view;
    @SerializedName("exchange_by")
    public int perExchangeNum;
    @SerializedName("can_exchange_fight")
    public int canExchangeFight;
    @SerializedName("prize_id")
    public int prizeId;
}

/*
 * Gson model holding the lucky code strings from lucky_code_list.
 */
package com.daltedex.module_idiomhero.zerolottery.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZeroLotteryMyLuckyCodeResult {
    @SerializedName("lucky_code_list")
    public List<String> codes;
}

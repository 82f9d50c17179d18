/*
 * Gson model of a lottery calculation: two numeric totals, a lucky code, a list of RecordItem
 * entries and the total code count.
 */
package com.daltedex.module_idiomhero.zerolottery.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZeroLotteryCalculateInfo {
    @SerializedName("sum")
    public long sum;
    @SerializedName("static_num")
    public long staticNum;
    @SerializedName("lucky_code")
    public String luckyCode;
    @SerializedName("record_list")
    public List<RecordItem> recordList;
    @SerializedName("total_lucky_code_num")
    public long totalLuckyCodeNum;
}

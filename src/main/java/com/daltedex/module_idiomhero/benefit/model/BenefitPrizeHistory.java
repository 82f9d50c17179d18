package com.daltedex.module_idiomhero.benefit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the rewards granted so far, newest first; previous asks for the page after it.
 */
public class BenefitPrizeHistory {
    @SerializedName("history_list")
    public List<HistoryList> history_list;
    @SerializedName("previous")
    public String previous;

    public static class HistoryList {
        @SerializedName("title")
        public String title;
        @SerializedName("count")
        public float count;
        @SerializedName("type")
        public String type;
        @SerializedName("time")
        public long time;
    }
}

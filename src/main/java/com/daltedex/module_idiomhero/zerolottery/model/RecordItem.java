/*
 * Gson model pairing a time string with a value string.
 */
package com.daltedex.module_idiomhero.zerolottery.model;

import com.google.gson.annotations.SerializedName;

public class RecordItem {
    @SerializedName("time")
    public String time;
    @SerializedName("value")
    public String value;
}

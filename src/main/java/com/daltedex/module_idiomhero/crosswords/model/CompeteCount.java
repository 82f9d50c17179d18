/*
 * Gson fills the public int leftTimes from the JSON key "left_times". toString prints it under the
 * Java name, as CompeteCount{leftTimes=N}.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import com.google.gson.annotations.SerializedName;

public class CompeteCount {
    @SerializedName(value = "left_times")
    public int leftTimes;

    @Override
    public String toString() {
        return "CompeteCount{" +
                "leftTimes=" + leftTimes +
                '}';
    }
}

/*
 * Gson copies the JSON key "res" into the public int res. toString renders it as
 * CompeteGameRecordBean{res=N}.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import com.google.gson.annotations.SerializedName;

public class CompeteGameRecordBean {
    @SerializedName(value = "res")
    public int res;

    @Override
    public String toString() {
        return "CompeteGameRecordBean{" +
                "res=" + res +
                '}';
    }
}

/*
 * Gson copies the JSON key "res" into the public int res, which stays 0 when the key is absent.
 * toString prints it.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import com.google.gson.annotations.SerializedName;

public class AddCompeteCountResult {

    @SerializedName(value = "res")
    public int res;


    @Override
    public String toString() {
        return "AddCompeteCountResult{" +
                "res=" + res +
                '}';
    }
}

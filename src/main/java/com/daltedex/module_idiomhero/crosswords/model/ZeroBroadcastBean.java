/*
 * A Serializable Gson target holding two string lists, read from "prize_info_list" and
 * "lucky_code_info_list". Either list stays null when its key is absent.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZeroBroadcastBean implements Serializable {

    @SerializedName(value = "prize_info_list")
    public List<String> prizeList;

    @SerializedName(value = "lucky_code_info_list")
    public List<String> luckCodeList;

}

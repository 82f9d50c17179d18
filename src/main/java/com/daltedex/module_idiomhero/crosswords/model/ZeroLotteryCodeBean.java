/*
 * A Serializable Gson target pairing the string list under "lucky_code_list" with the integer
 * under "status". toString prints status first, and a missing list prints as null.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZeroLotteryCodeBean implements Serializable {

    @SerializedName(value = "lucky_code_list")
    public List<String> codeList;

    /**
     * 抽奖状态
     */
    @SerializedName(value = "status")
    public int status;

    @Override
    public String toString() {
        return "ZeroLotteryCodeBean{" +
                "status=" + status +
                ", codeList=" + codeList +
                '}';
    }
}

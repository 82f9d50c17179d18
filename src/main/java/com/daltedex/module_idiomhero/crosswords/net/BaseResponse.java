/*
 * Generic envelope that Gson fills from server replies, with the JSON names given by
 * @SerializedName. The caller picks the payload type T, and isSuccess compares the code with 2000.
 */
package com.daltedex.module_idiomhero.crosswords.net;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope: resultCode 2000 is success, timestamp is the server time in seconds.
 */
public class BaseResponse<T> {
    public static final int RESULT_SUCCESS = 2000;

    @SerializedName("result_code")
    public int resultCode;
    @SerializedName("result")
    public T result;
    @SerializedName("err_msg")
    public String errMsg;
    @SerializedName("timestamp")
    public int timestamp;

    /**
     * Any other code counts as failure, including 0 when result_code is absent and Gson leaves the
     * default.
     */
    public boolean isSuccess() {
        return resultCode == RESULT_SUCCESS;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "resultCode=" + resultCode +
                ", result=" + result +
                ", errMsg='" + errMsg + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}

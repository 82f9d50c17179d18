/*
 * A Gson-mapped upgrade reply: a flag saying whether to update and the link to download from.
 */
package com.daltedex.module_idiomhero.version;

import com.google.gson.annotations.SerializedName;

public class VersionBean {

    /**
     * res : false
     * download_link :
     */
    @SerializedName("res")
    private boolean res;
    /**
     * If a key is missing from the JSON, Gson leaves the default, false or null, and
     * ForceUpdateUtil then shows no dialog.
     */
    @SerializedName("download_link")
    private String downloadUrl;

    public boolean isRes() {
        return res;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "VersionBean{" +
                "res=" + res +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}

package com.daltedex.module_idiomhero.version;

import com.google.gson.a.c;

public class VersionBean {

    /**
     * res : false
     * download_link :
     */
    @c(a = "res")
    private boolean res;
    @c(a = "download_link")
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

package com.daltedex.ads.naga.download;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class that writes download progress into a JSONObject.
 */
public class DownloadProgressJson {

    public DownloadProgressListener listener;

    public DownloadProgressJson(@NonNull DownloadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Put current downloaded file size into JSONObject
     */
    public final void putCurrBytes(JSONObject json, long currBytes) {
        try {
            json.put("curr_bytes", currBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Put total download file size into JSONObject
     */
    public final void putTotalBytes(JSONObject json, long totalBytes) {
        try {
            json.put("total_bytes", totalBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

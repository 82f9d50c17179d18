package com.daltedex.ads.naga.download;

import android.util.Log;

/** Logs an ad view's timing marks. */
public class AdLogger {
    public static void log(String event, String value) {
        Log.d("naga", event + ": " + value);
    }
}

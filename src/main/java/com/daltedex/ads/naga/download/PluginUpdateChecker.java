/*
 * Reads each plugin scope's last update time from the "com.daltedex.ads.plg.api" preferences and
 * reports whether that update is recent.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  The class will read the sharedPreference to check whether the plugin installed in current device
 *  need update.
 */

public class PluginUpdateChecker {
    public static final String[] SCOPES = {"app"};

    public SharedPreferences prefs;

    public PluginUpdateChecker(Context context) {
        prefs = context.getSharedPreferences("com.daltedex.ads.plg.api", 0);
    }

    public boolean isRecentlyUpdated(String pluginScope) {
        String plgLastUpdateTimeKey = pluginScope + "_plg_last_update_time";

        long plgLastUpdateTime = prefs.getLong(plgLastUpdateTimeKey, 0);
        long currentTime = System.currentTimeMillis();
        // 1000 * 3600 * 12 = 43,200,000 ms, which is 12 hours and fits in an int. A missing key
        // reads as 0, which fails this test.
        if (currentTime - plgLastUpdateTime < 1000 * 3600 * 12) {
            return true;
        }
        // Past 12 hours, the update still counts as recent when the current date key is not
        // greater than the update's date key.
        return AdUtils2.toDateKey(currentTime) <= AdUtils2.toDateKey(plgLastUpdateTime);
    }
}

/* Replacement for outside code (the host's dialer base library, served by no registry): string settings of the ad helpers on SharedPreferences. */
package com.daltedex.dialer.base.advertisement.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dialer_ad_pref", Context.MODE_PRIVATE);
    }

    /** An absent key reads as "". */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

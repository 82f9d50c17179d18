/* Replacement for outside code (the host's dialer base library, served by no registry): settings kept apart from the ordinary ones (sign-in cookie, counters). */
package com.daltedex.dialer.base.pref;

public class PrefEssentialUtil {
    private static final String FILE = "dialer_pref_essential";

    public static int getKeyInt(String key, int defValue) {
        Number value = PrefUtil.number(FILE, key);
        return value == null ? defValue : value.intValue();
    }

    public static long getKeyLong(String key, long defValue) {
        Number value = PrefUtil.number(FILE, key);
        return value == null ? defValue : value.longValue();
    }

    public static String getKeyString(String key, String defValue) {
        return PrefUtil.prefs(FILE).getString(key, defValue);
    }

    public static void setKey(String key, int value) {
        PrefUtil.prefs(FILE).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        PrefUtil.prefs(FILE).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, String value) {
        PrefUtil.prefs(FILE).edit().putString(key, value).apply();
    }
}

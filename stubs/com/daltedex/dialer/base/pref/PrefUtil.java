/* Replacement for outside code (the host's dialer base library, served by no registry): the app's key-value settings on SharedPreferences. */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class PrefUtil {
    static final String FILE = "dialer_pref";

    static SharedPreferences prefs(String file) {
        return BaseUtil.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** A number stored as int, long or float reads back under any of the numeric getters. */
    static Number number(String file, String key) {
        Object value = prefs(file).getAll().get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return prefs(FILE).getBoolean(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        Number value = number(FILE, key);
        return value == null ? defValue : value.intValue();
    }

    public static long getKeyLong(String key, long defValue) {
        Number value = number(FILE, key);
        return value == null ? defValue : value.longValue();
    }

    public static float getKeyFloat(String key, float defValue) {
        Number value = number(FILE, key);
        return value == null ? defValue : value.floatValue();
    }

    public static String getKeyString(String key, String defValue) {
        return prefs(FILE).getString(key, defValue);
    }

    public static void setKey(String key, boolean value) {
        prefs(FILE).edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        prefs(FILE).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        prefs(FILE).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, float value) {
        prefs(FILE).edit().putFloat(key, value).apply();
    }

    public static void setKey(String key, String value) {
        prefs(FILE).edit().putString(key, value).apply();
    }
}

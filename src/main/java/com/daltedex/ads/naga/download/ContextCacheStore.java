/*
 * Stores values in one private preferences file shared by every instance; get returns null for a
 * missing key.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.SharedPreferences;

/** A CacheStore kept in the app's preferences. */
public class ContextCacheStore implements CacheStore {
    public final SharedPreferences preferences;

    public ContextCacheStore(Context context) {
        preferences = context.getSharedPreferences("naga_cache_store", Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // apply() saves to disk in the background; later get calls already see the value.
        preferences.edit().putString(key, value).apply();
    }
}

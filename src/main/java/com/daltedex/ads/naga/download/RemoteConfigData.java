/*
 * Looks a key up in the remote payload first and falls back to the wrapped ConfigData when the key
 * is absent or JSON null. Without a fallback such a key yields null. A JSON array comes back as a
 * String array with each element converted by optString, for example [1,"a"] becomes {"1","a"}.
 * Other values are returned as org.json holds them.
 */
package com.daltedex.ads.naga.download;

import org.json.JSONArray;
import org.json.JSONObject;

/** The settings of the config endpoint's payload; keys it lacks come from the fallback. */
public class RemoteConfigData extends ConfigData {
    public final JSONObject payload;
    public final ConfigData fallback;

    public RemoteConfigData(JSONObject payload, ConfigData fallback) {
        this.payload = payload;
        this.fallback = fallback;
    }

    @Override
    public Object get(String key) {
        Object value = payload.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return fallback != null ? fallback.get(key) : null;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            String[] strings = new String[array.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = array.optString(i);
            }
            return strings;
        }
        return value;
    }
}

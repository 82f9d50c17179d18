/*
 * Holds the built-in value for each setting key, and get looks a key up in that map. The map is
 * filled once in the constructor and never changed by the code here.
 */
package com.daltedex.ads.naga.download;

import java.util.HashMap;
import java.util.Map;

/** The settings used until the remote config arrives, and for the keys it leaves out. */
public class DefaultConfigData extends ConfigData {
    public final Map<String, Object> values = new HashMap<>();

    /**
     * The intervals are stored as Long and the other numbers as Integer, so a caller must cast or
     * unbox to the matching type. browser_priority is an empty String array, not null.
     */
    public DefaultConfigData() {
        values.put("config_update_interval", 3600000L);
        values.put("location_update_interval", 600000L);
        values.put("downloader_confirm_policy", 1);
        values.put("downloader_notify_type", 1);
        values.put("installer_agent", 0);
        values.put("downloader_agent", 1);
        values.put("browser_agent", 0);
        values.put("browser_priority", new String[0]);
        values.put("browser_tracking_level", 0);
        values.put("native_clickable_area", 0);
    }

    @Override
    public Object get(String key) {
        // A key that was not put above yields null.
        return values.get(key);
    }
}

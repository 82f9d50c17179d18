/*
 * Offers one shared holder for a cached location, whose fields are public and set by callers, plus
 * a static lookup of the system's last known fix for a provider. The lookup returns null when the
 * location service is absent or any throwable is raised, for example a SecurityException without
 * location permission.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The last known location, kept for cacheDuration (the config's location_update_interval). */
public class LocationHelper {
    public static final LocationHelper INSTANCE = new LocationHelper();
    public Location cachedLocation;
    public long cacheTime;
    /**
     * 600000 ms is ten minutes, the default until it is replaced.
     */
    public long cacheDuration = 600000L;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public static Location getLastKnownLocation(Context context, String provider) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null ? manager.getLastKnownLocation(provider) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}

/*
 * Holds the process-wide configuration as a lazily created singleton. getConfig returns the
 * fetched config, or the default one while none exists. When the config is missing or older than
 * updateInterval, getConfig also schedules a ConfigFetchTask on IO_EXECUTOR. setConfig stores the
 * fetched config, stamps the fetch time, and reads the refresh interval and the location cache
 * duration from it.
 */
package com.daltedex.ads.naga.download;

import android.os.SystemClock;

public class ConfigManager {
    public final ConfigData defaultConfig;
    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built instance.
     */
    public volatile static ConfigManager instance;
    public long updateInterval;
    public ConfigData config;
    public long lastFetchTime;
    public Runnable pendingTask;

    public ConfigManager() {
        defaultConfig = new DefaultConfigData();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public final synchronized void setConfig(ConfigData data) {
        if (data == null) {
            return;
        }
        config = data;
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the config's
        // age. updateInterval is compared against it in the same milliseconds.
        lastFetchTime = SystemClock.elapsedRealtime();
        updateInterval = config.getLong("config_update_interval");

        long interval = config.getLong("location_update_interval");
        LocationHelper.getInstance().cacheDuration = interval;
    }

    public ConfigData getConfig() {

        // refetch in the background when there is no config yet or it has expired
        boolean updated = config != null && SystemClock.elapsedRealtime() - lastFetchTime <= updateInterval;
        // A fetch starts only when none is pending; pendingTask is read and written here under the
        // instance lock.
        synchronized (this) {
            // For example, with lastFetchTime 10000, updateInterval 60000 and a current time of
            // 70001, the age is 60001, which exceeds the interval, so a fetch is scheduled.
            if (!updated && pendingTask == null) {
                pendingTask = new ConfigFetchTask(this);
                DownloadExecutors.IO_EXECUTOR.execute(pendingTask);
            }
        }

        // A fetch started above finishes later, so the first call in a process returns the default
        // config.
        if (config == null) {
            return defaultConfig;
        }
        return config;
    }
}

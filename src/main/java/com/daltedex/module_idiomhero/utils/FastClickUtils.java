package com.daltedex.module_idiomhero.utils;

import android.os.SystemClock;

/**
 * Tells a second click within 500 ms of the last one apart, so a double tap does not run a click
 * twice.
 */
public class FastClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static final FastClickUtils INSTANCE = new FastClickUtils();

    private long mLastClickTime;

    public static FastClickUtils getInstance() {
        return INSTANCE;
    }

    /**
     * True when the previous click was less than 500 ms ago. Each call that is not a fast click
     * becomes the new previous click.
     */
    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}

/* Replacement for outside code (the host's dialer base library, served by no registry): fast-click guard. */
package com.daltedex.dialer.base;

import android.os.SystemClock;

public class ClickUtils {
    private static final long FAST_CLICK_WINDOW_MS = 500;
    private static long sLastClickTime = -FAST_CLICK_WINDOW_MS;

    /** True when the previous accepted click was less than 500 ms ago; otherwise records this one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < FAST_CLICK_WINDOW_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}

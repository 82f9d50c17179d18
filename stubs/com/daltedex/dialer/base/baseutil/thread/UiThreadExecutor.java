/* Replacement for outside code (the host's dialer base library, served by no registry): posts work to the main thread. */
package com.daltedex.dialer.base.baseutil.thread;

import android.os.Handler;
import android.os.Looper;

public class UiThreadExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** Posted, never run inline, so it runs after the current main-thread work. */
    public static void execute(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void execute(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}

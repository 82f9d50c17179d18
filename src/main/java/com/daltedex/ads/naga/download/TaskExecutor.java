package com.daltedex.ads.naga.download;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread, now or later. */
public class TaskExecutor {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    /** Runs the task at once when already on the main thread. */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}

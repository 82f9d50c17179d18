package com.daltedex.ads.naga.download;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs report tasks on one background thread, after a delay. */
public class TaskScheduler {
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static void postDelayed(Runnable task, int delay) {
        scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
    }
}

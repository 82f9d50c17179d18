/*
 * An executor that hands tasks to a ThreadPoolExecutor whose threads are named from a given prefix
 * plus a running counter.
 */
package com.daltedex.ads.naga.download;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadPoolExecutor implements Executor  {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int maxPoolSize = cpuCount * 2 + 1;
    /**
     * Core size is cpuCount - 1 clamped to the range 2 to 4. For example, 8 CPUs give 4 core
     * threads and 17 maximum threads.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    public final Executor executor;

    public NamedThreadPoolExecutor(String name) {
        // With an unbounded LinkedBlockingQueue the pool does not grow beyond corePoolSize; extra
        // tasks wait in the queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));

        try {
            // Lets idle core threads also end after 30 seconds.
            executor.allowCoreThreadTimeOut(true);
        } catch (Exception ignore) {
        }

        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String threadNamePrefix;

        public NamedThreadFactory(String name) {
            threadNamePrefix = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named prefix#1, prefix#2 and so on, counted separately for each factory.
            return new Thread(r, threadNamePrefix + "#" + threadCounter.getAndIncrement());
        }
    }
}

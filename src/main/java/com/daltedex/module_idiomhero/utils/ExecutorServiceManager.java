package com.daltedex.module_idiomhero.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as database reads.
 */
public class ExecutorServiceManager {
    private static final ExecutorServiceManager INSTANCE = new ExecutorServiceManager();

    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    public static ExecutorServiceManager getIns() {
        return INSTANCE;
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }
}

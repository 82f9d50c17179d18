/*
 * Starts AsyncTasks on the shared download IO executor, always from the main thread. A call
 * already on the main looper executes at once; a call from any other thread is posted to a
 * main-looper Handler and executes later.
 */
package com.daltedex.ads.naga.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

public class AsyncTaskExecutor {
    public static Executor executor = DownloadExecutors.IO_EXECUTOR;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Because of the post, a call from a background thread returns before the task has started.
     */
    public static <P> void executeTask(@NonNull final AsyncTask<P, ?, ?> task, @Nullable final P... params) {
        AdUtils2.checkNotNullWithMessage(task, "Unable to execute null AsyncTask");
        if (Looper.getMainLooper() == Looper.myLooper()) { // already on the main thread.
            task.executeOnExecutor(executor, params);
        } else { // not on the main thread: start the task from the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.executeOnExecutor(executor, params);
                }
            });
        }
    }
}

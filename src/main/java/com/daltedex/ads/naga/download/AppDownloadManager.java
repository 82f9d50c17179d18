/*
 * Tracks app downloads by key in an in-memory map of AdCacheItem, each holding byte counters, a
 * state, a notification id and the running FileDownloader. markStartTime creates a key and its
 * item, queues a FileDownloader on the IO executor with this manager as its callback, and posts a
 * progress notification. Pause, resume, cancel and toggle then act on the item found by key and on
 * the DownloadOption fetched through getTask. Pausing marks the downloader canceled and drops it;
 * resuming queues a new one pointed at the same temp file. Observers and AppDownloadListeners
 * registered for the option's url hear of each transition, and onDownloadCompleted fans out the
 * result, drops the task and installs the APK on success.
 */
package com.daltedex.ads.naga.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDownloadManager extends AbstractDownloader implements FileDownloader.DownloadCallback {
    private static final String FILE_SUFFIX = ".1.tmp";
    /**
     * Source of task keys: markStartTime turns each value into "naga_0", "naga_1" and so on, then
     * increments it, so keys do not repeat for the life of this instance.
     */
    public long idCounter = 0L;
    /**
     * Live downloads by key. The map is created lazily on the first markStartTime, so every reader
     * checks it for null first.
     */
    @Nullable
    public ArrayMap<String, AdCacheItem> downloadTasks;

    public static AppDownloadManager instance;

    public AppDownloadManager(Context context) {
        super(context);
    }

    /**
     * Creates the shared instance lazily with double-checked locking. On every call it then
     * replaces the instance's context with the caller's application context, so the stored context
     * is never the Activity that was passed in.
     */
    @NonNull
    public static AppDownloadManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AppDownloadManager.class) {
                if (instance == null) {
                    instance = new AppDownloadManager(context);
                }
            }
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The argument is looked up as a task key. The notification is hidden first, then any running
     * downloader is stopped and detached, and the item is removed so later lookups of this key
     * return null. Last, the cancel is reported with the last known byte counts.
     */
    @Override
    public void cancelDownload(String url) {
        String msg = "cancelDownload " + url;

        AdCacheItem item = getCacheItem(url);
        if (item != null) {
            // hide notification immediately.
            new DownloadNotifierImpl(context).notificationManager.cancel(item.notificationId);

            FileDownloader task = item.task;
            if (task != null) {
                // Setting canceled is how a running FileDownloader is stopped. The reference is
                // cleared so the stopped task is not reached again.
                task.canceled = true;
                item.task = null;
            }

            if (downloadTasks != null) {
                downloadTasks.remove(url);
            }

            // With no option for the key, no cancel callbacks fire, although the item has already
            // been removed.
            DownloadOption option = getTask(url);
            if (option != null) {
                cancelByUser(url, option, item.downloaded, item.total);
            }
        }
    }

    /**
     * Returns null for a null key or before any download has started, so callers need not check
     * the map themselves.
     */
    @Nullable
    public final AdCacheItem getCacheItem(@Nullable String key) {
        return key != null && downloadTasks != null ? downloadTasks.get(key) : null;
    }

    /**
     * Marks the item PAUSED_BY_USER and stops its downloader. If its option is known, it redraws
     * the notification with the paused title and, when clickable, Resume and Cancel actions, then
     * tells observers and listeners the current counters and temp file. Unknown keys are ignored.
     */
    public void pauseDownload(@Nullable String key) {
        String msg = "pauseDownload " + key;

        AdCacheItem item = getCacheItem(key);
        if (item != null) {
            item.state = AdCacheItem.AdState.PAUSED_BY_USER;
            FileDownloader task = item.task;
            if (task != null) {
                task.canceled = true;
                item.task = null;
            }

            DownloadOption option = getTask(key);
            if (option != null) {
                // Stamps the start of the pause on the elapsed-realtime clock; resumeDownload
                // subtracts it to shift updatedAt by the time spent paused.
                option.expireTime = SystemClock.elapsedRealtime();
                if (option.isNotificationVisible()) {
                    DownloadNotifier downloadNotifier = new DownloadNotifierImpl(context);
                    boolean clickable = option.notificationClickable;
                    NotificationCompat.Builder builder = downloadNotifier.createNotificationBuilder();
                    Intent clickIntent = NotificationActions.createIntent(key, "com.daltedex.ads.naga.download.naga_noti_click");
                    // FLAG_ONE_SHOT lets each of these broadcasts fire only once.
                    builder.setContentIntent(PendingIntent.getBroadcast(downloadNotifier.context, 0, clickIntent, PendingIntent.FLAG_ONE_SHOT));
                    builder.setContentTitle(downloadNotifier.context.getString(R.string.naga_download_notification_title_paused));
                    if (clickable) {
                        Intent resumeIntent = NotificationActions.createIntent(key, "com.daltedex.ads.naga.download.naga_noti_resume");
                        Intent cancelIntent = NotificationActions.createIntent(key, "com.daltedex.ads.naga.download.naga_noti_cancel");
                        PendingIntent resumeAction = PendingIntent.getBroadcast(downloadNotifier.context, 0, resumeIntent, PendingIntent.FLAG_ONE_SHOT);
                        PendingIntent cancelAction = PendingIntent.getBroadcast(downloadNotifier.context, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
                        builder.addAction(0, downloadNotifier.context.getString(R.string.naga_download_notification_resume), resumeAction);
                        builder.addAction(0, downloadNotifier.context.getString(R.string.naga_download_notification_cancel), cancelAction);
                    }
                    builder.setContentText(option.notificationDesc);
                    long downloadedBytes = item.downloaded;
                    // The bar is left off while no bytes have arrived, so a download paused before
                    // its first byte shows only the title and text.
                    if (downloadedBytes != 0L) {
                        builder.setProgress(100, AdUtils2.calcPercentLong(item.total, downloadedBytes), false);
                    }
                    downloadNotifier.showNotification(builder.build(), item.notificationId);
                }
                long downloaded = item.downloaded;
                long total = item.total;
                // Listeners get the temp file path because the download has not finished.
                File file = getTempFile(option.fileName);
                for (DownloadObserver observer : getObservers(option.url)) {
                    observer.onDownloadPaused(key, option, downloaded, total, file);
                }
                for (AppDownloadListener listener : getListeners(option.url)) {
                    listener.onDownloadPaused(total, downloaded, file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Sets the item back to ON_GOING and shifts updatedAt forward by the paused span. For example,
     * paused at elapsed time 10000 and resumed at 25000, the delta is 15000, which is added to
     * updatedAt. It then redraws the running notification, queues a new downloader, and sends
     * listeners onIdle followed by onDownloadActive.
     */
    public void resumeDownload(@Nullable String key) {
        String msg = "resumeDownload " + key;

        AdCacheItem item = getCacheItem(key);
        if (item != null) {
            item.state = AdCacheItem.AdState.ON_GOING;

            DownloadOption option = getTask(key);
            if (option != null) {
                long delta = SystemClock.elapsedRealtime() - option.expireTime;
                option.updatedAt += delta;

                showDownloadNotification(item, option, key);
                startTask(option, key, item);

                long downloaded = item.downloaded;
                long total = item.total;
                File file = getTempFile(option.fileName);
                for (DownloadObserver observer : getObservers(option.url)) {
                    observer.onDownloadResumed(key, option, downloaded, total, file);
                }
                for (AppDownloadListener listener : getListeners(option.url)) {
                    listener.onIdle();
                    listener.onDownloadActive(total, downloaded, file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Builds a new FileDownloader for the option's url that writes to the temp file derived from
     * fileName. The task is stored on the item before it is queued, so pause and cancel can reach
     * it as soon as it runs. This manager receives its callbacks.
     */
    public final void startTask(DownloadOption option, String key, @NonNull AdCacheItem item) {
        File file = getTempFile(option.fileName);
        String url = option.url;
        FileDownloader task = new FileDownloader(url, file, key);
        item.task = task;
        task.callback = AppDownloadManager.this;
        DownloadExecutors.IO_EXECUTOR.execute(task);
    }

    /**
     * Same layout as the paused notification, but with the running title and a Pause action in
     * place of Resume. Does nothing when the option hides notifications.
     */
    public final void showDownloadNotification(AdCacheItem item, DownloadOption option, String key) {
        if (!option.isNotificationVisible()) {
            return;
        }
        DownloadNotifier downloadNotifier = new DownloadNotifierImpl(context);
        boolean clickable = option.notificationClickable;
        NotificationCompat.Builder builder = downloadNotifier.createNotificationBuilder();
        Intent clickIntent = NotificationActions.createIntent(key, "com.daltedex.ads.naga.download.naga_noti_click");
        builder.setContentIntent(PendingIntent.getBroadcast(downloadNotifier.context, 0, clickIntent, PendingIntent.FLAG_ONE_SHOT));
        builder.setContentTitle(downloadNotifier.context.getString(R.string.naga_download_notification_title));
        if (clickable) {
            Intent pauseIntent = NotificationActions.createIntent(key, "com.daltedex.ads.naga.download.naga_noti_pause");
            Intent cancelIntent = NotificationActions.createIntent(key, "com.daltedex.ads.naga.download.naga_noti_cancel");
            PendingIntent pauseAction = PendingIntent.getBroadcast(downloadNotifier.context, 0, pauseIntent, PendingIntent.FLAG_ONE_SHOT);
            PendingIntent cancelAction = PendingIntent.getBroadcast(downloadNotifier.context, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
            builder.addAction(0, downloadNotifier.context.getString(R.string.naga_download_notification_pause), pauseAction);
            builder.addAction(0, downloadNotifier.context.getString(R.string.naga_download_notification_cancel), cancelAction);
        }
        builder.setContentText(option.notificationDesc);
        long downloadedBytes = item.downloaded;
        if (downloadedBytes != 0L) {
            builder.setProgress(100, AdUtils2.calcPercentLong(item.total, downloadedBytes), false);
        }
        downloadNotifier.showNotification(builder.build(), item.notificationId);
    }

    /**
     * Begins a new download: it records createdAt, allocates a key and a notification id, and
     * stores a fresh INIT item with zero counters. It then starts the downloader and shows the
     * notification. Calling it twice with one option creates two independent tasks.
     */
    @Override
    public void markStartTime(@NonNull DownloadOption option) {
        option.createdAt = SystemClock.elapsedRealtime();

        String key = "naga_" + idCounter++;
        // Ids come from a shared counter offset by 717: the first download gets 717, the next 718.
        int notificationId = DownloadNotifierImpl.notificationCount++ + 717;
        AdCacheItem item = new AdCacheItem(0L, 0L, null, AdCacheItem.AdState.INIT, notificationId);
        if (downloadTasks == null) {
            downloadTasks = new ArrayMap<>();
        }
        downloadTasks.put(key, item);
        startTask(option, key, item);
        showDownloadNotification(item, option, key);
        notifyFinished(key, option, null, getTempFile(option.fileName));
    }

    /**
     * The result goes first to the notifier, then to observers, then to each listener. On success
     * a listener receives the final file path; on failure it receives the byte counts and the temp
     * file path.
     */
    public void onDownloadCompleted(@NonNull String key, @NonNull DownloadOption option, @NonNull DownloadResult result) {
        String msg = "onDownloadCompleted,  succeed: " + result.succeeded;

        notifier.onDownloadCompleted(key, option, result);
        for (DownloadObserver observer : getObservers(option.url)) {
            observer.onDownloadCompleted(key, option, result);
        }
        for (AppDownloadListener listener : getListeners(option.url)) {
            if (result.succeeded) {
                listener.onDownloadFinished(result.size, getDownloadFile(option.fileName).getAbsolutePath());
                continue;
            }
            listener.onDownloadFailed(result.size, result.downloaded, getTempFile(option.fileName).getAbsolutePath());
        }

        // The task is kept only for a failure of type ERROR_NAGA_EXCEPTION; every success and
        // every other error removes the key from tasks. The downloadTasks entry is not touched
        // here.
        boolean shouldErase = result.succeeded || result.errorType != DownloadResult.Error.ERROR_NAGA_EXCEPTION;
        if (shouldErase) {
            if (tasks != null && key != null) {
                tasks.remove(key);
            }
        }

        // Installation starts only after every callback has been told of the result.
        if (result.succeeded) {
            startInstallApk(option, result);
        }
    }

    /** The download's callbacks that also watch pauses, resumes and completion. */
    public List<DownloadObserver> getObservers(String url) {
        List<DownloadObserver> observers = new ArrayList<>();
        for (DownloadCallback callback : getCallbacks(url)) {
            if (callback instanceof DownloadObserver) {
                observers.add((DownloadObserver) callback);
            }
        }
        return observers;
    }

    @Override
    public String getFileSuffix() {
        return FILE_SUFFIX;
    }

    /**
     * Switches on the item's state. PAUSED_BY_NET only shows a no-network toast, PAUSED_BY_USER
     * resumes, and any other state pauses. Unknown keys are ignored.
     */
    @Override
    public void toggleDownload(String key) {
        AdCacheItem item = getCacheItem(key);
        if (item != null) {
            if (item.state == AdCacheItem.AdState.PAUSED_BY_NET) {
                AdUtils2.showToast(context, context.getString(R.string.naga_no_network_msg), Toast.LENGTH_SHORT);
            } else if (item.state != AdCacheItem.AdState.PAUSED_BY_USER) {
                pauseDownload(key);
            } else {
                resumeDownload(key);
            }
        }
    }

    /**
     * After the base class runs, a user-paused item is resumed through toggleDownload, and any
     * other item just reports its progress as active to listeners. Returns true even when no item
     * exists for the key.
     */
    @Override
    public boolean startPendingTask(@NonNull String key, @NonNull DownloadOption option) {
        super.startPendingTask(key, option);

        AdCacheItem item = getCacheItem(key);
        if (item != null) {
            if (item.state == AdCacheItem.AdState.PAUSED_BY_USER) {
                toggleDownload(key);
            } else {
                File file = getTempFile(option.fileName);
                for (AppDownloadListener listener : getListeners(option.url)) {
                    listener.onDownloadActive(item.total, item.downloaded, file.getAbsolutePath());
                }
            }
        }

        return true;
    }

    /**
     * If the base check does not settle it, the task is found by package name. The listener is
     * told paused or active, with a path built from the package name and the APK MIME type rather
     * than the temp file, and true is returned. Returns false when no item exists.
     */
    @Override
    public boolean checkInstalled(@NonNull String pkg, @NonNull AppDownloadListener listener) {
        if (super.checkInstalled(pkg, listener)) {
            return true;
        }

        String key = findTaskKey(pkg);
        // ArrayMap accepts a null key in get, so a missing task key yields a null item.
        AdCacheItem item = downloadTasks == null ? null : downloadTasks.get(key);
        if (item != null) {
            File file = getDownloadFile(WebUtils.buildFileName(pkg, "application/vnd.android.package-archive"));
            if (item.state == AdCacheItem.AdState.PAUSED_BY_USER) {
                listener.onDownloadPaused(item.total, item.downloaded, file.getAbsolutePath());
                return true;
            } else {
                listener.onDownloadActive(item.total, item.downloaded, file.getAbsolutePath());
                return true;
            }
        }

        return false;
    }
}

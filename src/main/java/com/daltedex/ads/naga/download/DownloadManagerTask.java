/*
 * Starts and tracks downloads through the platform DownloadManager. markStartTime enqueues a
 * request through enqueueDownload, reports the outcome through notifyFinished, and on success
 * hands the system download id to a QueryDownloadTask on the IO executor. Progress arriving in
 * notifyProgress is cached per task key in downloadStates. startPendingTask and checkInstalled
 * replay that cached progress to listeners as onDownloadActive. One shared instance is kept in
 * instance, and its context is reset to the application context on every getInstance call.
 */
package com.daltedex.ads.naga.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.daltedex.ads.naga.AppDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 Android 系统 DownloadManager 的下载工具类。
 * refer to : android.app.DownloadManager
 */
public class DownloadManagerTask extends AbstractDownloader {

    /**
     * Last reported progress per task key. It stays null until the first notifyProgress call, so
     * every reader checks it for null first.
     */
    public ArrayMap<String, DownloadState> downloadStates = null;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed object from
     * any thread.
     */
    public static volatile DownloadManagerTask instance = null;

    public DownloadManagerTask(@NonNull Context context) {
        super(context);
    }

    public static DownloadManagerTask getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (DownloadManagerTask.class) {
                if (instance == null) {
                    instance = new DownloadManagerTask(context);
                }
            }
        }
        // Runs on every call, not only on creation, so the singleton ends up holding the
        // application context rather than the context that first built it.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public final long enqueueDownload(@NonNull Context context, @NonNull DownloadOption downloadOption)
            {
        AdUtils2.checkNotNull(context);
        AdUtils2.checkNotNull(downloadOption);

        // Removes any leftover temp file for this file name before the new request is enqueued.
        FileUtils.deleteFile(getTempFile(downloadOption.fileName));
        Uri uri = Uri.parse(downloadOption.url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        // The option's ordinal maps directly onto the DownloadManager visibility value
        int visibility;
        // Example: ordinal 2 selects VISIBILITY_HIDDEN, while ordinal 0 or any ordinal above 3
        // falls through to VISIBILITY_VISIBLE.
        switch (downloadOption.notificationVisible.ordinal()) {
            case 1:
                visibility = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
                break;
            case 2:
                visibility = DownloadManager.Request.VISIBILITY_HIDDEN;
                break;
            case 3:
                visibility = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION;
                break;
            default:
                visibility = DownloadManager.Request.VISIBILITY_VISIBLE;
                break;
        }
        request.setNotificationVisibility(visibility);
        // The ".0.tmp" suffix must stay in step with getFileSuffix, which returns the same string.
        request.setDestinationInExternalFilesDir(context, DOWNLOAD_DIR, downloadOption.fileName + ".0.tmp");
        request.setTitle(downloadOption.notificationTitle);
        request.setDescription(downloadOption.notificationDesc);
        request.setMimeType(downloadOption.mimeType);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // Falls through to -1 when the system download provider is disabled or the service is not
        // a DownloadManager. markStartTime treats -1 as failure.
        if (isDownloadManagerEnabled(context)) {
            Object obj = context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (obj instanceof DownloadManager) {
                DownloadManager manager = (DownloadManager) obj;
                return manager.enqueue(request);
            }
        }
        return -1;
    }

    /**
     * Returns null both when nothing has been recorded yet and when the key is unknown.
     */
    public DownloadState getDownloadInfo(String fileName) {
        if (downloadStates != null) {
            return downloadStates.get(fileName);
        }
        return null;
    }

    /**
     * Records the latest byte counts for taskKey, creating the map and the entry the first time
     * they are needed. It then passes the call on to the base class so listeners are still
     * notified.
     */
    @Override
    public void notifyProgress(@NonNull String taskKey, @NonNull DownloadOption downloadOption, long downloaded, long total) {
        if (downloadStates == null) {
            downloadStates = new ArrayMap<>();
        }
        DownloadState state = downloadStates != null ? downloadStates.get(taskKey) : null;
        if (state == null) {
            state = new DownloadState(downloaded, total);
            downloadStates.put(taskKey, state);
        }
        state.downloaded = downloaded;
        state.total = total;
        super.notifyProgress(taskKey, downloadOption, downloaded, total);
    }

    /**
     * Reads the enabled state of the system downloads provider package. The default and enabled
     * states count as usable; every disabled state and any unknown value count as not usable.
     */
    public final boolean isDownloadManagerEnabled(@NonNull Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            final int setting = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            switch (setting) {
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                    return true;

                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                default:
                    return false;
            }
        } catch (IllegalArgumentException e) {
            // getApplicationEnabledSetting throws IllegalArgumentException when the package is not
            // installed, which is treated as disabled.
            return false;
        }
    }

    /**
     * Stamps the option with a monotonic start time, enqueues it and reports the result. On
     * failure it reports a null key with ERROR_NO_DOWNLOAD_MGR; on success it reports the download
     * id as the task key.
     */
    @Override
    public void markStartTime(@NonNull DownloadOption option) {
        option.createdAt = SystemClock.elapsedRealtime();
        long id = -1;
        // Any exception from enqueueDownload leaves id at -1, so it is reported as the same
        // failure as a disabled provider.
        try {
            id = enqueueDownload(context, option);
        } catch (Exception e) {}
        if (id == -1) {
            notifyFinished(null, option, DownloadError.ERROR_NO_DOWNLOAD_MGR, getTempFile(option.fileName));
        } else {
            notifyFinished(String.valueOf(id), option, null, getTempFile(option.fileName));
            // QueryDownloadTask receives the system download id and runs off the calling thread on
            // the IO executor.
            DownloadExecutors.IO_EXECUTOR.execute(new QueryDownloadTask(new QueryDownloadTask.QueryCallback() {
            }, id, context));
        }

    }

    /**
     * After the base handling, replays the cached progress for path to every listener registered
     * for the option's URL. If nothing is cached, listeners get no call. Always returns true.
     */
    @Override
    public boolean startPendingTask(@NonNull String path,
                                    @NonNull DownloadOption option) {
        super.startPendingTask(path, option);
        File file = getTempFile(option.fileName);
        List<AppDownloadListener> list = getListeners(option.url);
        for (AppDownloadListener listener : list) {
            DownloadState state = downloadStates != null ? downloadStates.get(path) : null;
            if (state != null) {
                listener.onDownloadActive(state.downloaded, state.total, file.getAbsolutePath());
            }
        }
        return true;
    }

    /**
     * Falls back to cached progress when the base check fails. The task key is found from path; if
     * progress exists, the listener is told the download is active, with a file name built from
     * path and the APK MIME type.
     */
    @Override
    public boolean checkInstalled(@NonNull String path, @NonNull AppDownloadListener listener) {
        boolean ret = super.checkInstalled(path, listener);
        if (ret) {
            return true;
        } else {
            DownloadState state = getDownloadInfo(findTaskKey(path));
            if (state != null) {
                File file = getDownloadFile(WebUtils.buildFileName(path, "application/vnd.android.package-archive"));
                listener.onDownloadActive(state.downloaded, state.total, file.getAbsolutePath());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDownloadCancelled(String path) {

    }

    @Override
    public void onInstallCancelled(@Nullable String taskKey) {

    }

    /**
     * Must match the suffix appended to the destination name in enqueueDownload.
     */
    @Override
    public String getFileSuffix() {
        return ".0.tmp";
    }
}

/*
 * Links one ad's click action to the download machinery and forwards download callbacks to a
 * DownloadStateListener. For action type 1 the constructor registers this handler with the
 * downloader under the ad's URL and request id. After that, the onDownload* and onInstalled
 * callbacks update state and pass progress to the listener. install() reads that state to choose
 * between launching the installed app, installing a known task, or starting a new download. Other
 * action types launch a package or open the creative, and resume() removes the registration.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.ads.naga.AppDownloadListener;

public class AppDownloadHandler implements AppDownloadListener {
    public final Context context;

    public final AdItem item;
    public final AdRequest task;
    public final DownloadManager2 downloadManager;

    public final DownloadStateListener listener;

    // 0: not finished, 1: download finished, 2: installed
    public int state = 0;

    /**
     * This is the substitute package name from onInstalled, and install() only uses it while state
     * is 2.
     */
    public String installedPkg = null;


    public AppDownloadHandler(@NonNull Context context, DownloadStateListener listener, AdRequest task) {
        this.context = context;

        this.listener = listener;

        this.task = task;
        this.item = task.getAdItem();

        // action type 1: download apk, 2: open package, 3: open creative
        if (this.item.detail.actionType == 1) {
            // The download manager exists only for action type 1, which is the only branch of
            // install() that dereferences it.
            this.downloadManager = AdUtils2.getDownloadManager(AdUtils2.getDownloaderAgent(task.config), context);

            ((AbstractDownloader) this.downloadManager).addAppDownloadListener(item.detail.url, task.requestId, this);
        } else {
            // Left null for other action types, which is why resume() checks for null before
            // unregistering.
            this.downloadManager = null;
        }
    }


    public void install() {
        if (item == null || task == null || item.detail == null) {
            return;
        }

        int actionType = item.detail.actionType;

        if (actionType == 1) {
            // Both the recorded state and a live check are needed, because the app may have been
            // removed after onInstalled fired; if either fails, the download path runs instead.
            if (state == 2 && AdUtils2.isAppInstalled(installedPkg, context)) {
                AdUtils2.launchApp(context, installedPkg);
            } else {
                String url = item.detail.url;
                String taskKey = ((AbstractDownloader) downloadManager).findTaskKey(url);
                // An existing task for the URL goes to installTask; only when there is none is the
                // listener told a download is needed and a new download started.
                if (((AbstractDownloader) downloadManager).hasTask(taskKey)) {
                    downloadManager.installTask(taskKey);
                } else {
                    if (listener != null) {
                        listener.onNeedDownload();
                    }

                    AdUtils2.startCtaDownload(url, task, context);
                }
            }
        } else if (actionType == 2) {
            AdUtils2.launchApp(context, item.detail.packageName);
        } else if (actionType == 3) {
            AppDownloadController.openCreativeActivity(context, task);
        }
    }

    /**
     * Unregisters with the same URL and request id used for registration in the constructor.
     */
    public void resume() {
        if (downloadManager != null) {
            ((AbstractDownloader) downloadManager).removeAppDownloadListener(item.detail.url, task.requestId, this);
        }
    }

    @Override
    public void onDownloadActive(long total, long current, String appName) {
        // Active, failed, paused and idle callbacks all reset state to 0, so a later install()
        // goes back to the task or download path.
        state = 0;

        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onDownloadFailed(long total, long current, String appName) {
        state = 0;

        if (listener != null) {
            listener.onFailed(current, total);
        }
    }

    @Override
    public void onDownloadFinished(long total, String appName) {
        // State 1 does not change what install() does; only state 2 leads to a direct launch.
        state = 1;

        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onDownloadPaused(long total, long current, String appName) {
        state = 0;

        if (listener != null) {
            listener.onPaused(current, total);
        }
    }

    @Override
    public void onIdle() {
        state = 0;
    }

    @Override
    public void onInstalled(@NonNull String origin, @NonNull String substitute) {
        state = 2;

        // The substitute is kept rather than origin, since that is the name install() later checks
        // and launches.
        installedPkg = substitute;

        if (listener != null) {
            listener.onInstalled();
        }
    }
}

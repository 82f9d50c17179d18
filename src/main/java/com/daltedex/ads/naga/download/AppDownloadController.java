/*
 * Connects an ad's call-to-action button to the download machinery. bindButton calls
 * startDownload, which stores the button, fetches the shared downloader and registers a listener
 * under the ad url and request id. The listener's callbacks then rewrite the button's text, color,
 * progress and clickable flag. Clicks enter onButtonClicked, which compares the current label with
 * the install and open strings and either launches the installed app or falls through to
 * performAction, which dispatches on detail.actionType. startDownload stores progressButton before
 * registering the listener, and the callbacks use it without a null check.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.core.view.widget.CreativeActivity;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;

/**
 * Abstracts a common action/event handling/callback functions.
 */
public class AppDownloadController {
    public String localFilePath;
    /**
     * Set by onInstalled; the open-app branch of onButtonClicked checks for and launches this
     * package.
     */
    public String packageName;
    public ProgressButton progressButton;
    /**
     * Null until startDownload runs; every use casts it to AbstractDownloader.
     */
    public DownloadManager2 downloader;
    /**
     * Holds the first listener given to startDownload; unregisterListener clears it so a later
     * bind can store another.
     */
    public AppDownloadListener downloadListener;
    /**
     * Written by the callbacks: false while a download is active, paused, finished or installed,
     * and true again after a failure.
     */
    public boolean clickable = true;
    public Context context;
    public AdRequest adInfo;
    public AdItem adContent;

    public AppDownloadController(Context context, AdRequest adInfo, AdItem adContent) {
        this.context = context;
        this.adInfo = adInfo;
        this.adContent = adContent;
    }

    /**
     * Gates performAction and startDownload; false when context, adInfo, adContent or its detail
     * is null.
     */
    public final boolean canStartDownload() {
        if (context == null || adInfo == null || adContent == null || adContent.detail == null) {
            return false;
        }
        return true;
    }

    /**
     * Removal uses the same url and request id that startDownload registered with; nothing happens
     * if no listener was registered.
     */
    public void unregisterListener() {
        if (downloader != null && downloadListener != null) {
            ((AbstractDownloader) downloader).removeAppDownloadListener(adContent.detail.url, adInfo.requestId, downloadListener);
            downloadListener = null;
        }
    }

    /**
     * The button's current label picks the branch, so the text written by the callbacks acts as
     * state; any exception is swallowed.
     */
    public void onButtonClicked(ProgressButton button) {
        try {
            if (button == null ) {
                performAction();
                return;
            } else if (context.getString(R.string.__naga__creative_install_app).contentEquals(button.getText())) {
                //start install
                performAction();
                return;
            } else if (context.getString(R.string.__naga__creative_open_app).contentEquals(button.getText())) {
                //app is installed
                if (AdUtils2.isAppInstalled(packageName, context)) {
                    AdUtils2.launchApp(context, packageName);
                } else {
                    onButtonClicked(null);
                }
                return;
            } else {
                performAction();
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    public final void performAction() {
        if (!canStartDownload()) {
            return;
        }
        // action types: 1 download, 2 market, 3 creative page
        int actionId = adContent.detail.actionType;
        if (actionId == 1) {
            // Without a downloader the key stays null and a fresh CTA download is started.
            String key = downloader != null ? ((AbstractDownloader) downloader).findTaskKey(adContent.detail.url) : null;
            if (downloader == null || !((AbstractDownloader) downloader).hasTask(key)) {
                //task is not started, try start download.
                AdUtils2.startCtaDownload(adContent.detail.url, adInfo, context);
            } else {
                //task is downloading.
                downloader.handleTask(key);
            }
        } else if (actionId == 2) {
            AdUtils2.startActivitySafely(context, AdUtils2.resolveIntent(context, adContent.detail.url));
        } else if (actionId == 3){
            // Type 3 builds the page from adInfo.adItem, not from adContent; any type other than 1
            // to 3 does nothing.
            openCreativeActivity(context, adInfo);
        }
    }

    /**
     * Returns silently if any link in the chain is null; the url reaches CreativeActivity both as
     * the url extra and inside the DownloadRequest under browserOption.
     */
    public static void openCreativeActivity(Context context, AdRequest adInfo) {
        if (context == null || adInfo == null || adInfo.adItem == null || adInfo.adItem.detail == null) {
            return;
        }
        String link = adInfo.adItem.detail.url;
        DownloadRequest request = DownloadRequest.create(adInfo, link);
        Intent intent = new Intent(context, CreativeActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("browserOption", request);
        context.startActivity(intent);

    }

    /**
     * Checks run in order: button, canStartDownload, actionType within 1 to 3, non-empty url,
     * non-null listener. Any failure returns with no field changed; for example, actionType 0 or 4
     * leaves the controller unbound.
     */
    public void startDownload(ProgressButton button, AppDownloadListener listener) {
        if (button == null || !canStartDownload()) {
            return;
        }
        if (adContent.detail.actionType <= 0 || adContent.detail.actionType > 3) {
            return;
        }
        AdDetail ad = adContent.detail;
        if (TextUtils.isEmpty(ad.url)) {
            return;
        }
        if (listener == null) {
            return;
        }
        progressButton = button;
        //avoid registering multiple times.
        if (downloadListener == null) {
            // On a second call the first listener is kept and re-added, and the newly passed
            // listener is ignored.
            downloadListener = listener;
        }
        // The downloader is looked up again on each call from the agent named in adInfo.config.
        downloader = AdUtils2.getDownloadManager(AdUtils2.getDownloaderAgent(adInfo.config), context);
        ((AbstractDownloader) downloader).addAppDownloadListener(adContent.detail.url, adInfo.requestId, downloadListener);
    }

    public static void updateButton(AppDownloadController controller, String text, int textColor) {
        if (controller.progressButton != null) {
            controller.progressButton.setText(text);
            controller.progressButton.setTextColor(textColor);
        }
    }

    public void bindButton(ProgressButton button) {
        this.startDownload(button, new AppDownloadAdapter() {
            @Override
            public void onIdle() {
                //do not change button text.
            }

            @Override
            public void onInstalled(@NonNull String apkPath, @NonNull String packageName) {
                setClickable(AppDownloadController.this, false);
                // Saved so that the next click on the open label can check for this package and
                // launch it.
                AppDownloadController.this.packageName = packageName;
                updateButton(AppDownloadController.this, context.getString(R.string.__naga__creative_open_app), 0xFF20550F);
                progressButton.completeProgress();
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String apkUrl) {
                setClickable(AppDownloadController.this, true);
                // Shows the ad's own failedText, resets the bar and re-enables clicks.
                updateButton(AppDownloadController.this, adContent.detail.failedText, 0xFFF8A337);
                progressButton.resetProgress();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String localFilePath) {
                setClickable(AppDownloadController.this, false);
                AppDownloadController.this.localFilePath = localFilePath;
                // The install label makes the next click go through performAction.
                updateButton(AppDownloadController.this, context.getString(R.string.__naga__creative_install_app), 0xFF20550F);
                progressButton.completeProgress();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String apkUrl) {
                setClickable(AppDownloadController.this, false);
                String message = "CreativeClickUtil onDownloadActive currBytes = " + currBytes + " totalBytes = " + totalBytes;
                // The percent comes from calcPercentLong with the total and current bytes; the
                // label is left unchanged.
                progressButton.setProgress(AdUtils2.calcPercentLong(totalBytes, currBytes));
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String apkUrl) {
                setClickable(AppDownloadController.this, false);
                // Keeps the bar at the paused percent while the label offers to continue; a click
                // then reaches performAction, which passes the existing task to handleTask.
                progressButton.setVisualProgress(AdUtils2.calcPercentLong(totalBytes, currBytes));
                updateButton(AppDownloadController.this, context.getString(R.string.__naga__creative_continue_download), 0xFF20550F);
            }
        });
    }

    public static boolean setClickable(AppDownloadController controller, boolean clickable) {
        controller.clickable = clickable;
        return clickable;
    }
}

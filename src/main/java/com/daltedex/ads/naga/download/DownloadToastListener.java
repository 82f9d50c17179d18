/*
 * Turns download and install callbacks into short toasts using the application context. Toasts
 * appear on start, in onFinished, on download completion (success or failure text) and on a failed
 * install. The prompt, pause, progress, resume, cancel, onComplete and installed callbacks do
 * nothing.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.daltedex.ads.naga.R;

import java.io.File;

public class DownloadToastListener implements DownloadCallback, DownloadObserver {

    /**
     * Application context taken from the constructor argument; every string lookup and toast uses
     * it.
     */
    @NonNull
    public final Context appContext;

    public DownloadToastListener(@NonNull Context context) {
        AdUtils2.checkNotNull(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onPrompted(@NonNull DownloadOption option) {

    }

    /**
     * Shows the same start toast that onFinished shows when a task key is present.
     */
    @Override
    public void onStart(@NonNull String taskKey,
                                @NonNull DownloadOption option,
                                @NonNull File tempFile) {
        AdUtils2.showToast(appContext, appContext.getString(R.string.naga_start_download), Toast.LENGTH_SHORT);
    }

    /**
     * A null taskKey means no task was created, and the error's ordinal picks the message: 0 gives
     * the no-network text and 1 gives the can-not-download text. Any other error, or a null error,
     * shows nothing. A non-null key shows the start toast.
     */
    @Override
    public void onFinished(@Nullable String taskKey,
                                   @NonNull DownloadOption option,
                                   @Nullable DownloadError errorCode,
                                   @NonNull File tempFile) {
        if (taskKey == null) {
            if (errorCode != null) {
                switch (errorCode.ordinal()) {
                    case 0:
                        AdUtils2.showToast(appContext, appContext.getString(R.string.naga_no_network_msg), Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        AdUtils2.showToast(appContext, appContext.getString(R.string.naga_can_not_download), Toast.LENGTH_SHORT);
                        break;
                }
            }
        } else {
            AdUtils2.showToast(appContext, appContext.getString(R.string.naga_start_download), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete(@NonNull DownloadOption option, @NonNull DownloadResult result) {

    }

    @Override
    public void onDownloadPaused(@NonNull String taskKey,
                               @NonNull DownloadOption option,
                               long downloadedSize,
                               long totalSize,
                               @NonNull File tempFile) {

    }

    @Override
    public void onProgress(@NonNull String taskKey,
                           @NonNull DownloadOption option,
                           long downloadedSize,
                           long totalSize,
                           @NonNull File tempFile) {

    }

    @Override
    public void onDownloadResumed(@NonNull String taskKey,
                                 @NonNull DownloadOption option,
                                 long downloadedSize,
                                 long totalSize,
                                 @NonNull File tempFile) {

    }

    public void onCancel(@NonNull DownloadOption option) {

    }

    public void onPause(@NonNull DownloadOption option) {

    }

    /**
     * Chooses the success or failure toast from result.succeeded alone.
     */
    @Override
    public void onDownloadCompleted(@NonNull String taskKey,
                                 @NonNull DownloadOption option,
                                 @NonNull DownloadResult result) {

        if (result.succeeded) {
            AdUtils2.showToast(appContext, appContext.getString(R.string.naga_download_succeed), Toast.LENGTH_SHORT);
        } else {
            AdUtils2.showToast(appContext, appContext.getString(R.string.naga_download_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onInstalling(@NonNull DownloadOption option,
                            @NonNull InstallResult result,
                            @NonNull File file,
                            @NonNull String packageName) {
        // Only a failed install produces a toast; a successful one is silent here.
        if (!result.success) {
            AdUtils2.showToast(appContext, appContext.getString(R.string.naga_apk_install_failed), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onInstalled(@NonNull DownloadOption option,
                                  @NonNull InstallResult result,
                                  @NonNull File file,
                                  @NonNull String packageName) {

    }
}

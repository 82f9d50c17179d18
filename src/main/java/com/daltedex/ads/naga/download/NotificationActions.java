/*
 * Builds intents that target Receiver explicitly and carry the download key as an extra. Receiver
 * maps the intent's action onto AppDownloadManager, pausing, resuming or cancelling that key.
 * Actions are matched by suffix, so any prefix before the naga_noti_ names is accepted.
 */
package com.daltedex.ads.naga.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.ads.naga.NagaAds;

/** The download notification's buttons: broadcasts to {@link Receiver} carrying the download's key. */
public class NotificationActions {
    public static final String EXTRA_KEY = "naga_download_key";

    public static Intent createIntent(String key, String action) {
        Intent intent = new Intent(action);
        intent.setClass(NagaAds.getContext(), Receiver.class);
        intent.putExtra(EXTRA_KEY, key);
        return intent;
    }

    /** Click and resume resume a paused download, pause pauses it, cancel cancels it. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra(EXTRA_KEY);
            // String.valueOf turns a null action into "null", so the endsWith checks never throw
            // and such an intent does nothing.
            String action = String.valueOf(intent.getAction());
            AppDownloadManager manager = AppDownloadManager.getInstance(context);
            if (action.endsWith("naga_noti_pause")) {
                manager.pauseDownload(key);
            } else if (action.endsWith("naga_noti_resume") || action.endsWith("naga_noti_click")) {
                AdCacheItem item = manager.getCacheItem(key);
                // Resume and click act only on a download in PAUSED_BY_USER. An unknown key or any
                // other state is left alone.
                if (item != null && item.state == AdCacheItem.AdState.PAUSED_BY_USER) {
                    manager.resumeDownload(key);
                }
            } else if (action.endsWith("naga_noti_cancel")) {
                manager.cancelDownload(key);
            }
        }
    }
}

/*
 * Restarts downloads that were paused for network reasons. Each entry in the download manager's
 * task map in PAUSED_BY_NET state is marked ongoing. Its notification is shown, its task
 * restarted, and its stored total and downloaded counts pushed as progress at once. Entries in
 * other states are left alone.
 */
package com.daltedex.ads.naga.download;

import android.support.v4.util.ArrayMap;

import com.daltedex.ads.naga.NagaAds;

import java.util.Map;

public class ResumePausedAdsTask implements Runnable {

  @Override
  public void run() {
    final AppDownloadManager downloadManager = AppDownloadManager.getInstance(NagaAds.getContext());
    ArrayMap<String, AdCacheItem> adCacheItems = downloadManager.downloadTasks;

    if (adCacheItems != null) {
      for (Map.Entry<String, AdCacheItem> stringNagaAdListItemEntry : adCacheItems.entrySet()) {
        String key = stringNagaAdListItemEntry.getKey();
        AdCacheItem adCacheItem = stringNagaAdListItemEntry.getValue();
        if (adCacheItem.state == AdCacheItem.AdState.PAUSED_BY_NET) {
          // The state changes even when no DownloadOption is found for the key, so that entry is
          // not picked up on a later run.
          adCacheItem.state = AdCacheItem.AdState.ON_GOING;
          DownloadOption downloadOption = downloadManager.getTask(key);
          if (downloadOption != null) {
            downloadManager.showDownloadNotification(adCacheItem, downloadOption, key);
            downloadManager.startTask(downloadOption, key, adCacheItem);
            downloadManager.notifyProgress(key, downloadOption, adCacheItem.total, adCacheItem.downloaded);
          }
        }
      }
    }
  }
}

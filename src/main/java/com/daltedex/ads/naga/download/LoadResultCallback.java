package com.daltedex.ads.naga.download;

/** Answers a page's rewarded-ad load: the ad's JSON and id, or an error. */
public interface LoadResultCallback extends RewardedAdManager.LoadCallback {
    void deliver(String json, int id, String error);
}

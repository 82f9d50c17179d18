/*
 * Confirms a reward with a server. It builds the reward url from the reporter, request, detail and
 * timestamp, makes an HTTP GET, and treats a JSON body whose "code" is 0 as rewarded. The reporter
 * is notified only when the detail's rewardNotifyLevel is below 1.
 */
package com.daltedex.ads.naga.download;

import org.json.JSONObject;

public class ResultCheckTask implements Runnable {

    public final RewardReporter callback;
    public final AdRequest request;
    public final long timestamp;

    public ResultCheckTask(RewardReporter reporter, AdRequest request, long timestamp) {
        this.callback = reporter;
        this.request = request;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        boolean rewarded = false;
        final AdDetail detail = request.adItem.detail;
        try {
            String url = RewardReporter.buildRewardUrl(callback, request, detail, timestamp);
            String resp = AdUtils2.httpGet(url);
            JSONObject json = new JSONObject(resp);
            // A missing code defaults to -1, so only an explicit 0 counts as rewarded.
            rewarded = json.optInt("code", -1) == 0;
        } catch (Exception e) {
            // the request failed, so the reward stays unconfirmed.
        } catch (Throwable t) {
            // Errors that are not Exceptions still notify a false result before being rethrown.
            if (detail.rewardNotifyLevel < 1) {
                callback.notifyRewarded(false, callback.rewardItem, callback.rewardAmount);
            }
            throw t;
        }
        // After a caught Exception, rewarded is still false, so the reporter is told the reward
        // was not granted.
        if (detail.rewardNotifyLevel < 1) {
            callback.notifyRewarded(rewarded, callback.rewardItem, callback.rewardAmount);
        }
    }
}

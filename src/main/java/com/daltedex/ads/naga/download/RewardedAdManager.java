/*
 * Bridges loader and reward callbacks to result callbacks through the shared INSTANCE. Each
 * successfully loaded ad gets the next integer id from requestIdCounter and is kept in the
 * synchronized rewardedAds map under that id. The id and the ad's raw detail JSON, extended with
 * the request id, go to the load callback. Load failures deliver id -1 with a message. Reward
 * outcomes go to the reward callback as a success flag and an optional message.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.NagaAdLoader;
import com.daltedex.ads.naga.RewardedVideoAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedAdManager {
    /**
     * getAndAdd returns the previous value, so the first loaded ad gets id 0, the next 1, and so
     * on, unique across threads.
     */
    public AtomicInteger requestIdCounter = new AtomicInteger(0);
    public static final RewardedAdManager INSTANCE = new RewardedAdManager();
    public Map<Integer, RewardedVideoAd> rewardedAds = Collections.synchronizedMap(new HashMap<Integer, RewardedVideoAd>());

    public class LoaderAdListener implements NagaAdLoader.RewardedVideoAdListener {
        public final LoadCallback callback;

        public LoaderAdListener(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRewardedVideoAdLoaded(RewardedVideoAd ad) {
            // Only RewardedVideoAdImpl carries the AdRequest whose detail JSON is sent back. Any
            // other ad type is reported as an error with id -1 and is not stored.
            if (ad instanceof RewardedVideoAdImpl) {
                AdRequest adRequest = ((RewardedVideoAdImpl) ad).adRequest;
                String rewardInfo = null;
                if (null != adRequest) {
                    // Requires adRequest.adItem.detail to be non-null. If rawJson cannot be
                    // parsed, it is passed on unchanged, without req_id.
                    rewardInfo = adRequest.adItem.detail.rawJson;
                    try {
                        JSONObject json = new JSONObject(rewardInfo);
                        json.put("req_id", adRequest.requestId);
                        rewardInfo = json.toString();
                    } catch (JSONException e) {
                        //do nothing
                    }
                }
                int requestId = requestIdCounter.getAndAdd(1);
                // The ad is stored before delivery, so whoever receives the id can already find
                // the ad in the map.
                rewardedAds.put(requestId, ad);
                ((LoadResultCallback) callback).deliver(rewardInfo, requestId, null);
            } else {
                ((LoadResultCallback) callback).deliver(null, -1, " sdk error");
            }
        }

        @Override
        public void onRewardedVideoAdCached() {
        }

        /**
         * The message is the code and text joined by a space, for example code 3 and "timeout"
         * give "3 timeout".
         */
        @Override
        public void onError(int code, String msg) {
            ((LoadResultCallback) callback).deliver(null, -1, code + " " + msg);
        }
    }

    /**
     * Only the reward outcome is forwarded; exposure, click, video and dismiss events are ignored.
     */
    public static class RewardAdListener implements RewardedVideoAd.AdListener {
        public final RewardCallback callback;

        public RewardAdListener(RewardCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdRewarded(boolean isRewarded, String userId, int amount) {
            // A null callback silently drops the result. A refused reward is reported as false
            // with "no reward".
            if (callback != null) {
                if (isRewarded) {
                    ((RewardResultReporter) callback).sendRewardResult(true, null);
                } else {
                    ((RewardResultReporter) callback).sendRewardResult(false, "no reward");
                }
            }
        }

        @Override
        public void onAdExposed() {

        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onAdDismiss() {

        }
    }

    /**
     * Declares no methods; listeners cast it to LoadResultCallback to deliver results.
     */
    public interface LoadCallback {
    }

    public interface RewardCallback {
        void sendRewardResult(boolean success, String errorMessage);
    }

}

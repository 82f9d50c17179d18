/*
 * Reports a reward outcome to the owner's event sink as a JSON string under the event name
 * reward_ad_reward_result.
 */
package com.daltedex.ads.naga.download;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardResultReporter implements RewardedAdManager.RewardCallback {
    public final RewardedAdHost owner;

    public RewardResultReporter(RewardedAdHost owner) {
        this.owner = owner;
    }

    @Override
    public void sendRewardResult(boolean success, String errorMessage) {
        EventSink reporter = owner.reporter;
        JSONObject javascriptObject = new JSONObject();
        try {
            // succeed is stored as the text "true" or "false", and error_msg is added only on
            // failure.
            javascriptObject.put("succeed", String.valueOf(success));
            if (!success) {
                javascriptObject.put("error_msg", errorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reporter.track(javascriptObject.toString(), "reward_ad_reward_result");
    }
}

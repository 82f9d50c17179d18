/*
 * Holds the context, host and reward values for a rewarded ad. It builds the reward-report URL
 * from request parameters, device fields and those reward values, and posts onAdRewarded to the
 * host's listener. buildRewardUrl is static and reads the reporter's rewardItem and rewardAmount,
 * so those should be set before the URL is built.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.Build;

import com.daltedex.ads.naga.RewardedVideoAd;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RewardReporter {
  public Context context;

  public RewardedAdHost host;

  /**
   * Read by buildRewardUrl; until assigned they stay 0 and null.
   */
  public int rewardAmount;
  public String rewardItem;

  public RewardReporter(Context context, RewardedAdHost host) {
    this.context = context;
    this.host = host;
  }

  public static String buildRewardUrl(RewardReporter reporter, AdRequest adRequest, AdDetail adDetail, long rewardTs) {
    final Context context = reporter.context;
    HashMap<String, String> data = new HashMap<>();
    try {
      DeviceInfo deviceInfo = DeviceInfo.getInstance();
      data.put("reqid", adRequest.requestId);
      data.put("aid", adRequest.getParam("aid"));
      data.put("pid", adRequest.getParam("pid"));
      data.put("uid", adRequest.getParam("uid"));
      data.put("oaid", adRequest.getParam("oaid"));

      // Each key of the media_extra JSON becomes its own parameter with an "me_" prefix, e.g.
      // {"level":"3"} adds me_level=3. Invalid JSON adds nothing.
      String extra = adRequest.getParam("media_extra");
      if (extra != null) {
        try {
          JSONObject jsonObject = new JSONObject(extra);
          for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();
            data.put("me_" + key, jsonObject.optString(key));
          }
        } catch (Exception e) {
          // ignored
        }
      }
      if (deviceInfo != null) {
        data.put("sdkv", "0.12.0");
        data.put("bundle", context.getPackageName());
        data.put("appv", deviceInfo.getAppVersion(context));
        data.put("ch", adRequest.getParam("ch"));
        data.put("dt", String.valueOf(1));
        data.put("mfr", Build.MANUFACTURER);
        data.put("model", Build.MODEL);
        data.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
        data.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
        data.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
        data.put("os", String.valueOf(1));
        data.put("osv", Build.VERSION.RELEASE);
        data.put("lang", deviceInfo.getLocale());
        data.put("prt", String.valueOf(System.currentTimeMillis()));
      }
    } catch (Throwable ignored) {
    }

    // The reward fields sit outside the try, so they are added even if gathering failed. A null
    // adDetail throws to the caller.
    data.put("reward_ts", String.valueOf(rewardTs));
    data.put("reward_item", reporter.rewardItem);
    data.put("reward_amount", String.valueOf(reporter.rewardAmount));
    data.put("reward_extra", adDetail.rewardExtra);

    return WebUtils.appendQueryParams("https://adapi.convergemob.com/adx/reward", data);
  }

  public final void notifyRewarded(final boolean isRewardAvailable, final String rewardItem, final int rewardAmount) {
    // Host and listener are re-read inside the posted runnable, so a host or listener cleared
    // before it runs is simply skipped.
    TaskExecutor.post(new Runnable() {
      @Override
      public void run() {
        RewardedAdHost host = RewardReporter.this.host;
        if (host != null) {
          RewardedVideoAd.AdListener listener = host.adListener;
          if (listener != null) {
            listener.onAdRewarded(isRewardAvailable, rewardItem, rewardAmount);
          }
        }
      }
    });
  }
}

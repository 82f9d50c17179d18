/*
 * Fetches the remote configuration once and hands it to its ConfigManager, then clears the
 * manager's pendingTask so that a later getConfig can start a new fetch. A response whose code is
 * not 200 yields null, and setConfig ignores null, so the previous config stays in place. The
 * payload is wrapped together with the manager's default config.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.NagaAds;

import org.json.JSONObject;

import java.util.Map;

public class ConfigFetchTask implements Runnable {

    public final ConfigManager owner;

    public ConfigFetchTask(ConfigManager configManager) {
        owner = configManager;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = AdUtils2.buildCommonParams(NagaAds.getContext());
            String url = WebUtils.appendQueryParams("https://api.adnetwork.example/adx/config", params);
            String content = AdUtils2.httpGet(url);
            JSONObject object = new JSONObject(content);
            ConfigData data = object.getInt("code") == 200
                    ? new RemoteConfigData(object.getJSONObject("payload"), owner.defaultConfig) : null;
            owner.setConfig(data);
        } catch (Throwable throwable) {
            // The field is cleared only while it still points at this task, so a newer task that
            // replaced it stays registered.
            if (owner.pendingTask == this) {
                owner.pendingTask = null;
            }
            return;
        }

        if (owner.pendingTask != this) {
            return;
        }
        owner.pendingTask = null;
    }


}

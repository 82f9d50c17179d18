/*
 * Creates the session object that carries request parameters, the chosen ad and its config from
 * the loader to the ad views. newInstance starts a session with a random id and the app-level
 * parameters. withItem copies that session for one AdItem, sharing its id, config and parameter
 * values.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;
import com.daltedex.ads.naga.core.view.video.VideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** One ad session: the request's parameters, the ad chosen for it, the config it ran with. */
public class AdRequest {
    public String requestId;
    public AdItem adItem;
    public ConfigData config;
    public BaseAdView.AdStateListener adStateListener;
    public VideoView videoData;
    public AdItem detailData;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> traces = new HashMap<>();

    public static AdRequest newInstance() {
        AdRequest request = new AdRequest();
        // A random UUID with its four dashes removed, which leaves a 32-character hex string.
        request.requestId = UUID.randomUUID().toString().replace("-", "");
        NagaOptions options = NagaAds.getOptions();
        // When no options are available, params stays empty, so getParam("aid") and the other app
        // keys return null.
        if (options != null) {
            request.params.put("aid", options.getAppId());
            request.params.put("ch", options.getAppChannel());
            request.params.put("oaid", options.getOaid());
            request.params.put("token", options.getToken());
        }
        return request;
    }

    /** A copy of this session's parameters that carries one ad of the response. */
    public AdRequest withItem(AdItem item) {
        AdRequest request = new AdRequest();
        request.requestId = requestId;
        request.config = config;
        // The copy gets its own params map filled from this one, so later puts on either session
        // do not affect the other. Traces, the listener, the video view and detail data are not
        // carried over.
        request.params.putAll(params);
        request.adItem = item;
        return request;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public void trace(String key, String value) {
        traces.put(key, value);
    }
}

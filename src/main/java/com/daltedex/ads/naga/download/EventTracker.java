package com.daltedex.ads.naga.download;

import android.webkit.WebView;

import org.json.JSONObject;

/** Sends events to the page's {@code window.nagaEvent(event, data)}, when the page defines it. */
public class EventTracker implements EventSink {
    public final WebView webView;

    public EventTracker(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void track(String json, String event) {
        String data = json != null ? json : "{}";
        WebUtils.loadUrlOnMainThread(webView, "javascript:window.nagaEvent&&window.nagaEvent("
                + JSONObject.quote(event) + "," + JSONObject.quote(data) + ")");
    }
}

package com.daltedex.ads.naga.download;

import android.app.Activity;

/** What a landing page may ask of its activity through the bridge: close it, open an app, answer. */
public class BridgeCallback {
    public final Activity activity;
    public final EventTracker tracker;

    public BridgeCallback(Activity activity, EventTracker tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    public void close() {
        activity.finish();
    }

    public boolean openDeepLink(String url) {
        android.content.Intent intent = AdUtils2.resolveIntent(activity, url);
        AdUtils2.startActivitySafely(activity, intent);
        return intent != null;
    }

    public void reply(String json, String event) {
        tracker.track(json, event);
    }
}

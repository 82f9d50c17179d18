/*
 * Exposes postMessage to page JavaScript through @JavascriptInterface and forwards it to a
 * JsBridge2 when one was given. The context-and-webview constructor leaves bridge null, so every
 * message on such an instance returns null. Only the activity constructor, which takes its web
 * view from the bridge, handles messages.
 */
package com.daltedex.ads.naga.download;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/** The {@code nagabridge} object a page calls: {@code nagabridge.postMessage(data, type)}. */
public class JsBridgeBase {
    public final Context context;
    public final WebView webView;
    public final DownloadRequest request;
    public final JsBridge2 bridge;

    public JsBridgeBase(Context context, WebView webView, DownloadRequest request) {
        this.context = context;
        this.webView = webView;
        this.request = request;
        this.bridge = null;
    }

    public JsBridgeBase(Activity activity, DownloadRequest request, JsBridge2 bridge) {
        this.context = activity;
        this.webView = bridge.webView;
        this.request = request;
        this.bridge = bridge;
    }

    @JavascriptInterface
    public String postMessage(String data, String type) {
        return bridge != null && type != null ? bridge.handle(data, type) : null;
    }
}

package com.daltedex.ads.naga.download;

import android.webkit.WebView;

/** Told of each tap on a web view; an ad web view keeps the time to tell user clicks from redirects. */
public abstract class OnClickDetector {
    public void onClick(WebView view) {
        if (view instanceof AdWebView) {
            ((AdWebView) view).lastClickTime = System.currentTimeMillis();
        }
    }
}

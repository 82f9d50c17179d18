/*
 * Shows an interstitial ad whose creative is an HTML string. setData checks the HTML, records a
 * load trace and builds an AdWebView wired to a listener, then adds the resulting view full-size
 * and centered. The listener sends loaded and error events to loadAd, close to close, readiness to
 * the interstitial listener's onAdShown, and page events to the trace. destroy marks the view
 * destroyed and releases the web view.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InterstitialHtmlAd extends BaseAdView {
    public AdWebView htmlView;

    public InterstitialHtmlAd(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@NonNull AdItem data) throws AdException {
        super.setData(data);
        // Null or empty HTML fails with INTERSTITIAL_HTML_DATA_ERROR before any view is built.
        if (TextUtils.isEmpty(adItem.detail.html))
            throw new AdException(ErrorCode.INTERSTITIAL_HTML_DATA_ERROR);
        // Any exception while building or adding the view is replaced by
        // CREATE_INTERSTITIAL_HTML_ERROR, so callers only ever see AdException.
        try {
            adInfo.trace("load", String.valueOf(SystemClock.elapsedRealtime()));
            AdWebView webView = new AdWebView(context);
            webView.html = adItem.detail.html;
            webView.listener = new WebViewListener() {
                @Override
                public void onLoaded(String nextUrl) {
                    // Uses the URL supplied by the page when present, otherwise the ad's clickUrl.
                    // onError below follows the same rule.
                    if (nextUrl != null) {
                        loadAd(nextUrl, null);
                    } else {
                        loadAd(adItem.detail.clickUrl, null);
                    }
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onClose() {
                    close();
                }

                @Override
                public void onReady() {
                    // onAdShown is sent only when the listener is an InterstitialListener; other
                    // listener types get no callback.
                    if (listener instanceof InterstitialListener) {
                        ((InterstitialListener) listener).onAdShown();
                    }
                }

                @Override
                public void onError(String redirectUrl) {
                    if (redirectUrl != null) {
                        loadAd(redirectUrl, null);
                    } else {
                        loadAd(adItem.detail.clickUrl, null);
                    }
                }

                @Override
                public void onEvent(String eventTracker, String javascript) {
                    adInfo.trace(eventTracker, javascript);
                }
            };
            htmlView = webView.loadContent();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(htmlView, layoutParams);
        } catch (Exception e) {
            throw new AdException(ErrorCode.CREATE_INTERSTITIAL_HTML_ERROR);
        }
    }

    @Override
    public void destroy() {
        // Sets destroyed directly, and tears down the web view only if setData got far enough to
        // create it.
        destroyed = true;
        if (htmlView != null) {
            htmlView.destroy();
        }
    }
}

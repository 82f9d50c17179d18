/*
 * Shows a splash ad whose creative is an HTML string. It uses the same web view wiring as
 * InterstitialHtmlAd, but with splash-specific error codes, showSplash on readiness, and a
 * countdown started once the view is added.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashHtmlAd extends BaseVideoAdView {
    public AdWebView htmlView;

    public SplashHtmlAd(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@NonNull AdItem data) throws AdException {
        super.setData(data);
        // Null or empty HTML fails with SPLASH_HTML_DATA_ERROR before any view exists.
        if (TextUtils.isEmpty(adItem.detail.html))
            throw new AdException(ErrorCode.SPLASH_HTML_DATA_ERROR);
        try {
            // Records the load moment in elapsed-realtime milliseconds under the load trace.
            adInfo.trace("load", String.valueOf(SystemClock.elapsedRealtime()));
            AdWebView webView = new AdWebView(context);
            webView.html = adItem.detail.html;
            webView.listener = new WebViewListener() {
                @Override
                public void onLoaded(String nextUrl) {
                    // Follows the page's URL when one is given, otherwise the ad's clickUrl.
                    // onError uses the same fallback.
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
                    // The splash is shown only once the page reports it is ready, not when setData
                    // returns.
                    showSplash();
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
            // Started only after the view is added. If anything earlier throws, no countdown
            // starts and CREATE_SPLASH_HTML_ERROR is thrown instead.
            startCountdown();
        } catch (Exception e) {
            throw new AdException(ErrorCode.CREATE_SPLASH_HTML_ERROR);
        }
    }

    @Override
    public void destroy() {
        // Runs the base teardown first, then releases the web view if it was created.
        super.destroy();
        if (htmlView != null) {
            htmlView.destroy();
        }
    }
}

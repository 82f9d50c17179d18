/*
 * Shows an ad whose content is HTML in an AdWebView and routes the page's callbacks back into the
 * ad. Loads and errors open a URL via loadAd, readiness records the impression, close closes the
 * view, and named events are recorded on the item. setData rejects items without HTML before
 * storing them, and destroy tears down the web view after the base view.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

/** A native ad drawn by its HTML; a click-through or CTA click in the page opens the ad. */
public class NativeHtmlAdView extends BaseAdView {
    public AdWebView htmlView;

    public NativeHtmlAdView(Context context) {
        super(context);
    }

    @Override
    public void addContent(FrameLayout frameLayout) {
        htmlView = new AdWebView(context);
        htmlView.html = adItem.detail.html;
        htmlView.listener = new WebViewListener() {
            @Override
            public void onLoaded(String nextUrl) {
                // A URL supplied by the page wins; otherwise the ad's clickUrl is opened, tagged
                // "html".
                loadAd(nextUrl != null ? nextUrl : adItem.detail.clickUrl, "html");
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onReady() {
                // The impression counts only when the page reports it is ready, not when the view
                // is added.
                trackImpression();
            }

            @Override
            public void onError(String redirectUrl) {
                // The error callback also opens the ad, tagged "cta", with the same fallback to
                // clickUrl.
                loadAd(redirectUrl != null ? redirectUrl : adItem.detail.clickUrl, "cta");
            }

            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onEvent(String name, String value) {
                adItem.record(name, value);
            }
        };
        frameLayout.addView(htmlView.loadContent());
    }

    @Override
    public void setData(AdItem data) throws AdException {
        if (data.detail == null || TextUtils.isEmpty(data.detail.html)) {
            throw new AdException(ErrorCode.HTML_DATA_ERROR);
        }
        super.setData(data);
    }

    @Override
    public void destroy() {
        super.destroy();
        // htmlView is still null if addContent never ran.
        if (htmlView != null) {
            htmlView.destroy();
        }
    }
}

package com.daltedex.ads.naga.download;

/**
 * The HTML ad views' WebAdListener under their own names: a click-through is onLoaded, a CTA
 * click onError (both with the URL to open), the page's own load signal onStarted, and the page
 * on screen onReady.
 */
public abstract class WebViewListener implements WebAdListener {
    public abstract void onLoaded(String nextUrl);

    public abstract void onStarted();

    public abstract void onReady();

    public abstract void onError(String redirectUrl);

    @Override
    public void onClickThrough(String url) {
        onLoaded(url);
    }

    @Override
    public void onClickCta(String url) {
        onError(url);
    }

    @Override
    public void onWebLoaded() {
        onStarted();
    }

    @Override
    public void onVisible() {
        onReady();
    }
}

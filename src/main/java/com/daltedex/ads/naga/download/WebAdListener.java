package com.daltedex.ads.naga.download;

/** What an AdWebView's page does: close, click through, CTA click, loaded, visible, events. */
public interface WebAdListener {
    void onClose();

    void onClickThrough(String url);

    void onClickCta(String url);

    void onWebLoaded();

    void onVisible();

    void onEvent(String name, String value);
}

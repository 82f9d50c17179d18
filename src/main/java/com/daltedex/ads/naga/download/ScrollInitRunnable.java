package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** After the first layout: the page starts at its top and the video in view. */
public class ScrollInitRunnable implements Runnable {
    public final VideoBrowserActivity activity;

    public ScrollInitRunnable(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.setIsWebViewOnTop(activity.webView.getScrollY() == 0);
        activity.scrollView.setIsVideoVisibility(true);
    }
}

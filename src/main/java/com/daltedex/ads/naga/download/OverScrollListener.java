package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** Lets the outer scroll view take drags only while the page is scrolled to its top. */
public class OverScrollListener {
    public final VideoBrowserActivity activity;

    public OverScrollListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    public void onOverScrolled(int scrollY, boolean clampedY) {
        activity.scrollView.setIsWebViewOnTop(scrollY == 0 && clampedY || scrollY <= 0);
    }
}

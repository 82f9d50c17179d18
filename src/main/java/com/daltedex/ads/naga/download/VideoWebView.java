/*
 * A BrowserWebView built with the given download request and null as its third argument. After the
 * base handling, it passes each over-scroll's vertical position and vertical clamp flag to at most
 * one optional listener.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

/** The landing page under a video: tells its OverScrollListener where its scroll stands. */
public class VideoWebView extends BrowserWebView {
    public OverScrollListener overScrollListener;

    public VideoWebView(Context context, DownloadRequest option) {
        super(context, option, null);
    }

    public void setOnOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollListener != null) {
            overScrollListener.onOverScrolled(scrollY, clampedY);
        }
    }
}

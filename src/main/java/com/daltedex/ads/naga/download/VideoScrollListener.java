/*
 * On every scroll of the browser activity's NestedScrollView, recomputes through
 * ViewUtils.isVisible whether the video container is visible and passes the result to the scroll
 * view, so the flag follows the user's scrolling.
 */
package com.daltedex.ads.naga.download;

import android.support.v4.widget.NestedScrollView;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

public class VideoScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final VideoBrowserActivity activity;

    public VideoScrollListener(VideoBrowserActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.scrollView.setIsVideoVisibility(ViewUtils.isVisible(activity.videoContainer, 1, 1));
    }
}

/*
 * Keeps the activity's video-visible flag in step with how far the app bar has collapsed.
 */
package com.daltedex.ads.naga.download;

import android.support.design.widget.AppBarLayout;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** The video counts as visible until the app bar is fully collapsed. */
public class VideoBrowserOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final VideoBrowserActivity activity;

    public VideoBrowserOffsetListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // For a scroll range of 300, an offset of -299 still counts as visible, while -300 (fully
        // collapsed) does not.
        activity.scrollView.setIsVideoVisibility(Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange());
    }
}

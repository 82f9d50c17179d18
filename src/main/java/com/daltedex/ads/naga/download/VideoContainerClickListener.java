/*
 * On a tap, setFullscreen is called first with the inverse of the activity's fullscreen flag, and
 * its return value is then passed to toggleControls.
 */
package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** A tap on the video shows or hides its controls. */
public class VideoContainerClickListener implements View.OnClickListener {
    public final VideoBrowserActivity activity;

    public VideoContainerClickListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoBrowserActivity.toggleControls(activity, VideoBrowserActivity.setFullscreen(activity, !activity.fullscreen));
    }
}

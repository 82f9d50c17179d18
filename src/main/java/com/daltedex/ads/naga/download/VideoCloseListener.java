/*
 * On a click, finishes the video browser activity outright, unlike VideoBackListener, which goes
 * through onBackPressed.
 */
package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** The close button. */
public class VideoCloseListener implements View.OnClickListener {
    public final VideoBrowserActivity activity;

    public VideoCloseListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

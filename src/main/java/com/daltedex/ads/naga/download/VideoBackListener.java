package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** The back button: back in the page's history, else leave. */
public class VideoBackListener implements View.OnClickListener {
    public final VideoBrowserActivity activity;

    public VideoBackListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

/** The retry button after a load error: loads the page again. */
public class VideoRetryListener implements View.OnClickListener {
    public final VideoBrowserActivity activity;

    public VideoRetryListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading(activity.url);
        activity.webView.reload();
    }
}

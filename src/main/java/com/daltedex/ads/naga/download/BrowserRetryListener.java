package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.BrowserActivity;

/** The retry button after a load error: loads the page again. */
public class BrowserRetryListener implements View.OnClickListener {
    public final BrowserActivity activity;

    public BrowserRetryListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading(activity.url);
        activity.webView.reload();
    }
}

package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.BrowserActivity;

/** The back button: back in the page's history, else leave. */
public class BrowserBackListener implements View.OnClickListener {
    public final BrowserActivity activity;

    public BrowserBackListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

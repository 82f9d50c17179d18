/*
 * Finishes the browser activity at once, unlike BrowserBackListener, which goes through
 * onBackPressed.
 */
package com.daltedex.ads.naga.download;

import android.view.View;

import com.daltedex.ads.naga.browser.BrowserActivity;

/** The close button. */
public class BrowserCloseListener implements View.OnClickListener {
    public final BrowserActivity activity;

    public BrowserCloseListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

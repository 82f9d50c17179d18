/*
 * Shows the page named by the launching intent's "url" extra in a full-screen SDK web view. An
 * optional browser-option parcel is passed to the web view. Back steps through the page's history
 * before the activity closes, and the web view is destroyed with the activity.
 */
package com.daltedex.ads.naga.core.view.widget;

import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.ads.naga.download.BaseActivity2;
import com.daltedex.ads.naga.download.BrowserWebView;
import com.daltedex.ads.naga.download.DownloadRequest;

/** The creative page of an ad: its "url" extra, full screen, in the SDK's web view. */
public class CreativeActivity extends BaseActivity2 {
    public BrowserWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // The extra may be missing, in which case option is null and is passed on as it is.
        DownloadRequest option = getIntent().getParcelableExtra("browserOption");
        // An empty or missing url ends the activity before a web view exists. That is why the
        // later methods check webView for null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new BrowserWebView(this, option, null);
        // initialize runs before the view is attached and before the first page loads.
        webView.initialize();
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}

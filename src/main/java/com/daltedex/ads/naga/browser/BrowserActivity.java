/*
 * Shows an ad landing page in a web view, with a title, back and close buttons, a progress bar and
 * a retry button. createIntent puts the URL and the DownloadRequest into Intent extras and the
 * page markup into a static field. onCreate reads these back, builds a BrowserWebView, registers
 * this activity as its WebListener and exposes a JavaScript bridge, then starts the load.
 * Lifecycle callbacks are forwarded to the web view, and the WebListener callbacks switch the
 * screen between its loading and error states.
 */
package com.daltedex.ads.naga.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.download.AdUtils2;
import com.daltedex.ads.naga.download.BaseActivity2;
import com.daltedex.ads.naga.download.BridgeCallback;
import com.daltedex.ads.naga.download.BrowserBackListener;
import com.daltedex.ads.naga.download.BrowserCloseListener;
import com.daltedex.ads.naga.download.BrowserRetryListener;
import com.daltedex.ads.naga.download.BrowserWebView;
import com.daltedex.ads.naga.download.DownloadRequest;
import com.daltedex.ads.naga.download.EventTracker;
import com.daltedex.ads.naga.download.JsBridge2;
import com.daltedex.ads.naga.download.JsBridgeBase;

public class BrowserActivity extends BaseActivity2 implements BrowserWebView.WebListener {
    /**
     * Carries the page markup from createIntent to onCreate outside the Intent. Being static, it
     * holds one value for all instances: the last createIntent wins, and any instance's onDestroy
     * clears it, except when the screen is only being recreated for a configuration change.
     */
    public static String html;
    public String url;
    public BrowserWebView webView;
    public TextView titleView;
    public Button retryBtn;
    public ProgressBar progressBar;
    public DownloadRequest option;

    /**
     * Only option and context are null-checked; an empty URL passes here and is rejected later by
     * onCreate. Building the Intent also overwrites the static markup.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String url,
                                      @NonNull DownloadRequest option, @Nullable String html) {
        AdUtils2.checkNotNull(option);
        AdUtils2.checkNotNull(context);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("extra_option", option);
        intent.putExtra("extra_url", url);
        BrowserActivity.html = html;
        return intent;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = getIntent().getParcelableExtra("extra_option");
        url = getIntent().getStringExtra("extra_url");
        // A missing or empty URL, such as from an Intent not built by createIntent, ends the
        // screen before any layout is set. webView then stays null, which is why each lifecycle
        // method checks it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.__naga__activity_browser);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.backBtn).setOnClickListener(new BrowserBackListener(this));
        findViewById(R.id.closeBtn).setOnClickListener(new BrowserCloseListener(this));
        titleView = findViewById(R.id.titleTv);
        ViewGroup container = findViewById(R.id.web_container);

        // If the web view cannot be constructed, the exception is printed and the screen finishes,
        // again leaving webView null.
        try {
            webView = new BrowserWebView(this, option, null);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        container.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebListener(this);
        webView.setOriginalUrl(url);

        webView.initialize();

        retryBtn = (Button) findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new BrowserRetryListener(this));

        // Builds the bridge chain: an EventTracker over the web view, a BridgeCallback holding
        // this activity and that tracker, a JsBridge2 over both, and a JsBridgeBase that page
        // scripts reach as the global object nagabridge. It is added before loading, so the loaded
        // page already has it.
        EventTracker tracker = new EventTracker(webView);
        BridgeCallback callback = new BridgeCallback(this, tracker);
        JsBridge2 jsBridge = new JsBridge2(webView, callback);
        final JsBridgeBase bridge = new JsBridgeBase(this, option, jsBridge);
        webView.addJavascriptInterface(bridge, "nagabridge");

        // Non-empty markup is shown with the URL as its base, so relative links and resources in
        // it resolve against that URL; otherwise the URL itself is fetched.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history and leaves the screen only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        if (!isChangingConfigurations()) {
            html = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.resumeTimers resumes JavaScript timers for every WebView in the process, so
        // pausing this view does not stop page timers.
        if (webView != null) {
            webView.onPause();
            webView.resumeTimers();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (webView != null) {
            webView.onHostRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // A fresh tracker reports landing_page_resumed on every resume, including the first
            // one right after onCreate.
            EventTracker tracker = new EventTracker(webView);
            tracker.track(null, "landing_page_resumed");
            webView.onHostResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.onHostStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onHostStop();
            webView.afterHostStop();
        }
    }

    @Override
    public void onLoadError(int errCode, String desc, String failedUrl) {
        // The error code, description and failing URL are ignored; an error only swaps the spinner
        // for the retry button.
        retryBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    @Override
    public void onCloseRequested(boolean isFinishing) {
        // A close request with isFinishing false is ignored.
        if (isFinishing) {
            finish();
        }
    }

    @Override
    public void showLoading(String url) {
        // The URL argument is unused; starting a load hides a retry button left by an earlier
        // error.
        progressBar.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}

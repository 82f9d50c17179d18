/*
 * Built with a DownloadRequest and a WebListener. initialize must run before a page loads, because
 * it installs the settings and both clients that drive the listener. The listener can be swapped
 * or set to null at any time, and each callback checks it for null first. The host activity's
 * lifecycle is forwarded through the onHost methods, each of which sends a named event to the page
 * through a new EventTracker.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The landing page's web view: tells its WebListener about loading, errors and the title, opens
 * links it cannot show (deep links, APK downloads) with the system, and passes the host activity's
 * lifecycle to the page as JS events.
 */
public class BrowserWebView extends BaseWebView {
    public final DownloadRequest option;
    public WebListener webListener;
    public String originalUrl;

    public BrowserWebView(Context context, DownloadRequest option, WebListener listener) {
        super(context);
        this.option = option;
        this.webListener = listener;
    }

    public void setWebListener(WebListener listener) {
        webListener = listener;
    }

    public void setOriginalUrl(String url) {
        originalUrl = url;
    }

    public void initialize() {
        applyDefaultSettings();
        // An anonymous detector that overrides nothing, so taps are detected but start no extra
        // action here.
        setOnClickDetector(new OnClickDetector() {
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webListener != null) {
                    webListener.showLoading(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webListener != null) {
                    webListener.hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webListener != null) {
                    webListener.onLoadError(errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ordinary network pages stay in the view because false is returned. Network URLs
                // that point at an APK, and all non-network schemes, fall through and are handed
                // to the system.
                if (WebUtils.isNetworkUrl(url) && !WebUtils.isApkUrl(url)) {
                    return false;
                }
                Intent intent = AdUtils2.resolveIntent(getContext(), url);
                // When no intent resolves for an APK URL, a plain ACTION_VIEW intent lets the
                // system choose a handler for the download.
                if (intent == null && WebUtils.isApkUrl(url)) {
                    intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
                }
                // The URL is consumed (true) whether or not an intent was found, so the view never
                // tries to load a deep link or APK itself.
                AdUtils2.startActivitySafely(getContext(), intent);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webListener != null) {
                    webListener.onTitleChanged(title);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (webListener != null) {
                    // Reached when the page calls window.close(), asking the host to close.
                    webListener.onCloseRequested(true);
                }
            }
        });
    }

    public void dispatchHostEvent(String event) {
        // Each event uses a new EventTracker on this view with null data, so no state is kept
        // between events.
        new EventTracker(this).track(null, event);
    }

    public void onHostRestart() {
        dispatchHostEvent("host_restart");
    }

    public void onHostResume() {
        dispatchHostEvent("host_resume");
    }

    public void onHostStart() {
        dispatchHostEvent("host_start");
    }

    public void onHostStop() {
        dispatchHostEvent("host_stop");
    }

    public void afterHostStop() {
        // Stops any page load in progress and sends no event to the page.
        stopLoading();
    }

    public interface WebListener {
        void onLoadError(int errorCode, String description, String failingUrl);

        void onTitleChanged(String title);

        void onCloseRequested(boolean isFinishing);

        void showLoading(String url);

        void hideLoading();
    }
}

/*
 * A WebView that shows one HTML ad and reports on it to a WebAdListener. loadContent either loads
 * a URL or renders markup. The WebViewClient turns page finish, load errors and SSL errors into
 * named events, and maps a few fixed scheme URLs to close, click and loaded callbacks. A pre-draw
 * listener fires onVisible once, after the page has finished loading and the view is on screen. A
 * view that stays detached from its window for one second destroys itself.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * AdWebView load naga html ad and also check ad visibility.
 */
public class AdWebView extends BaseWebView {

    /**
     * The three setup steps run here, before any caller can set html or listener. The pre-draw and
     * client callbacks read those fields only later, when they fire.
     */
    public AdWebView(@NonNull Context context) {
        super(context);
        configureSettings();
        setupClient();
        observePreDraw();
    }

    /**
     * Either a network URL or raw markup. loadContent checks which it is, so it must be assigned
     * before loadContent is called.
     */
    public String html;
    /**
     * Set by destroy. The pre-draw listener and destroyTask both read it, so a destroyed view is
     * not destroyed a second time and does not keep its listener.
     */
    public boolean destroyed;
    /**
     * Set only in onPageFinished. While it is false, visibility is never reported.
     */
    public boolean pageLoaded;
    /**
     * Zero means no click is recorded. Within this class it is only cleared back to 0, after a
     * click-through has been reported.
     */
    public long lastClickTime;
    /**
     * Tracks window attachment, so destroyTask can skip the destroy when the view was reattached
     * during the delay.
     */
    public boolean attached;
    public WebAdListener listener;

    /**
     * Mixed content mode is set only on API 21 and up, because the setter does not exist below
     * that. The empty OnClickDetector subclass uses the base class behavior unchanged.
     */
    public final void configureSettings() {
        getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        applyDefaultSettings();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOnClickDetector(new OnClickDetector() {});
    }

    /**
     * Non-network content is rendered with loadDataWithBaseURL, using empty base and history URLs
     * and UTF-8 HTML. Returns this, so it can be chained after construction.
     */
    public AdWebView loadContent() {
        if (WebUtils.isNetworkUrl(html)) {
            loadUrl(html);
        } else {
            loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
        return this;
    }

    /**
     * The flag is set before super.destroy, so it stays true even if the platform call throws. Any
     * Throwable is swallowed.
     */
    @Override
    public void destroy() {
        try {
            destroyed = true;
            super.destroy();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The listener is added only while the observer is alive. It removes itself once the view is
     * destroyed, or right after it has sent onVisible once. It always returns true, so drawing is
     * never cancelled.
     */
    public final void observePreDraw() {
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // remove preDrawListener, since viewTree is destroy
                    if (destroyed) {
                        if (getViewTreeObserver().isAlive()) {
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    }
                    // Notify only when web content loading completed.
                    if (pageLoaded && getWebVisibility()) {
                        if (listener != null) {
                            listener.onVisible();
                        }
                        if (getViewTreeObserver().isAlive()) {
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Both pageLoaded and ViewUtils.isVisible(this, 1, 1) must hold. The pre-draw listener depends
     * on this check before it notifies.
     */
    public boolean getWebVisibility() {
        return pageLoaded && ViewUtils.isVisible(this, 1, 1);
    }

    public final void setupClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load. Only the primary error code
                // is reported, as a string.
                super.onReceivedSslError(view, handler, error);
                if (error != null) {
                    notifyEvent("html_ssl_error", String.valueOf(error.getPrimaryError()));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                notifyEvent("html_load_error", String.valueOf(errorCode));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag is set before the event goes out, so a listener reacting to "loaded"
                // already sees the page as loaded. The value sent is elapsedRealtime at that
                // moment.
                pageLoaded = true;
                notifyEvent("loaded", String.valueOf(SystemClock.elapsedRealtime()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a null URL or no listener there is nothing to route, so the default
                // navigation applies.
                if (url == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (listener == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // The four fixed URLs match exactly and return true, which consumes them so
                    // the WebView never navigates to them.
                    if ("mraid://close".equals(url)) {
                        if (listener != null) {
                            listener.onClose();
                        }
                        return true;
                    } else if ("naga://clickthrough".equals(url)) {
                        if (listener != null) {
                            listener.onClickThrough(null);
                        }
                        return true;
                    } else if ("naga://clickcta".equals(url)) {
                        if (listener != null) {
                            listener.onClickCta(null);
                        }
                        return true;
                    } else if ("naga://webloaded".equals(url)) {
                        if (listener != null) {
                            listener.onWebLoaded();
                        }
                        return true;
                    } else if (lastClickTime == 0 || System.currentTimeMillis() - lastClickTime >= 1000) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    // Clearing the time means later redirects from the same click load normally
                    // instead of being reported again.
                    lastClickTime = 0;
                    if (listener != null) {
                        listener.onClickThrough(url);
                    }
                    return true;
                } catch (Throwable ignored) {
                }
                // Reached only after a Throwable inside the routing. The WebView then falls back
                // to its default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void notifyEvent(String name, String value) {
        if (listener != null) {
            listener.onEvent(name, value);
        }
    }

    /**
     * Posted one second after detach and cancelled on reattach. It checks both flags again when it
     * runs, so a reattach or an explicit destroy during the delay makes it a no-op.
     */
    public Runnable destroyTask = new Runnable() {
        @Override
        public void run() {
            if (!attached && !destroyed) {
                destroy();
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        TaskExecutor.cancel(destroyTask);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // 1 * SECOND_IN_MILLIS is 1000 ms of grace before the detached view is destroyed.
        TaskExecutor.postDelayed(destroyTask, 1 * DateUtils.SECOND_IN_MILLIS);
    }
}

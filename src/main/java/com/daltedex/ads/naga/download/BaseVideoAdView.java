/*
 * Adds splash timing to BaseAdView. showSplash makes the view visible, reports the impression at
 * most once until reset, and posts a countdown that closes the view. Reset, restarting the
 * countdown and destroy all cancel the same Runnable, so any pending close is dropped.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

/** A splash ad view: shown for a countdown, then closed; its impression is reported once. */
public class BaseVideoAdView extends BaseAdView {
    public static final long SPLASH_DURATION = 5000L;
    public boolean reported;
    public final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public BaseVideoAdView(Context context) {
        super(context);
    }

    public void reset() {
        reported = false;
        TaskExecutor.cancel(countdown);
    }

    public void notifyClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /** Opens the click URL; notifyClick has already told the listener. */
    public void openUrl(String url, String area) {
        // loadAd calls listener.onAdClicked itself, so the listener is cleared for the call and
        // then restored. Without this, a click already reported by notifyClick would be reported
        // twice.
        BaseAdView.AdStateListener saved = listener;
        listener = null;
        loadAd(url, area);
        listener = saved;
    }

    public void startTracking() {
        if (!reported) {
            reported = true;
            trackImpression();
        }
    }

    public void startCountdown() {
        // Cancelling first keeps a single pending close, so calling this again restarts the full
        // delay instead of closing early.
        TaskExecutor.cancel(countdown);
        TaskExecutor.postDelayed(countdown, SPLASH_DURATION);
    }

    public void showSplash() {
        setVisibility(VISIBLE);
        startTracking();
        startCountdown();
    }

    @Override
    public void destroy() {
        super.destroy();
        TaskExecutor.cancel(countdown);
    }
}

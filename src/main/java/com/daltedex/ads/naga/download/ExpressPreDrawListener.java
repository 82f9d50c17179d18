/*
 * Watches pre-draw passes until the express view is first visible. It then flags the view ready,
 * stores the show time in its ad data, and unregisters itself, so this happens at most once per
 * view.
 */
package com.daltedex.ads.naga.download;

import android.view.ViewTreeObserver;

/** Marks a native-express view ready, and records it, once it is first on screen. */
public class ExpressPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final NativeExpressView view;

    public ExpressPreDrawListener(NativeExpressView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (!NativeExpressView.isReady(view) && ViewUtils.isVisible(view, 1, 1)) {
            view.ready = true;
            view.adData.record("shown", String.valueOf(System.currentTimeMillis()));
            // Removing from an observer that is no longer alive throws IllegalStateException, so
            // liveness is checked first.
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
        // Always returns true, so that this listener never cancels a frame.
        return true;
    }
}

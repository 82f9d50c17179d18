package com.daltedex.ads.naga.download;

import android.view.ViewTreeObserver;

/** Starts a splash image's impression and countdown once it is first on screen. */
public class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
    public final SplashImageView view;

    public PreDrawCallback(SplashImageView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (ViewUtils.isVisible(view, 1, 1)) {
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            view.startCountdown();
        }
        return true;
    }
}

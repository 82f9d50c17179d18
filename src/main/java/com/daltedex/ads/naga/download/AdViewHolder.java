/*
 * Carries a built ad view to AdViewCallback.onViewReady; the no-argument constructor leaves view
 * null.
 */
package com.daltedex.ads.naga.download;

import android.view.View;

/** Holds a built ad view. */
public class AdViewHolder {
    public View view;

    public AdViewHolder() {
    }

    public AdViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}

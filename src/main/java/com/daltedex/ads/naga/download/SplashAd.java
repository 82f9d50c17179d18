package com.daltedex.ads.naga.download;

import android.view.View;

/** A loaded splash ad: the host adds {@link #view} to its screen. */
public class SplashAd {
    public View view;
    public final AdViewHolder viewHolder = new AdViewHolder();
}

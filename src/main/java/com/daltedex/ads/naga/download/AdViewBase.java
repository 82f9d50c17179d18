package com.daltedex.ads.naga.download;

import android.content.Context;

/** What createAdView sets on every ad view before it is shown. */
public abstract class AdViewBase extends AdView {
    public AdRequest adInfo;
    public BaseAdView.AdStateListener listener;

    public AdViewBase(Context context) {
        super(context);
    }

    public void setAdStateListener(BaseAdView.AdStateListener listener) {
        this.listener = listener;
    }

    public void setAdSession(AdRequest request) {
        adInfo = request;
    }

    public abstract void setData(AdItem data) throws AdException;
}

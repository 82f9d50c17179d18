package com.daltedex.ads.naga.download;

import android.content.Context;
import android.widget.FrameLayout;

/** An ad's view, as AdUtils2.createAdView gives it to the host. */
public abstract class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public abstract void destroy();
}

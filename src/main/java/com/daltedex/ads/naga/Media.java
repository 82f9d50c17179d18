package com.daltedex.ads.naga;

import android.content.Context;
import android.view.View;

/** A native ad's media (its video), as {@link NativeAd#getMedia()} gives it, for the host to lay out. */
public interface Media {
    View getView(Context context);
}

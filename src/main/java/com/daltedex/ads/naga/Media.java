package com.daltedex.ads.naga;

/** A native ad's media (its video), as {@link NativeAd#getMedia()} gives it. */
public interface Media {
}

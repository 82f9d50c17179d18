package com.daltedex.ads.naga.download;

/** A loader told that its ad view is built, or why it is not. */
public interface AdViewCallback {
    void onViewReady(AdViewHolder holder);

    void onViewError(ErrorCode code);
}

package com.daltedex.ads.naga.download;

/** The {{KEY}} macros a tracker URL may hold. */
public enum TrackKey {
    SIGNATURE, FROM, PKG_NAME, MEDIA_EXTRA, IMP_TIME, CLICK_TIME, WIDTH, HEIGHT, DOWN_X, DOWN_Y, UP_X, UP_Y,
    _CLICKTYPE_, CLICK_AREA, DOWNLOAD_STARTED, DOWNLOAD_FINISHED
}

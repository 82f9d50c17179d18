package com.daltedex.ads.naga.download;

/** What happens to a video: ready (with its length in ms), started, tapped, finished, failed. */
public interface VideoPlayerListener {
    void onVideoReady(int duration);

    void onVideoStarted();

    void onVideoClick();

    void onVideoComplete();

    void onVideoError();
}

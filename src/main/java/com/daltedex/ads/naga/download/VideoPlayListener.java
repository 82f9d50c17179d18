package com.daltedex.ads.naga.download;

/** A VideoPlayerListener that ignores everything it does not override. */
public abstract class VideoPlayListener implements VideoPlayerListener {
    @Override
    public void onVideoReady(int duration) {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoClick() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }
}
